/*
 * Wrapper for a car search whose result list holds ServicePoint rows, one per car.
 */
package com.lormetra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆查询返回数据
 */
public class OrderRentalSearch implements Serializable {

    private List<ServicePoint> result;

    public List<ServicePoint> getResult() {
        return result;
    }
}
