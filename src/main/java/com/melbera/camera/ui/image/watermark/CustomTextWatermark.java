/*
 * Bean for a watermark whose content is user-entered text: the text, its font size and font file
 * path, plus the width and height measured without the text. It adds no logic to Watermark.
 * WatermarkSelectView checks for this subtype to decide whether a repeat tap on a selected tile
 * opens the text editor and shows the mask.
 */
package com.melbera.camera.ui.image.watermark;

public class CustomTextWatermark extends Watermark {

    /**
     * 除去文字时的宽度
     */
    private int widthExcludeText;

    /**
     * 除去文字时的高度
     */
    private int heightExcludeText;

    /**
     * 自定义文字
     */
    private String customText;

    /**
     * 字体大小
     */
    private int fontSize;

    /**
     * 字体文件路径
     */
    private String fontPath;


    public int getWidthExcludeText() {
        return widthExcludeText;
    }

    public void setWidthExcludeText(int widthExcludeText) {
        this.widthExcludeText = widthExcludeText;
    }

    public int getHeightExcludeText() {
        return heightExcludeText;
    }

    public void setHeightExcludeText(int heightExcludeText) {
        this.heightExcludeText = heightExcludeText;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }
}
