/*
 * Text-editing toolbar that combines a color radio group, a four-state style toggle and a
 * horizontal font list, plus a full-screen text entry overlay added directly to the WindowManager.
 * Color checks and style taps both go through dispatchStyle, which turns the selected color and
 * style index into a text color and a background color for the TextBarListener. Confirmed text and
 * chosen fonts go to the same listener. init must run after inflation and before the reset and
 * restore methods, because they use views found in setupViews. showEditor builds the overlay once
 * and reuses it, and hideEditor detaches it after a delay.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.graffiti.ColorRadioButton;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.image.compose.CustomizedEditText;
import com.melbera.camera.widget.HRecyclerView;
import com.melbera.camera.widget.MultiToggleImageButton;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.FontListAdapter;
import defaultpackage.FontManager;
import defaultpackage.KeyboardUtils;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.StoreDownloadManager;

import java.util.List;

/**
 * 文字编辑工具
 */
public class TextBarView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener, RecyclerItemClickHelper.OnItemClickListener {

    public interface TextBarListener {
        /**
         * radioId is the checked color radio's id, or -1 when the change came from the style
         * toggle.
         */
        void onColorChanged(int textColor, int bgColor, int radioId, int styleIndex);

        void onTextConfirmed(String text);

        void onFontChanged(Typeface typeface, String pkgName);
    }

    /**
     * Cycles 0 to 3 on each style tap and selects one of the four text and background combinations
     * in dispatchStyle.
     */
    private int styleIndex = 0;
    /**
     * Color of the last checked ColorRadioButton; stays white until a color is checked.
     */
    private int selectedColor = Color.WHITE;
    private MultiToggleImageButton textStyleButton;
    private RadioGroup colorGroup;

    private final String[] colorPalette = {
            "#bb0000", "#e93f2d", "#ff6e3f", "#ffb939", "#fdff2b", "#c4ff30", "#77e118", "#00b300",
            "#00d47f", "#00f3d4", "#00b2f4", "#0078f2", "#0035c3", "#00238c", "#4c4eff", "#965aff",
            "#d181ff", "#ff9eff", "#ff6c97", "#e73f57", "#60608c", "#000000", "#3c3c3c", "#999999",
            "#ffffff", "#feff9d"
    };

    /**
     * Created lazily on the first showEditor call and reused afterwards, as is layoutParams.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private HRecyclerView fontList;
    private FontListAdapter fontAdapter;
    /**
     * Overlay inflated once by showEditor; it counts as shown while it has a parent.
     */
    private FrameLayout shadeView;
    public CustomizedEditText editText;
    private ImageView cancelButton;
    private ImageView confirmButton;
    private Context context;
    /**
     * May be null; every callback checks it before use.
     */
    private TextBarListener listener;

    public TextBarView(Context context) {
        this(context, null);
    }

    public TextBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void init() {

        setupViews();

    }

    private void setupViews() {
        setBackgroundResource(R.drawable.image_edit_sencond_bg);
        colorGroup = (RadioGroup) findViewById(R.id.graffito_popup_brushes_colors_gp);
        fontList = (HRecyclerView) findViewById(R.id.fontlistview);
        fontAdapter = new FontListAdapter();
        // Positions in this list are the indices used by onItemClick and restoreState.
        fontAdapter.setData(FontManager.getInstance().getFontList());
        fontList.setAdapter(fontAdapter);
        // Routes taps on font items to onItemClick.
        RecyclerItemClickHelper itemClickHelper = new RecyclerItemClickHelper(fontList, fontAdapter);
        itemClickHelper.setOnItemClickListener(this);
        fontAdapter.setItemClickHelper(itemClickHelper);


        colorGroup.setOnCheckedChangeListener(this);
        textStyleButton = (MultiToggleImageButton) findViewById(R.id.text_style);
        // One image per styleIndex value 0 to 3; this must stay in step with the modulo 4 below
        // and the cases in dispatchStyle.
        textStyleButton.setImageResources(new int[]{
                R.drawable.white_hold_review_icon_normal,
                R.drawable.white_hold_review_icon_whitebg,
                R.drawable.hold_review_icon_graybg,
                R.drawable.hold_review_icon_black
        });
        textStyleButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                styleIndex++;
                // Wraps 3 back to 0, so styleIndex stays within the four images and cases.
                styleIndex = styleIndex % 4;
                textStyleButton.setState(styleIndex);
                // Passing -1 tells the listener that no color radio triggered this change.
                dispatchStyle(-1);
            }
        });
    }


    public void showEditor(String text) {
        if (windowManager == null) {
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        // Views and the click listener are built only on the first call; later calls reuse them.
        if (shadeView == null) {
            shadeView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.picture_text_shade_layout, null, false);

            cancelButton = (ImageView) shadeView.findViewById(R.id.cancel);
            confirmButton = (ImageView) shadeView.findViewById(R.id.confirm);

            editText = (CustomizedEditText) shadeView.findViewById(R.id.edit_text);
            editText.requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

            // A single listener serves cancel, confirm and the shade background, so a tap anywhere
            // outside the two buttons behaves like cancel.
            View.OnClickListener clickListener = new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    int id = v.getId();
                    if (id == R.id.cancel) {
                        // Hides only while the overlay is attached, which avoids scheduling a
                        // removal for a detached view.
                        if (shadeView.getParent() != null) {
                            KeyboardUtils.hideKeyboard(AppContext.getContext(), editText);
                            hideEditor();
                        }
                    } else if (id == R.id.confirm) {
                        // The text is reported before the overlay is hidden, and it is reported
                        // whether or not the overlay is still attached.
                        if (listener != null) {
                            listener.onTextConfirmed(editText.getText().toString());
                        }
                        KeyboardUtils.hideKeyboard(AppContext.getContext(), editText);
                        if (shadeView.getParent() != null) {
                            hideEditor();
                        }
                    } else {
                        if (shadeView.getParent() != null) {
                            KeyboardUtils.hideKeyboard(AppContext.getContext(), editText);
                            hideEditor();
                        }
                    }
                }
            };
            cancelButton.setOnClickListener(clickListener);
            confirmButton.setOnClickListener(clickListener);
            shadeView.setOnClickListener(clickListener);
        }

        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            layoutParams.format = PixelFormat.RGBA_8888;
            // Lets touches outside this window reach the windows behind it; with MATCH_PARENT the
            // overlay covers the whole screen anyway.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.alpha = 1.0f;
            // Keeps the keyboard hidden at first and resizes the overlay once the keyboard
            // appears; showKeyboard below opens it explicitly.
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        // A null text becomes empty so that setSelection gets a valid index; for "abc" the cursor
        // goes to 3, the end.
        if (text == null) {
            text = "";
        }
        editText.setText(text);
        editText.setSelection(text.length());

        // Adds the overlay only when it is not already attached, so repeated showEditor calls
        // never add it twice.
        if (shadeView.getParent() == null) {
            windowManager.addView(shadeView, layoutParams);
        }
        KeyboardUtils.showKeyboard(AppContext.getContext(), editText);
    }

    private void hideEditor() {
        // Removal runs 200 ms later through this view's message queue, so the overlay stays
        // attached and getParent stays non-null during that interval.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.removeView(shadeView);
                } catch (Exception e) {
                    //有可能重复移除某个View
                }
            }
        }, 200);
    }

    /**
     * 颜色选择
     */
    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        VdsAgent.onCheckedChanged(this, radioGroup, checkedId);
        // RadioGroup reports -1 when the check is cleared; that case is ignored and keeps the
        // previous color.
        if (checkedId > 0) {
            // Assumes every child of the group is a ColorRadioButton.
            selectedColor = ((ColorRadioButton) radioGroup.findViewById(checkedId)).getColor();
            dispatchStyle(checkedId);
        }
    }

    /**
     * Maps styleIndex to colors: 0 gives colored text with no background; 1 gives white text on
     * the selected color, or black on white when white is selected; 2 and 3 give colored text on
     * gray or black. For example, style 1 with red yields white text on red. Any other index,
     * which restoreState can set, yields transparent text.
     */
    private void dispatchStyle(int radioId) {
        int textColor = Color.WHITE;
        int bgColor = Color.TRANSPARENT;
        switch (styleIndex) {
            case 0:
                textColor = selectedColor;
                break;
            case 1:
                if (selectedColor == Color.WHITE) {//选择白色时候,底色使用为白色,文字为黑色
                    textColor = Color.BLACK;
                    bgColor = selectedColor;
                } else {
                    bgColor = selectedColor;
                }
                break;
            case 2:
                textColor = selectedColor;
                bgColor = AppContext.getContext().getResources().getColor(R.color.text_bg_color_gray);
                break;
            case 3:
                textColor = selectedColor;
                bgColor = AppContext.getContext().getResources().getColor(R.color.text_bg_color_black);
                break;
            default:
                textColor = Color.TRANSPARENT;
                break;
        }
        if (listener != null) {
            listener.onColorChanged(textColor, bgColor, radioId, styleIndex);
        }
    }

    public void setTextBarListener(TextBarListener listener) {
        this.listener = listener;
    }

    /**
     * When made visible with the flag set, checks the second color 250 ms later; that check fires
     * onCheckedChanged, which notifies the listener.
     */
    public void setVisibilityAndRestore(int visibility, final boolean scroll2Red) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && scroll2Red) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (colorGroup != null) {
                        colorGroup.check(colorGroup.getChildAt(1).getId());
                    }
                }
            }, 250);
        }
    }

    /**
     * Returns the style to 0, checks the second color when scrollBlack is true and the first
     * otherwise, scrolls the palette to its start and selects the first font. The color check
     * notifies the listener through onCheckedChanged.
     */
    public void resetStyleSelection(final boolean scrollBlack) {
        styleIndex = 0;
        if (textStyleButton != null) {
            textStyleButton.setState(styleIndex);
        }
        if (colorGroup != null) {
            if (scrollBlack) {
                colorGroup.check(colorGroup.getChildAt(1).getId());
            } else {
                colorGroup.check(colorGroup.getChildAt(0).getId());
            }
        }
        this.findViewById(R.id.graffito_popup_brushes_colors).setScrollX(0);
        fontList.setSelectionNoAni(0);
        fontAdapter.selectPosition(0, null);
    }

    /**
     * Same as resetStyleSelection(false).
     */
    public void resetAll() {
        styleIndex = 0;
        if (textStyleButton != null) {
            textStyleButton.setState(styleIndex);
        }
        if (colorGroup != null) {
            colorGroup.check(colorGroup.getChildAt(0).getId());
        }
        this.findViewById(R.id.graffito_popup_brushes_colors).setScrollX(0);
        fontList.setSelectionNoAni(0);
        fontAdapter.selectPosition(0, null);
    }

    /**
     * Restores the style index, checked color and font. The scroll assumes radio ids equal child
     * index plus one: id 3 scrolls to child 2's left edge minus 8 dp.
     */
    public void restoreState(int checkedRadioId, int styleIndex, String fontPkg) {
        this.styleIndex = styleIndex;
        if (textStyleButton != null) {
            textStyleButton.setState(this.styleIndex);
        }

        if (checkedRadioId > 0) {
            // Checking fires onCheckedChanged, so the listener receives colors computed with the
            // style index restored above.
            colorGroup.check(checkedRadioId);
        }
        if (checkedRadioId > 0 && checkedRadioId - 1 < colorGroup.getChildCount()) {
            View radioButton = colorGroup.getChildAt(checkedRadioId - 1);
            this.findViewById(R.id.graffito_popup_brushes_colors).setScrollX(radioButton.getLeft() - DensityUtils
                    .dip2px(getContext(), 8.0f));
        }
        //restore typeface
        if (TextUtils.isEmpty(fontPkg)) {
            // An empty package leaves the font selection as it is.
            return;
        }
        List<StoreOnlineBean> data = fontAdapter.getData();
        // A package not found in the list falls back to position 0.
        int fontPosition = 0;
        for (int i = 0; i < data.size(); i++) {
            StoreOnlineBean storeOnlineBean = data.get(i);
            if (fontPkg.equals(storeOnlineBean.getPkgName())) {
                fontPosition = i;
                break;
            }
        }
        fontList.setSelectionNoAni(fontPosition);
        fontAdapter.selectPosition(fontPosition, null);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        StoreOnlineBean item = fontAdapter.getData().get(position);
        if (item == null) {
            return;
        }
        AnalyticsEvents.trackFunEventWithSuffix("edit_font_click", "click", item.getPkgName());

        if (FontManager.isDownloaded(item)) {
            Typeface typeface = FontManager.getTypeface(item);

            if (listener != null) {
                listener.onFontChanged(typeface, item.getPkgName());
            }
            fontAdapter.selectPosition(position, view);
        } else {
            if (!isFontDownloaded(item)) {
                //开始下载
                StoreDownloadManager.getInstance().download(item, 4008);
                AnalyticsEvents.trackFunEventWithSuffix("edit_font_download", "click", item.getPkgName());
            }
        }
    }

    /**
     * Returns true only for StoreDownloadManager status codes 2 and 3; onItemClick uses it to
     * avoid starting a second download.
     */
    public static boolean isFontDownloaded(StoreOnlineBean item) {
        StoreDownloadManager downloadManager = StoreDownloadManager.getInstance();
        int status = downloadManager.getStatus(item.getPkgName());
        switch (status) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }
}
