/*
 * Integer codes for the failed, locating and succeeded location states.
 */
package com.lormetra.bean;

/**
 * 地址定位状态
 */
public class LocateState {
    public final static int FAILED = 666;    //定位失败
    public final static int LOCATING = 111;  //正在定位
    public final static int SUCCESS = 888;   //定位成功
}
