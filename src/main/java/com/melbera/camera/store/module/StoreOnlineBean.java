package com.melbera.camera.store.module;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import defaultpackage.AdapterItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One node of the store catalogue: a module (filter, sticker, template, background...), a
 * category or an item. The catalogue is a JSON tree whose nodes hold their children in
 * "childModules" (and banner entries in "recommends"); the JSON keys are the field names.
 */
public class StoreOnlineBean implements Serializable, AdapterItem {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String pkgName;
    private int type;
    private String categoryId;
    private String icon;
    private String banner;
    private String preview;
    private String downUrl;
    private String rootUrl;
    private int versioncode;
    private String author;
    private String authorUrl;
    private String story;
    private String param;
    private String style;
    private String tab;
    /** How many numbered entries a module holds (the face swap templates of module 11000). */
    private String count;
    private ArrayList<String> stickerUrls;
    private boolean buy;
    private boolean lockMain;
    private int lockPosition;
    private boolean downloadOnGP;
    private int price;
    private int priority;
    private ArrayList<StoreOnlineBean> childModules;
    private ArrayList<StoreOnlineBean> recommends;

    /** Set in code for built-in items. */
    private int resIconName;
    private int resourceId;
    private boolean buildin;

    public static StoreOnlineBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, StoreOnlineBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Cuts the query part ("?..." ) off a URL; null stays null.
     */
    public static String removeQueryString(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /** A store item row of the home list (one column of the grid). */
    @Override
    public int getItemType() {
        return 102;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorUrl() {
        return authorUrl;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<String> getStickerUrls() {
        return stickerUrls;
    }

    public void setStickerUrls(ArrayList<String> stickerUrls) {
        this.stickerUrls = stickerUrls;
    }

    public boolean isBuy() {
        return buy;
    }

    public void setBuy(boolean buy) {
        this.buy = buy;
    }

    public boolean isLockMain() {
        return lockMain;
    }

    public void setLockMain(boolean lockMain) {
        this.lockMain = lockMain;
    }

    public int getLockPosition() {
        return lockPosition;
    }

    public void setLockPosition(int lockPosition) {
        this.lockPosition = lockPosition;
    }

    public boolean isDownloadOnGP() {
        return downloadOnGP;
    }

    public void setDownloadOnGP(boolean downloadOnGP) {
        this.downloadOnGP = downloadOnGP;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public ArrayList<StoreOnlineBean> getChildModules() {
        return childModules;
    }

    public void setChildModules(ArrayList<StoreOnlineBean> childModules) {
        this.childModules = childModules;
    }

    public ArrayList<StoreOnlineBean> getRecommends() {
        return recommends;
    }

    public void setRecommends(ArrayList<StoreOnlineBean> recommends) {
        this.recommends = recommends;
    }

    public int getResIconName() {
        return resIconName;
    }

    public void setResIconName(int resIconName) {
        this.resIconName = resIconName;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public boolean isBuildin() {
        return buildin;
    }

    public void setBuildin(boolean buildin) {
        this.buildin = buildin;
    }

    public void setDownurl(String downUrl) {
        this.downUrl = downUrl;
    }
}
