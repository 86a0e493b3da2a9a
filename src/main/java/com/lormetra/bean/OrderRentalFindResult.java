/*
 * Read-only service-point record: name, address, double latitude and longitude, and surplus_car,
 * an int count of remaining cars that defaults to 0 when absent, just as the coordinates default
 * to 0.0.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 租车服务点
 */
public class OrderRentalFindResult implements Serializable {

    private int id;
    private String title;//服务点名称
    private String address;//地址
    private double latitude;
    private double longitude;
    private int surplus_car;//剩余车辆数

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSurplus_car() {
        return surplus_car;
    }
}
