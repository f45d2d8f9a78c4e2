package com.melbera.camera.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MagazineBean {

    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String packageName;
    private String apkUrl;
    private String icon;
    private int type;
    private int srcImageNum;
    private int versionCode;
    private int localIndex;
    private boolean visible;

    public MagazineBean(Long id, String name, String packageName, String apkUrl, String icon, int type, int srcImageNum, int versionCode, int localIndex, boolean visible) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.apkUrl = apkUrl;
        this.icon = icon;
        this.type = type;
        this.srcImageNum = srcImageNum;
        this.versionCode = versionCode;
        this.localIndex = localIndex;
        this.visible = visible;
    }

    public MagazineBean() {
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

    public String getApkUrl() {
        return this.apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSrcImageNum() {
        return this.srcImageNum;
    }

    public void setSrcImageNum(int srcImageNum) {
        this.srcImageNum = srcImageNum;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getLocalIndex() {
        return this.localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
