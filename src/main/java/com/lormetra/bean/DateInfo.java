/*
 * Time-picker wheel item whose numeric value lives in flag, while toString returns name so a wheel
 * that shows items as text displays the label.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 时间选择滚轮的一项：flag为数值（年、月、日、时、分），name为滚轮上显示的文字
 */
public class DateInfo implements Serializable {

    private int flag;
    private String name;

    public DateInfo(int flag, String name) {
        this.flag = flag;
        this.name = name;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * 滚轮按文字显示
     */
    @Override
    public String toString() {
        return name;
    }
}
