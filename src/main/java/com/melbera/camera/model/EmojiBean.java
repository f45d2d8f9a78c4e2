/*
 * Parcelable model for one emoji or sticker entry. It holds a drawable resource id and name, a
 * code, a sort priority and position, an enabled flag, a tag, a label, a group, a selected index
 * and an attached CanvasItem. Three constructors serve different sources: a code with a known
 * resource id in group 1, a labelled group entry with no drawable, and a drawable looked up by
 * name in a package's resources. The parcel constructor reads fields in the order writeToParcel
 * writes them, with enabled as a byte.
 */
package com.melbera.camera.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import defaultpackage.CanvasItem;

public class EmojiBean implements Parcelable {


    public static final Creator<EmojiBean> CREATOR = new Creator<EmojiBean>() {
        @Override
        public EmojiBean createFromParcel(Parcel in) {
            return new EmojiBean(in);
        }

        @Override
        public EmojiBean[] newArray(int size) {
            return new EmojiBean[size];
        }
    };

    private int resId;
    private String drawableName;
    private String code;
    private int priority;
    private int position;
    private boolean enabled;
    private String tag;
    private String label;
    private int group;

    /**
     * Group is fixed to 1 and enabled to false, and label stays null.
     */
    public EmojiBean(String code, int resId, String drawableName, int priority, int position, String tag) {
        this.resId = resId;
        this.drawableName = drawableName;
        this.group = 1;
        this.code = code;
        this.priority = priority;
        this.position = position;
        this.enabled = false;
        this.tag = tag;
    }

    /**
     * selectedIndex is read last, after group, matching its position at the end of writeToParcel.
     * A field added to only one side shifts all later reads.
     */
    protected EmojiBean(Parcel in) {
        this.resId = in.readInt();
        this.drawableName = in.readString();
        this.code = in.readString();
        this.priority = in.readInt();
        this.position = in.readInt();
        this.enabled = in.readByte() != 0;
        this.tag = in.readString();
        this.label = in.readString();
        this.group = in.readInt();
        this.selectedIndex = in.readInt();
    }

    /**
     * resId stays 0 and drawableName and tag stay null, so this entry has no drawable of its own.
     */
    public EmojiBean(String code, int group, String label, int priority, int position) {
        this.code = code;
        this.group = group;
        this.label = label;
        this.priority = priority;
        this.position = position;
        this.enabled = false;
    }

    /**
     * code is set to packageName, so entries built this way carry the package as their code.
     */
    public EmojiBean(Resources res, String drawableName, String packageName, int group, int priority, int position, boolean enabled, String tag) {
        this.drawableName = drawableName;
        this.group = group;
        // resolve the drawable resource by name inside the given package
        this.resId = res.getIdentifier(drawableName, "drawable", packageName);
        this.code = packageName;
        this.priority = priority;
        this.position = position;
        this.enabled = enabled;
        this.tag = tag;
    }

    public int getResId() {
        return this.resId;
    }

    public String getDrawableName() {
        return this.drawableName;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * A plain equality test. Entries from the first constructor match only group 1.
     */
    public boolean matchesGroup(int group) {
        return this.group == group;
    }


    public int getPosition() {
        return this.position;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getTag() {
        return this.tag;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * -1 means nothing is selected, and hasSelection tests against it. The value survives
     * parcelling.
     */
    private int selectedIndex = -1;

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public boolean hasSelection() {
        return this.selectedIndex != -1;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Not written to the parcel, so a bean rebuilt from a parcel has a null attachment.
     */
    private CanvasItem attachment;

    public CanvasItem getAttachment() {
        return attachment;
    }

    public void setAttachment(CanvasItem canvasItem) {
        this.attachment = canvasItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resId);
        dest.writeString(this.drawableName);
        dest.writeString(this.code);
        dest.writeInt(this.priority);
        dest.writeInt(this.position);
        dest.writeByte((byte) (this.enabled ? 1 : 0));
        dest.writeString(this.tag);
        dest.writeString(this.label);
        dest.writeInt(this.group);
        dest.writeInt(this.selectedIndex);
    }
}
