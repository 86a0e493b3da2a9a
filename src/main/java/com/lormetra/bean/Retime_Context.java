/*
 * Mutable record for one real-time ride, with driver, car and fare fields, all held as Strings and
 * filled through setters. Several fields have setters but no getters, so they can be written but
 * not read back from outside. No value is computed here: totals and unit prices are stored exactly
 * as given.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 实时叫车的一次行程（司机、车辆、费用）
 */
public class Retime_Context implements Serializable {

    /**
     * Write-only: there is a setter but no getter.
     */
    private String identity;//订单号
    private String name;//司机姓名
    /**
     * Photo and score are write-only as well.
     */
    private String photo;//司机头像
    private String score;//司机评分
    private String phone;//司机电话
    private String carname;//车名
    private String lincese;//车牌号
    private String brand;//品牌
    private String color;//颜色
    /**
     * Duration in minutes and distance in kilometres, both as text per the field comments; parse
     * them before any fee calculation.
     */
    private String time;//用时（分钟）
    private String kilometre;//里程（公里）
    private String start_price;//起步价
    /**
     * The total is stored as given and is never recomputed from the start, time and distance
     * parts.
     */
    private String total_price;//总价
    private String time_price;//时长费
    /**
     * Write-only, like start_time and the two unit prices below it.
     */
    private String metre_price;//里程费
    private String start_time;//开始时间
    private String per_minutes;//每分钟价格
    private String per_kilometre;//每公里价格
    /**
     * A date string already formatted; nothing here parses it.
     */
    private String format_date;//日期

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getLincese() {
        return lincese;
    }

    public void setLincese(String lincese) {
        this.lincese = lincese;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getKilometre() {
        return kilometre;
    }

    public void setKilometre(String kilometre) {
        this.kilometre = kilometre;
    }

    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getTime_price() {
        return time_price;
    }

    public void setTime_price(String time_price) {
        this.time_price = time_price;
    }

    public void setMetre_price(String metre_price) {
        this.metre_price = metre_price;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setPer_minutes(String per_minutes) {
        this.per_minutes = per_minutes;
    }

    public void setPer_kilometre(String per_kilometre) {
        this.per_kilometre = per_kilometre;
    }

    public String getFormat_date() {
        return format_date;
    }

    public void setFormat_date(String format_date) {
        this.format_date = format_date;
    }
}
