/*
 * Holds the name of one uploaded image in img_name.
 */
package com.lormetra.bean;

public class UploadImage {

    private String img_name;

    public String getImg_name() {
        return img_name;
    }

    public void setImg_name(String img_name) {
        this.img_name = img_name;
    }
}
