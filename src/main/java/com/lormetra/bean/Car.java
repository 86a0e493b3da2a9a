/*
 * Serializable car details inside an order. It has only getters and no constructor or setters, so
 * the values can only arrive through reflective or serialized filling. Almost every field is a
 * String, including prices, counts and times, so callers must parse them before doing any
 * arithmetic.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 订单中的租车信息
 */
public class Car implements Serializable {

    /**
     * The IDs are Strings, so comparisons need equals rather than ==.
     */
    private String storeid;//门店ID
    private String spid;//服务商ID
    private String imgurl;//车辆图片
    private String carcategory;//车辆类别
    private String cartype;//车型名称
    private String businesstype;
    private String enginenum;
    private String carnum;//车牌号
    private String framenum;
    private String filetype;
    private String fueltype;
    private String maintaintime;
    private String displacement;//排量
    private String color;//颜色
    private String policydatea;
    private String policydateb;
    private String rgtime;
    private String origin;
    private String seatnum;//座位数
    private String mileage;//行驶里程
    private String configure;
    private String operationid;
    private String created;//创建时间
    /**
     * The only int field; it stays 0 when no value is filled in.
     */
    private int status;//状态
    private String plate;
    /**
     * Daily price as text; parsing a blank or non-numeric value with Double.parseDouble throws
     * NumberFormatException.
     */
    private String price;//日租价格
    private String city;
    private String lsprefix;
    private String frameno;
    private String engineno;
    private String sta_add_men;//取车网点
    /**
     * The pick-up and return times are kept as plain text; no format is checked here.
     */
    private String statime;//预约取车时间
    private String endtime;//预约还车时间
    /**
     * Despite the name, the field comment marks this as the order total; it is stored as given and
     * not derived from the other price fields.
     */
    private String sta_mileage;//订单总价
    private String utel;//取车人电话
    private String sendcar_address;//送车地址
    private String sendcar_tel;//送车联系电话
    /**
     * A one-day price held separately from price, with nothing here keeping the two consistent.
     */
    private String oneday_price;//一天所需价格

    public String getStoreid() {
        return storeid;
    }

    public String getSpid() {
        return spid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getCarcategory() {
        return carcategory;
    }

    public String getCartype() {
        return cartype;
    }

    public String getBusinesstype() {
        return businesstype;
    }

    public String getEnginenum() {
        return enginenum;
    }

    public String getCarnum() {
        return carnum;
    }

    public String getFramenum() {
        return framenum;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getFueltype() {
        return fueltype;
    }

    public String getMaintaintime() {
        return maintaintime;
    }

    public String getDisplacement() {
        return displacement;
    }

    public String getColor() {
        return color;
    }

    public String getPolicydatea() {
        return policydatea;
    }

    public String getPolicydateb() {
        return policydateb;
    }

    public String getRgtime() {
        return rgtime;
    }

    public String getOrigin() {
        return origin;
    }

    public String getSeatnum() {
        return seatnum;
    }

    public String getMileage() {
        return mileage;
    }

    public String getConfigure() {
        return configure;
    }

    public String getOperationid() {
        return operationid;
    }

    public String getCreated() {
        return created;
    }

    public int getStatus() {
        return status;
    }

    public String getPlate() {
        return plate;
    }

    public String getPrice() {
        return price;
    }

    public String getCity() {
        return city;
    }

    public String getLsprefix() {
        return lsprefix;
    }

    public String getFrameno() {
        return frameno;
    }

    public String getEngineno() {
        return engineno;
    }

    public String getSta_add_men() {
        return sta_add_men;
    }

    public String getStatime() {
        return statime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getSta_mileage() {
        return sta_mileage;
    }

    public String getUtel() {
        return utel;
    }

    public String getSendcar_address() {
        return sendcar_address;
    }

    public String getSendcar_tel() {
        return sendcar_tel;
    }

    public String getOneday_price() {
        return oneday_price;
    }
}
