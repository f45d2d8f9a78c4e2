package com.melbera.camera.ui.image.edit;

public class StickerSettingView extends android.widget.FrameLayout {
    public StickerSettingView(android.content.Context c) { super(c); }
}
