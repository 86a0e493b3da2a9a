/*
 * Wrapper whose result list holds the order rows; it stays null when nothing filled it.
 */
package com.lormetra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表返回数据
 */
public class OngoingListDage implements Serializable {

    private List<OngoingDate> result;

    public List<OngoingDate> getResult() {
        return result;
    }
}
