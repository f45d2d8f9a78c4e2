package com.melbera.camera.ui.image.edit;

public class StickerSettingTopView extends android.widget.FrameLayout {
    public StickerSettingTopView(android.content.Context c) { super(c); }
}
