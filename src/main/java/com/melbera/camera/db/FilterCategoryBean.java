package com.melbera.camera.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class FilterCategoryBean {

    @Id(autoincrement = true)
    private Long id;
    private String categoryId;
    private String name;
    private String pkgName;
    private String iconUrl;
    private String firstFilterId;
    private int type;
    private int localIndex;
    private boolean buy;
    private boolean downloadOnGP;
    @Transient
    private int iconResId;
    @Transient
    private FilterBean selFilterBean;

    public FilterCategoryBean(Long id, String categoryId, String name, String pkgName, String iconUrl, String firstFilterId, int type, int localIndex, boolean buy, boolean downloadOnGP) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
        this.pkgName = pkgName;
        this.iconUrl = iconUrl;
        this.firstFilterId = firstFilterId;
        this.type = type;
        this.localIndex = localIndex;
        this.buy = buy;
        this.downloadOnGP = downloadOnGP;
    }

    public FilterCategoryBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getFirstFilterId() {
        return this.firstFilterId;
    }

    public void setFirstFilterId(String firstFilterId) {
        this.firstFilterId = firstFilterId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLocalIndex() {
        return this.localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public boolean isBuy() {
        return this.buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isDownloadOnGP() {
        return this.downloadOnGP;
    }

    public void setDownloadOnGP(boolean downloadOnGP) {
        this.downloadOnGP = downloadOnGP;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public FilterBean getSelFilterBean() {
        return this.selFilterBean;
    }

    public void setSelFilterBean(FilterBean selFilterBean) {
        this.selFilterBean = selFilterBean;
    }

}
