/*
 * Holds one banner image address, which ImageAdapter loads for each slide.
 */
package com.alnotro.edu.entity.home;

// 首页Banner
public class Banner {

    private String bImage;//图片

    public String getbImage() {
        return bImage;
    }
}
