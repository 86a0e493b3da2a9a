package com.lormetra.bean;

/**
 * 服务商家类型简介
 */

public class ServiceShop {
}
