/*
 * Full-screen text editor overlay. initViews must run after inflation to bind the field, the color
 * group, the style button and the font list. show loads a ResultData's text, color, bold flag,
 * background style and font into the EditText and raises the keyboard. Color checks, style-button
 * taps and font taps then update the shared textColor, styleIndex and fontPackageName fields and
 * restyle the field live. finishEditing writes color, style and text back into the same
 * ResultData, passes it to the ContainerView when the text is non-empty, hides the view and
 * keyboard, and notifies the TextEditListener.
 */
package com.melbera.camera.ui.stash.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.ox.graffiti.ColorRadioButton;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.view.AnimatedRadioGroup;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.MultiToggleImageButton;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.FontListAdapter;
import defaultpackage.FontManager;
import defaultpackage.KeyboardUtils;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.ResultData;
import defaultpackage.StoreDownloadManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Acts as its own listener in three roles: clicks on the finish button, the style button and
 * itself; check changes in the color group; and taps on font list rows.
 */
public class TextEditView extends RelativeLayout implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RecyclerItemClickHelper.OnItemClickListener {

    private MultiToggleImageButton styleButton;
    private RippleImageView finishButton;
    private EditText editText;
    private boolean italicStyle = false;    //斜体
    private boolean boldStyle = false;  //粗体
    /**
     * Ranges 0 to 3 and selects a case in applyStyleBackground: 0 none, 1 a fill in the text
     * color, 2 a gray fill, 3 a black fill; the style button cycles it modulo 4.
     */
    private int styleIndex = 0; //背景索引（默认无背景）
    /**
     * The ResultData being edited, set by show and cleared by finishEditing; while it is null,
     * font taps are not applied and finishing adds nothing.
     */
    private ResultData currentText;
    /**
     * The color the user picked, kept apart from the EditText's actual text color, which style 1
     * replaces with black or white.
     */
    private int textColor;
    private RelativeLayout topLine;

    /**
     * One drawable shared by styles 1 to 3; each style change only rewrites its color filter
     * before assigning it again.
     */
    private Drawable backgroundDrawable;//文字背景

    private AnimatedRadioGroup colorGroup;
    /**
     * Chooses between the two icon sets in updateButtonIcons; it is read during show, so
     * setUpdateIcon must be called before show to take effect there.
     */
    private boolean updateIcon;
    private TextEditListener textEditListener;
    /**
     * Package name of the chosen font; a null, empty or unmatched name falls back to list position
     * 0 in selectCurrentFont.
     */
    private String fontPackageName;
    // 文字字体
    private HRecyclerView fontList;
    private FontListAdapter fontAdapter;
    /**
     * Receives the finished ResultData in finishEditing, so it must be set before a non-empty edit
     * is finished.
     */
    private ContainerView container;

    public void setContainerView(ContainerView container) {
        this.container = container;
    }

    /**
     * 来源
     */
    private int sourceType = 3;

    public TextEditView(Context context) {
        this(context, null);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 调色板
    private final String[] colorPalette = {
            "#bb0000", "#e93f2d", "#ff6e3f", "#ffb939", "#fdff2b",
            "#c4ff30", "#77e118", "#00b300", "#00d47f", "#00f3d4",
            "#00b2f4", "#0078f2", "#0035c3", "#00238c", "#4c4eff",
            "#965aff", "#d181ff", "#ff9eff", "#ff6c97", "#e73f57",
            "#60608c", "#000000", "#3c3c3c", "#999999", "#ffffff",
            "#feff9d"
    };

    /**
     * Picks the analytics call on the tap-outside path: the default 3 goes to trackStashClick, and
     * any other value goes to trackVstashClick.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Must run once before show or any listener fires, because every view field they use is bound
     * here. Registering this view as its own click listener makes taps on the panel itself,
     * outside children with their own listeners, end the edit.
     */
    public void initViews() {
        editText = findViewById(R.id.et_text);
        finishButton = findViewById(R.id.riv_text_finish);
        finishButton.setOnClickListener(this);
        colorGroup = findViewById(R.id.stash_text_colors_gp);
        colorGroup.setOnCheckedChangeListener(this);
        topLine = findViewById(R.id.rl_top_line);

        styleButton = findViewById(R.id.text_style);
        styleButton.setIconResources(new int[]{R.drawable.hold_review_icon_normal, R.drawable.hold_review_icon_whitebg, R.drawable.hold_review_icon_graybg, R.drawable.hold_review_icon_black});
        styleButton.setOnClickListener(this);
        setOnClickListener(this);
        backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.add_text_style_1);

        //字体列表
        fontList = findViewById(R.id.fontlistview);
        fontAdapter = new FontListAdapter();
        fontAdapter.setScaleSelected(true);
        // selectCurrentFont reads position 0 of this data as its fallback without a size check, so
        // the list needs at least one entry.
        List<StoreOnlineBean> data = FontManager.getInstance().getFontList();
        fontAdapter.setData(data);
        fontList.setAdapter(fontAdapter);
        // The helper routes row taps on fontList to onItemClick below, and the adapter keeps a
        // reference to it.
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(fontList, fontAdapter);
        clickHelper.setOnItemClickListener(this);//当前View实现OnItemClickListener接口
        fontAdapter.setItemClickHelper(clickHelper);


    }

    /**
     * Order matters here: applyStyleBackground reads textColor and styleIndex, so both are set
     * before it runs. selectCurrentFont runs last and replaces the bold-or-normal typeface with
     * the font's typeface.
     */
    public void show(ResultData resultData) {
        KeyboardUtils.showSoftInput(AppContext.getContext(), editText);
        setVisibility(View.VISIBLE);
        editText.requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setText(resultData.getText());
        // Places the cursor after the last character; for example, a text of length 5 gets
        // selection 5.
        editText.setSelection(editText.getText().length());
        textColor = resultData.getTextColor();
        editText.setTextColor(textColor);

        // Checks the first palette button whose color equals textColor and scrolls the color strip
        // so that button sits 8 dp from its left edge. If no button matches, the earlier check is
        // left as it was.
        for (int i = 0; i < colorGroup.getChildCount(); i++) {
            if (((ColorRadioButton) colorGroup.getChildAt(i)).getColor() == textColor) {
                colorGroup.check(colorGroup.getChildAt(i).getId());
                findViewById(R.id.stash_text_colors).setScrollX(colorGroup.getChildAt(i).getLeft() - DensityUtils.dp2px(getContext(), 8f));
                break;
            }
        }

        boldStyle = resultData.isBold();
        applyBoldTypeface();
        italicStyle = resultData.isItalic();
        applyItalicTypeface();
        styleIndex = resultData.getStyleIndex();
        applyStyleBackground();
        updateButtonIcons();
        // Stored after styling; finishEditing and onItemClick then update this same object in
        // place.
        currentText = resultData;

        if (textEditListener != null) {
            textEditListener.onShow();
        }

        // selectCurrentFont reads this field, so it has to be set first.
        fontPackageName = resultData.getFontName();
        selectCurrentFont();

    }

    /**
     * 应用背景样式
     */
    private void applyStyleBackground() {
        // Returns early before initViews has run, because styleButton is bound there.
        if (null == styleButton) {
            return;
        }
        //设置背景状态
        styleButton.setState(styleIndex);
        // Each case sets the background, text color and cursor color together, so the three stay
        // consistent for that style.
        switch (styleIndex) {
            case 0:    //无背景
                editText.setBackground(null);
                editText.setTextColor(textColor);
                setCursorColor(editText, textColor);
                break;
            case 1:    //以文字颜色作背景
                backgroundDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                editText.setBackground(backgroundDrawable);
                // For example, a red pick gives a red fill with white text, while a white pick
                // gives a white fill with black text.
                if (textColor == Color.WHITE) {
                    //文字颜色跟背景颜色一样，文字颜色改成黑色
                    editText.setTextColor(Color.BLACK);
                    setCursorColor(editText, Color.BLACK);
                } else {
                    editText.setTextColor(Color.WHITE);
                    setCursorColor(editText, Color.WHITE);
                }
                break;
            case 2:    //灰底
                backgroundDrawable.setColorFilter(getResources().getColor(R.color.text_bg_color_gray), PorterDuff.Mode.SRC_IN);
                editText.setBackground(backgroundDrawable);
                editText.setTextColor(textColor);
                setCursorColor(editText, textColor);
                break;
            case 3:    //黑底
                backgroundDrawable.setColorFilter(getResources().getColor(R.color.text_bg_color_black), PorterDuff.Mode.SRC_IN);
                editText.setBackground(backgroundDrawable);
                editText.setTextColor(textColor);
                setCursorColor(editText, textColor);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the default font family in bold or normal weight; selectCurrentFont, which runs later
     * in show, replaces this typeface.
     */
    private void applyBoldTypeface() {
        editText.setTypeface(Typeface.defaultFromStyle(boldStyle ? Typeface.BOLD : Typeface.NORMAL));
    }

    private void applyItalicTypeface() {
    }

    /**
     * With updateIcon set, the top bar turns white and the finish icon and the first two style
     * icons switch to other drawables. The gray and black style icons are the same in both sets.
     */
    private void updateButtonIcons() {
        if (updateIcon) {
            topLine.setBackgroundColor(Color.WHITE);
            finishButton.setImageResource(R.drawable.edit_icon_done_on);
            styleButton.setIconResources(new int[]{R.drawable.white_hold_review_icon_normal, R.drawable.white_hold_review_icon_whitebg, R.drawable.hold_review_icon_graybg, R.drawable.hold_review_icon_black});
        } else {
            finishButton.setImageResource(R.drawable.hold_review_icon_done);
            styleButton.setIconResources(new int[]{R.drawable.hold_review_icon_normal, R.drawable.hold_review_icon_whitebg, R.drawable.hold_review_icon_graybg, R.drawable.hold_review_icon_black});
        }
    }

    /**
     * 设置当前字体
     */
    private void selectCurrentFont() {
        int index = 0;
        List<StoreOnlineBean> list = fontAdapter.getData();
        if (!TextUtils.isEmpty(fontPackageName)) {
            for (int i = 0; i < list.size(); i++) {
                StoreOnlineBean currentBean = list.get(i);
                if (fontPackageName.equals(currentBean.getPkgName())) {
                    index = i;
                    break;
                }
            }
        }
        Typeface typeface = FontManager.getTypeface(list.get(index));
        editText.setTypeface(typeface);
        fontList.setSelectionNoAni(index);
        fontAdapter.selectPosition(index, null);
    }

    /**
     * Commits only when the field is non-empty and show has supplied a ResultData; otherwise the
     * edit is dropped. In both cases currentText is cleared, so a repeated call only hides the
     * view again.
     */
    public void finishEditing() {

        String inputText = editText.getText().toString();
        //只有输入文字才添加文字
        if (!TextUtils.isEmpty(inputText) && null != currentText) {
            // Receives textColor, the picked color, and not the black or white override that style
            // 1 shows.
            currentText.restoreState(textColor, styleIndex, inputText);
            container.addTextBean(currentText);
        }
        currentText = null;
        setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(AppContext.getContext(), editText);
        if (textEditListener != null) {
            textEditListener.onHide();
        }
    }

    //点击事件
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.riv_text_finish) {
            finishEditing();
        } else if (v.getId() == R.id.text_style) {//点击文字背景按钮
            // Cycles 0, 1, 2, 3 and back; for example, 3 + 1 = 4, and 4 % 4 = 0 returns to no
            // background.
            styleIndex++;
            styleIndex %= 4;
            applyStyleBackground();
        } else {
            finishEditing();
            if (sourceType == 3) {
                AnalyticsEvents.trackStashClick(" temp_text_done_click");
            } else {
                AnalyticsEvents.trackVstashClick(" temp_text_done_click");
            }
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        ColorRadioButton colorRadioButton = colorGroup.findViewById(checkedId);
        if (colorRadioButton != null) {
            textColor = colorRadioButton.getColor();
            // In style 1 this cursor color is overridden again below to match the black or white
            // text.
            setCursorColor(editText, textColor);
            if (styleIndex == 1) {//以文字颜色作背景
                backgroundDrawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                editText.setBackground(backgroundDrawable);
                if (textColor == Color.WHITE) {
                    //文字颜色跟背景颜色一样，文字颜色改成黑色
                    editText.setTextColor(Color.BLACK);
                    setCursorColor(editText, Color.BLACK);
                } else {
                    editText.setTextColor(Color.WHITE);
                    setCursorColor(editText, Color.WHITE);
                }
            } else {
                editText.setTextColor(textColor);
            }

        }
    }

    /**
     * 反射更改EditText光标颜色
     *
     * @param editText 编辑框
     * @param color    颜色
     */
    public static void setCursorColor(EditText editText, int color) {
        try {
            // 获取 TextView 的 mCursorDrawableRes 字段
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            int mCursorDrawableResInt = mCursorDrawableRes.getInt(editText);

            // 获取 TextView 的 mEditor 字段
            Field mEditor = TextView.class.getDeclaredField("mEditor");
            mEditor.setAccessible(true);
            Object obj = mEditor.get(editText);

            Drawable cursorDrawable = ContextCompat.getDrawable(editText.getContext(), mCursorDrawableResInt);
            cursorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both slots of the array.
            Drawable[] drawables = new Drawable[]{cursorDrawable, cursorDrawable};

            // 获取 Editor 的 mCursorDrawable 字段
            Field mCursorDrawable = obj.getClass().getDeclaredField("mCursorDrawable");
            mCursorDrawable.setAccessible(true);
            // 将修改后的 Drawable 设置给 Editor
            mCursorDrawable.set(obj, drawables);

        } catch (Exception e) {
            // Ignore
        }
    }

    public void setUpdateIcon(boolean updateIcon) {
        this.updateIcon = updateIcon;
    }

    public void setTextViewListener(TextEditListener listener) {
        this.textEditListener = listener;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        StoreOnlineBean bean = fontAdapter.getData().get(position);
        if (bean == null) {
            return;
        }
        AnalyticsEvents.trackFunEventWithSuffix("edit_font_click", "click", bean.getPkgName());
        if (FontManager.isDownloaded(bean) && null != currentText) {
            Typeface typeface = FontManager.getTypeface(bean);
            editText.setTypeface(typeface);
            fontPackageName = bean.getPkgName();
            fontAdapter.selectPosition(position, view);
            currentText.setFont(typeface,fontPackageName);
            new AnimatedRadioGroup.ScaleAnimator(view, 1.1f).start();

        } else if (!TextBarView.isFontDownloaded(bean)) {
            StoreDownloadManager.getInstance().download(bean, 4008);
            AnalyticsEvents.trackFunEventWithSuffix("edit_font_download", "click", bean.getPkgName());
        }
    }

    /**
     * onShow is called at the end of show, and onHide at the end of finishEditing.
     */
    public interface TextEditListener {
        void onShow();

        void onHide();
    }
}
