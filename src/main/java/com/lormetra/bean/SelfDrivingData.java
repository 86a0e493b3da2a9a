/*
 * Mutable booking state for the self-drive flow. Being Serializable, it can travel as an Intent
 * extra from page to page, with each page filling its own fields through setters. All dates,
 * times, prices and the day count are display text, not numbers.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 自驾租车各页面之间传递的预订信息
 */
public class SelfDrivingData implements Serializable {

    private String serviceName;//服务点名称
    private String markerId;//服务点ID
    private String cityCode;//城市编码
    /**
     * An index into a car list kept elsewhere; it is only meaningful while that list is unchanged.
     */
    private int position;//所选车辆在列表中的位置
    private String takeDate;//取车日期
    private String takeTime;//取车时间
    private String returnableDate;//还车日期
    private String returnableTime;//还车时间
    /**
     * Display text such as "3天", not a number; pull out the digits before any arithmetic.
     */
    private String datay;//租车天数，如"3天"
    /**
     * Total price as text; it is not computed from the days here.
     */
    private String allprice;//总价
    /**
     * Name, addr and stkillPhonenumber have setters only, so they cannot be read back from this
     * object.
     */
    private String name;//取车人姓名
    private String phoneNumber;//取车人电话
    /**
     * Per its field comment this holds an ID card number, not a car number.
     */
    private String carNumber;//身份证号
    /**
     * Holds one of the two hand-over mode labels; the address and contact phone fields below apply
     * to delivery.
     */
    private String vehicleType;//上门取车/送车上门
    private String addr;//送车地址
    private String stkillPhonenumber;//送车联系电话

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTakeDate() {
        return takeDate;
    }

    public void setTakeDate(String takeDate) {
        this.takeDate = takeDate;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getReturnableDate() {
        return returnableDate;
    }

    public void setReturnableDate(String returnableDate) {
        this.returnableDate = returnableDate;
    }

    public String getReturnableTime() {
        return returnableTime;
    }

    public void setReturnableTime(String returnableTime) {
        this.returnableTime = returnableTime;
    }

    public String getDatay() {
        return datay;
    }

    public void setDatay(String datay) {
        this.datay = datay;
    }

    public String getAllprice() {
        return allprice;
    }

    public void setAllprice(String allprice) {
        this.allprice = allprice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setStkillPhonenumber(String stkillPhonenumber) {
        this.stkillPhonenumber = stkillPhonenumber;
    }
}
