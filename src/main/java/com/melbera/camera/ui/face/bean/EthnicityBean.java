package com.melbera.camera.ui.face.bean;

import java.util.List;

/**
 * One row of the ethnicity list: a group (item type 1, may have children and be expanded) or an
 * ethnicity inside a group (item type 2). itemId is what the baby request sends.
 */
public class EthnicityBean {

    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;

    private String itemId;
    private String itemName;
    private int itemType;
    private boolean expand;
    private List<EthnicityBean> children;

    public EthnicityBean(String itemId, String itemName, int itemType, List<EthnicityBean> children) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemType = itemType;
        this.children = children;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isHasChild() {
        return children != null && !children.isEmpty();
    }

    public List<EthnicityBean> getChildren() {
        return children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
