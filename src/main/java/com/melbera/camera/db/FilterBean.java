package com.melbera.camera.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class FilterBean implements java.io.Serializable {

    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String packageName;
    private String categoryId;
    private String apkUri;
    private String icon;
    private String imageUrl;
    private int type;
    private int status;
    private int localIndex;
    private int color;
    private int versionCode;
    private boolean buy;
    @Transient
    private int categoryPosition;

    public FilterBean(Long id, String name, String packageName, String categoryId, String apkUri, String icon, String imageUrl, int type, int status, int localIndex, int color, int versionCode, boolean buy) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.categoryId = categoryId;
        this.apkUri = apkUri;
        this.icon = icon;
        this.imageUrl = imageUrl;
        this.type = type;
        this.status = status;
        this.localIndex = localIndex;
        this.color = color;
        this.versionCode = versionCode;
        this.buy = buy;
    }

    public FilterBean() {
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

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getApkUri() {
        return this.apkUri;
    }

    public void setApkUri(String apkUri) {
        this.apkUri = apkUri;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocalIndex() {
        return this.localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isBuy() {
        return this.buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public int getCategoryPosition() {
        return this.categoryPosition;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

}
