package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;
import com.melbera.camera.ui.stash.edit.StickerView;

import defaultpackage.StickerManager;

/**
 * The editors' sticker bar: the sticker panel (StickerView) under the names the editor screens
 * call. A layout that gives it no children gets the panel's content on inflation.
 */
public class EmojiBarView extends StickerView {

    public EmojiBarView(Context context) {
        this(context, null);
    }

    public EmojiBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) {
            inflate(getContext(), R.layout.ed_emoji_bar_content, this);
        }
    }

    public void setManager(StickerManager manager) {
        setStickerManager(manager);
    }

    /** The panel as it is, without building its pages. */
    public View getEmojiPanelButNotInit() {
        return this;
    }

    /** Drops the package and positions still waiting to be selected. */
    public void clearSelection(boolean animate) {
        setSelectPakName("");
        setStickerAutoScrollPosition(-1);
        setGifAutoScrollPosition(-1);
    }

    /** The packs were loaded again: rebuilds the tabs and pages. */
    public void refreshData() {
        reloadStickers();
    }

    /** Applies the pending selection and closes the loading dialog that waited for the packs. */
    public void notifyDataChanged() {
        reloadStickers();
        hideLoading();
    }

    /** Shows the panel, or the loading dialog until the packs are loaded. */
    public void updateVisibility() {
        refresh();
    }
}
