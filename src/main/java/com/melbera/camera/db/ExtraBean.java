package com.melbera.camera.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ExtraBean {

    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String pkgName;
    private int type;
    private int resType;
    private boolean downloadOnGP;
    private int version;
    private int localIndex;
    private String zipPath;
    private boolean buy;

    public ExtraBean(Long id, String name, String pkgName, int type, int resType, boolean downloadOnGP, int version, int localIndex, String zipPath, boolean buy) {
        this.id = id;
        this.name = name;
        this.pkgName = pkgName;
        this.type = type;
        this.resType = resType;
        this.downloadOnGP = downloadOnGP;
        this.version = version;
        this.localIndex = localIndex;
        this.zipPath = zipPath;
        this.buy = buy;
    }

    public ExtraBean() {
    }

    public static ExtraBean create(String name, String pkgName, int type, int resType, boolean downloadOnGP,
                                   int version, int localIndex, String zipPath, boolean buy) {
        return new ExtraBean(null, name, pkgName, type, resType, downloadOnGP, version, localIndex, zipPath, buy);
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public boolean isResType(int resType) {
        return this.resType == resType;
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

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResType() {
        return this.resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public boolean isDownloadOnGP() {
        return this.downloadOnGP;
    }

    public void setDownloadOnGP(boolean downloadOnGP) {
        this.downloadOnGP = downloadOnGP;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getLocalIndex() {
        return this.localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public String getZipPath() {
        return this.zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public boolean isBuy() {
        return this.buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

}
