package com.melbera.camera.ui.face.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures of one scan, passed to the report screens: the local image paths and the key the
 * face service gave the uploaded image.
 */
public class ScanInfo implements Serializable {

    private List<String> imgList;
    private String imgKey;

    public ScanInfo() {
    }

    public ScanInfo(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public String getImgKey() {
        return imgKey;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }
}
