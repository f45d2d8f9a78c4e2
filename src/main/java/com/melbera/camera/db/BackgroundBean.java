package com.melbera.camera.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BackgroundBean {

    @Id(autoincrement = true)
    private Long id;
    private String name;
    private Long categoryId;
    private Integer type;
    private Integer color;
    private String imageUrl;
    private String localPath;
    private String localIconPath;
    private int version;

    public BackgroundBean(Long id, String name, Long categoryId, Integer type, Integer color, String imageUrl, String localPath, String localIconPath, int version) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.type = type;
        this.color = color;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
        this.localIconPath = localIconPath;
        this.version = version;
    }

    public BackgroundBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getColor() {
        return this.color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalIconPath() {
        return this.localIconPath;
    }

    public void setLocalIconPath(String localIconPath) {
        this.localIconPath = localIconPath;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
