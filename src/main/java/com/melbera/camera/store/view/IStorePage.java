/*
 * Abstract base for one category page in the store, a FrameLayout whose subclasses supply the
 * content. The container drives each page through calls to load, show, hide, refresh, clear and
 * release it.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 商店内一个分类页面
 */
public abstract class IStorePage extends FrameLayout {

    public IStorePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IStorePage(Context context) {
        super(context);
    }

    public IStorePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示分类的内容
     * @param categoryId    此分类的ID
     */
    public abstract void showCategory(String categoryId, boolean isCategoryChanged);

    /**
     * 显示某一个item详情
     * @param itemId    此item的ID
     */
    public abstract void showPackage(String itemId,boolean isUnlockDialogShow);

    /**
     * 载入一个分类的数据
     * @param categoryId    此分类的ID
     */
    public abstract void loadCategory(String categoryId, int visibilityOption,boolean refreshPages);

    /**
     * 开始显示加载中状态
     */
    public abstract void showLoading();

    /**
     * 隐藏加载中状态
     */
    public abstract void hideLoading();

    /**
     * Failure state shown in place of the loading state when loading a category does not succeed.
     */
    public abstract void showFailure();

    /** 通知此页面被显示了 */
    public abstract void onPageShow();

    /** 通知此页面被隐藏了 */
    public abstract void onPageHide();

    /** 重新刷新此页面 */
    public abstract void refreshPage();

    /**
     * 释放此Page
     */
    public abstract void release();

    /**
     * Declared separately from release; each subclass decides what clearing removes.
     */
    public abstract void clearPage();


}
