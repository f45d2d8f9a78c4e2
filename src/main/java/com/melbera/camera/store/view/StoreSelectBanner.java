/*
 * Bottom tab row that highlights the selected tab with the checked text color and a visible icon.
 * Tabs are added with addTab or insertTab. Each TabItem inflates its own view, tags it with its id
 * and sends clicks to this banner, whose onClick passes the tag to selectTab. selectTab restores
 * the previous tab's look, marks the matching tab, hides its new flag and tells the listener.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

import defaultpackage.TextStyler;

import java.util.ArrayList;

public class StoreSelectBanner extends LinearLayout implements View.OnClickListener{
    private int normalTextColor;
    private int checkedTextColor;
    /**
     * Stays -1 until selectTab finds a tab with the given id.
     */
    private int currentTabId = -1;
    private ArrayList<TabItem> tabs;
    private TabItem selectedTab;
    private OnItemClickListener onItemClickListener;
    /**
     * When false, taps are ignored, but selectTab still works when called from code.
     */
    private boolean clickable = true;

    public StoreSelectBanner(Context context) {
        this(context, null);
    }

    public StoreSelectBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreSelectBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Colors are read here, so tabs should be added after inflation finishes; before that both
        // colors are still 0.
        Resources res = getResources();
        normalTextColor = res.getColor(R.color.store_bottom_banner_text_color);
        checkedTextColor = res.getColor(R.color.store_bottom_banner_checked_text_color);
        setBackgroundDrawable(res.getDrawable(R.drawable.store_bottom_banner_bg));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!clickable) {
            return;
        }

        Object object = v.getTag();
        // Only views tagged with an Integer, as TabItem sets, select a tab.
        if (object instanceof Integer) {
            selectTab((Integer) object);
        }
    }

    public void selectTab(int id) {
        // The previous tab is reset even when the id matches no tab. In that case selectedTab and
        // currentTabId keep their old values.
        if (selectedTab != null) {
            selectedTab.setTextColor(normalTextColor);
            selectedTab.setIconVisible(false);
        }

        // The listener fires for every match, including when the tab was already selected. With
        // duplicate ids, the last match becomes selectedTab.
        for (TabItem tab : tabs) {
            if (tab.tabId == id) {
                selectedTab = tab;
                currentTabId = id;
                tab.setIconVisible(true);
                tab.newFlag.setVisibility(View.GONE);
                tab.setTextColor(checkedTextColor);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(currentTabId);
                }
            }
        }
    }

    public int getCurrentTabId() {
        return currentTabId;
    }

    public String getCurrentTabText() {
        TabItem item = null;
        if (selectedTab != null) {
            item = selectedTab;
        } else if (tabs != null && tabs.size() > 0) {
            item = tabs.get(0);
        }
        return item != null ? item.getTabText() : "";
    }

    public void addTab(int id, int resIcon, int resCircleIcon, int resText, boolean newFlag) {
        int indexPosition = tabs != null ? tabs.size() : 0;
        insertTab(indexPosition, id, resIcon, resCircleIcon, resText, newFlag);
    }

    public void insertTab(int position, int id, int resIcon, int resCircleIcon, int resText, boolean newFlag) {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        TabItem tabItem = new TabItem(id, resIcon, resCircleIcon, resText, newFlag, this);
        // position must lie in 0..tabs.size(). The same index is used for the child view, so the
        // list and the views stay in the same order.
        tabs.add(position, tabItem);

        // A tab added after its id was selected gets the checked color; its icon is left as the
        // layout sets it.
        if (currentTabId == id) {
            tabItem.setTextColor(checkedTextColor);
        } else {
            tabItem.setTextColor(normalTextColor);
        }
        addView(tabItem.itemView, position);
        LayoutParams lp = (LayoutParams) tabItem.itemView.getLayoutParams();
        if (lp != null) {
            // Equal weight spreads the tabs evenly across the row.
            lp.weight = 1;
            lp.gravity = Gravity.CENTER_VERTICAL;
        }
    }

    public void setCanClick(boolean canClick) {
        this.clickable = canClick;
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    /**
     * One tab's views; it is an inner class so it can inflate into, and read resources from, the
     * banner.
     */
    class TabItem {
        public final View itemView;
        public final ImageView icon;
        public final TextView text;
        public final ImageView newFlag;
        public final int tabId;
        public final boolean showNewFlag;

        public TabItem(int id, int resIcon, int resCircleIcon, int resText, boolean showNewFlag, OnClickListener onClickListener) {
            tabId = id;
            this.showNewFlag = showNewFlag;

            itemView = LayoutInflater.from(getContext()).inflate(R.layout.store_main_bottom_item, StoreSelectBanner.this, false);
            icon = (ImageView) itemView.findViewById(R.id.tab_icon);
            text = (TextView) itemView.findViewById(R.id.tab_text);
            TextStyler.applyTypeface(text);
            newFlag = (ImageView) itemView.findViewById(R.id.tab_new_flag);
            // Only turns the flag on; when false, the flag keeps the visibility the layout gives
            // it.
            if (showNewFlag) {
                newFlag.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(onClickListener);
            // The id tag is what onClick reads back to select this tab.
            itemView.setTag(id);
            text.setText(getResources().getString(resText));
        }

        public void setTextColor(int color) {
            this.text.setTextColor(color);
        }

        public void setIconVisible(boolean visible) {
            if (visible) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }

        public String getTabText() {
            return text.getText().toString();
        }
    }
}
