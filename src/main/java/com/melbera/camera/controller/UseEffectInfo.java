/*
 * Keeps a list of the stickers and filters in use so the list can travel as a Parcelable. Stickers
 * come from adjustable canvas items or their emoji beans, and filters come from filter category
 * beans. Each one is stored as an EffectBean tagged "sticker" or "filter", and removal matches on
 * package name. New instances set the usable flag only in debug or test mode, while unparcelled
 * copies keep the sender's flag.
 */
package com.melbera.camera.controller;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.model.EmojiBean;

import defaultpackage.AdjustableItem;
import defaultpackage.CanvasItem;
import defaultpackage.DebugFlags;
import defaultpackage.SdkCore;

import java.util.ArrayList;

public class UseEffectInfo implements Parcelable {
    private boolean usable = false;
    private ArrayList<UseEffectInfo.EffectBean> effects = new ArrayList();
    public static final Creator<UseEffectInfo> CREATOR = new Creator<UseEffectInfo>() {
        public UseEffectInfo createFromParcel(Parcel parcel) {
            return new UseEffectInfo(parcel);
        }

        public UseEffectInfo[] newArray(int size) {
            return new UseEffectInfo[size];
        }
    };

    public UseEffectInfo() {
        // Set once here; nothing in this class changes it afterwards.
        this.usable = DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode();
    }

    protected UseEffectInfo(Parcel parcel) {
        // The read order must mirror writeToParcel, with the usable byte first and then the typed
        // effect list; swapping them would misread the parcel.
        this.usable = parcel.readByte() != 0;
        this.effects = parcel.createTypedArrayList(UseEffectInfo.EffectBean.CREATOR);
    }

    /**
     * Only adjustable items carry a source bean; any other canvas item, including null, is
     * ignored.
     */
    public synchronized void addEffect(CanvasItem item) {
        if(item instanceof AdjustableItem) {
            this.addEffectFromSource((AdjustableItem)item);
        }

    }

    public synchronized void addEffectFromSource(AdjustableItem item) {
        if(item == null) {
            return;
        }

        this.addSticker(item.getBean());
    }

    public synchronized void addSticker(EmojiBean bean) {
        if(bean == null) {
            return;
        }

        // The emoji code becomes the package name and its tag the display name, and isEnabled is
        // stored as the download flag.
        String packageName = bean.getCode();
        String name = bean.getTag();
        boolean downloadOnGP = bean.isEnabled();
        // There is no duplicate check, so adding the same sticker twice stores two entries.
        this.effects.add(new UseEffectInfo.EffectBean(packageName, name, "sticker", downloadOnGP));
    }

    public synchronized void addFilter(FilterCategoryBean bean) {
        if(bean == null) {
            return;
        }

        String pkgName = bean.getPkgName();
        String name = bean.getName();
        boolean downloadOnGP = bean.isDownloadOnGP();
        this.effects.add(new UseEffectInfo.EffectBean(pkgName, name, "filter", downloadOnGP));
    }

    public void removeEffect(CanvasItem item) {
        if(item instanceof AdjustableItem) {
            this.removeEffectFromSource((AdjustableItem)item);
        }

    }

    public void removeEffectFromSource(AdjustableItem item) {
        if(item == null) {
            return;
        }

        // The match uses the item's package name, compared against each stored packageName.
        String packageName = item.getPackageName();
        this.removeByPackage(packageName);
    }

    public void removeFilter(FilterCategoryBean bean) {
        if(bean == null) {
            return;
        }

        String pkgName = bean.getPkgName();
        this.removeByPackage(pkgName);
    }

    public void removeByPackage(String packageName) {
        if(!TextUtils.isEmpty(packageName)) {
            // Only the first entry with a matching package is removed before the loop stops. For
            // example, removing A from [A sticker, B filter, A filter] leaves [B filter, A
            // filter]. A null or empty name removes nothing.
            for(int i = 0; i < this.effects.size(); ++i) {
                UseEffectInfo.EffectBean effect = this.effects.get(i);
                if(TextUtils.equals(effect.packageName, packageName)) {
                    this.effects.remove(i);
                    break;
                }
            }
        }

    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The flag is written as one byte, 1 for true and 0 for false, which the != 0 check on
        // read turns back into a boolean.
        parcel.writeByte((byte)(this.usable?1:0));
        parcel.writeTypedList(this.effects);
    }

    /**
     * One effect in use: its package, its kind ("sticker" or "filter" as set by the outer class),
     * its name, and whether it is flagged for download.
     */
    public static class EffectBean implements Parcelable {
        public String packageName = "";
        public String type = "";
        public String name = "";
        public boolean isDownloadGP = false;
        public static final Creator<UseEffectInfo.EffectBean> CREATOR = new Creator<UseEffectInfo.EffectBean>() {
            public UseEffectInfo.EffectBean createFromParcel(Parcel parcel) {
                return new UseEffectInfo.EffectBean(parcel);
            }

            public UseEffectInfo.EffectBean[] newArray(int size) {
                return new UseEffectInfo.EffectBean[size];
            }
        };

        protected EffectBean(Parcel parcel) {
            // The fields are read as packageName, type, name and then the flag byte, the same
            // order writeToParcel uses.
            this.packageName = parcel.readString();
            this.type = parcel.readString();
            this.name = parcel.readString();
            this.isDownloadGP = parcel.readByte() != 0;
        }

        /**
         * In the arguments, name comes before type, while the parcel stores type before name.
         */
        public EffectBean(String packageName, String name, String type, boolean isDownloadGP) {
            this.packageName = packageName;
            this.type = type;
            this.name = name;
            this.isDownloadGP = isDownloadGP;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.packageName);
            parcel.writeString(this.type);
            parcel.writeString(this.name);
            parcel.writeByte((byte)(this.isDownloadGP?1:0));
        }

        public String toString() {
            return "EffectBean{packageName=\'" + this.packageName + '\'' + ", type=\'" + this.type + '\'' + ", name=\'" + this.name + '\'' + ", isDownloadGP=" + this.isDownloadGP + '}';
        }
    }
}
