/*
 * Lists the aspect ratios offered for a collage, with their display data. The ratios, iconIds and
 * labels arrays keep one entry per RATIO constant, in the same order as the constants, so a new
 * ratio has to be added at the same position in all three. Each ratio value is the first term
 * divided by the second. getRatioName turns a constant into a text key.
 */
package com.melbera.camera.image.collage.templet;

import com.melbera.camera.R;

public class Ratio {
    /**
     * Constant order matches the parallel arrays. For example, RATIO_COVER is the sixth constant
     * and pairs with 8.2f / 3.12f (about 2.63), the cover icon and the "Cover" label.
     */
    public enum RATIO {
        RATIO_1_1,      //instgram
        RATIO_4_5,      //instgram
        RATIO_4_3,      //facebook
        RATIO_2_1,      //twitter
        RATIO_2_3,      //pinterest
        RATIO_COVER,    //facebook cover
        RATIO_16_9,     //youtobe
        RATIO_9_16,     //9_16
        RATIO_3_4,      //3_4
    }

    //比例值
    public static final float[] ratios = {1.0f, 4 / 5f, 4 / 3f, 2f, 2 / 3f, 8.2f / 3.12f, 16 / 9f, 9 / 16f, 3 / 4f};
    //图标
    public static final int[] iconIds = {R.drawable.crop_icon_ig_1_1, R.drawable.crop_icon_ig_4_5,
            R.drawable.crop_icon_fb_4_3, R.drawable.crop_icon_twi_2_1, R.drawable.crop_icon_pin_2_3, R.drawable.crop_icon_fb_820_312_cover, R.drawable.crop_icon_youtobe_16_9, R.drawable.crop_icon_9_16, R.drawable.crop_icon_3_4};
    //文字
    public static final String[] labels = {"1:1", "4:5", "4:3", "2:1", "2:3", "Cover", "16:9", "9:16", "3:4"};

    public static String getRatioName(RATIO ratio) {
        // Every current constant has a case, so this initial value only comes back for a constant
        // added without one. A null ratio throws NullPointerException at the switch.
        String name = "instgram_1_1";
        switch (ratio) {
            case RATIO_1_1:
                name = "instgram_1_1";
                break;
            case RATIO_4_5:
                name = "instgram_4_5";
                break;
            case RATIO_4_3:
                name = "facebook_4_3";
                break;
            case RATIO_2_1:
                name = "twitter_2_1";
                break;
            case RATIO_2_3:
                name = "pinterest_2_3";
                break;
            case RATIO_COVER:
                name = "facebook_cover_820_312";
                break;
            case RATIO_16_9:
                name = "youtobe_16_9";
                break;
            case RATIO_9_16:
                name = "9_16";
                break;
            case RATIO_3_4:
                name = "3_4";
                break;
        }
        return name;
    }
}
