/*
 * Home grid tile holding an icon resource id and a label, both fixed at construction.
 */
package com.lormetra.bean;

import java.io.Serializable;

/**
 * 首页宫格的一项：图标和名称
 */
public class Operation implements Serializable {

    private int img;//图标资源
    private String name;//名称

    public Operation(int img, String name) {
        this.img = img;
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
