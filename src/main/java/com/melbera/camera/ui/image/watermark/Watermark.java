/*
 * Serializable data bean for one watermark choice: its preview and drawing resources or file path,
 * its kind, its size and a name used for event tracking. generateId derives the id from fields set
 * earlier, so resId, type and filePath must be set before it is called. setId can replace the
 * result afterwards.
 */
package com.melbera.camera.ui.image.watermark;

import java.io.Serializable;

/**
 * 水印数据类
 */

public class Watermark implements Serializable {

    public static final int TYPE_NORMAL =-1; //普通
    public static final int TYPE_SOCIAL =-2; //社交
    public static final int TYPE_FUNNY =-3;  // 搞笑

    private int id;
    private int demoResId;
    private int resId;
    /**
     * Compared against the TYPE_ constants above, and also part of the string hashed by
     * generateId.
     */
    private int type; //水印类型
    private int width;
    private int height;
    private String filePath;
    private String statisticName; //为水印的点击等事件统计创建一个 name



    /**
     * A non-zero resId becomes the id unchanged. Otherwise the id is the negated hash of type and
     * path joined as text, e.g. type -1 with path "a.png" hashes "-1a.png". Two watermarks with
     * the same type and path get the same id, and a null filePath joins as the text "null".
     */
    public void generateId() {
        if (resId != 0) {
            id =  resId;
        } else {
            //取负值, 避免与资源生成的 id 冲突
            id = -(type + filePath).hashCode();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDemoResId() {
        return demoResId;
    }

    public void setDemoResId(int demoResId) {
        this.demoResId = demoResId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getStatisticName() {
        return statisticName;
    }

    public void setStatisticName(String statisticName) {
        this.statisticName = statisticName;
    }

}
