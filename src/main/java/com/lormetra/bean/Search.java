/*
 * Immutable address-search row holding a title, area text, a favourite flag and an AMap
 * LatLonPoint; code is stored but has no getter.
 */
package com.lormetra.bean;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

/**
 * 地址搜索结果的一行（名称、所在区域、坐标）
 */
public class Search implements Serializable {

    private String code;
    private String title;//地址名称
    private String address;//所在城市、区
    private boolean like;//是否收藏
    /**
     * Holds whatever point the caller passed, including null; nothing here checks it.
     */
    private LatLonPoint point;//坐标

    public Search(String code, String title, String address, boolean like, LatLonPoint point) {
        this.code = code;
        this.title = title;
        this.address = address;
        this.like = like;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public boolean isLike() {
        return like;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
