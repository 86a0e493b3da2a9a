/*
 * One order row: type is a String code, "1" for a real-time ride and "2" for a self-drive rental
 * per its field comment, so compare it with equals; car holds the rental details.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 订单（进行中、历史订单的一行），type：1实时叫车、2自驾租车
 */
public class OngoingDate implements Serializable {

    private String type;//1实时叫车 2自驾租车
    private int status;//订单状态
    private String identity;//订单号
    private String city_code;//城市编码
    private Car car;//租车信息

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getIdentity() {
        return identity;
    }

    public String getCity_code() {
        return city_code;
    }

    public Car getCar() {
        return car;
    }
}
