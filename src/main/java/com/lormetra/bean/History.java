/*
 * Immutable flight-number history entry; id is stored but has no getter, so only the flight number
 * can be read.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 航班号历史记录
 */
public class History implements Serializable {

    private int id;
    private String flightNumber;//航班号

    public History(int id, String flightNumber) {
        this.id = id;
        this.flightNumber = flightNumber;
    }

    public String getFlightNumber() {
        return flightNumber;
    }
}
