/*
 * Car row used both for a service point's car list and for car search results. The fields shown in
 * lists have getters and setters, store_address has only a getter, and the registration fields
 * from businesstype down have only setters, so they can be set but not read back here. Unlike Car,
 * status is a String.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 租车车辆（服务点车辆列表、车辆搜索结果的一行）
 */
public class ServicePoint implements Serializable {

    /**
     * id and store_address have no setters, so only reflective or serialized filling can set them.
     */
    private String id;//车辆ID
    private String storeid;//门店ID
    private String spid;//服务商ID
    /**
     * Order number carried on the car row, with both a getter and a setter.
     */
    private String identity;//订单号
    private String cartype;//车型名称
    private String carcategory;//车辆类别
    private String color;//颜色
    private String displacement;//排量
    /**
     * Daily price as text; parse it before computing a total.
     */
    private String price;//日租价格
    private String imgurl;//车辆图片
    private String mileage;//行驶里程
    private String store_address;//门店地址
    private String businesstype;
    private String enginenum;
    private String carnum;//车牌号
    private String framenum;
    private String filetype;
    private String fueltype;
    private String maintaintime;
    private String policydatea;
    private String policydateb;
    private String rgtime;
    private String origin;
    private String seatnum;//座位数
    private String configure;
    private String operationid;
    private String created;//创建时间
    /**
     * Text here but an int in Car, so the same status must be compared as a string in one and a
     * number in the other.
     */
    private String status;//状态
    private String plate;
    private String city;
    private String lsprefix;
    private String frameno;
    private String engineno;

    public String getId() {
        return id;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getCarcategory() {
        return carcategory;
    }

    public void setCarcategory(String carcategory) {
        this.carcategory = carcategory;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDisplacement() {
        return displacement;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getStore_address() {
        return store_address;
    }

    /**
     * Write-only from here down: each of these fields has a setter but no getter in this class.
     */
    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    public void setEnginenum(String enginenum) {
        this.enginenum = enginenum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public void setFramenum(String framenum) {
        this.framenum = framenum;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setFueltype(String fueltype) {
        this.fueltype = fueltype;
    }

    public void setMaintaintime(String maintaintime) {
        this.maintaintime = maintaintime;
    }

    public void setPolicydatea(String policydatea) {
        this.policydatea = policydatea;
    }

    public void setPolicydateb(String policydateb) {
        this.policydateb = policydateb;
    }

    public void setRgtime(String rgtime) {
        this.rgtime = rgtime;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setSeatnum(String seatnum) {
        this.seatnum = seatnum;
    }

    public void setConfigure(String configure) {
        this.configure = configure;
    }

    public void setOperationid(String operationid) {
        this.operationid = operationid;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Stores the status text unchanged, with no check against known codes.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLsprefix(String lsprefix) {
        this.lsprefix = lsprefix;
    }

    public void setFrameno(String frameno) {
        this.frameno = frameno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }
}
