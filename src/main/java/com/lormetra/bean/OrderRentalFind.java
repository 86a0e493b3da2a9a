/*
 * Wrapper for a service-point query; result holds the points and is null unless filled.
 */
package com.lormetra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务点查询返回数据
 */
public class OrderRentalFind implements Serializable {

    private List<OrderRentalFindResult> result;

    public List<OrderRentalFindResult> getResult() {
        return result;
    }
}
