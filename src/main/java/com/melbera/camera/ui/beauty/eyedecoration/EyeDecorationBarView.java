/*
 * Lists one category of eye decoration entries in a horizontal RecyclerView and passes taps to a
 * StickerBarListener. onFinishInflate builds the adapter and click helper, so it has to run before
 * the other methods. loadStickers maps bar types 111 to 114 to store category lists and hands the
 * list to the adapter. On a tap the listener gets the bean, bar type, position and whether that
 * item was already selected. The adapter's selection moves only for available entries, so tapping
 * an entry not yet available leaves the selection where it was.
 */
package com.melbera.camera.ui.beauty.eyedecoration;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.EyeDecorationBarAdapter;
import defaultpackage.EyeDecorationStore;
import defaultpackage.RecyclerItemClickHelper;

import java.util.ArrayList;

public class EyeDecorationBarView extends RelativeLayout implements RecyclerItemClickHelper.OnItemClickListener {

    private RecyclerView recyclerView;

    private EyeDecorationBarAdapter adapter;

    private StickerBarListener listener;

    /**
     * 当前条的类型（111 ~ 114）
     */
    private int barType;

    public EyeDecorationBarView(Context context) {
        this(context, null);
    }

    public EyeDecorationBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EyeDecorationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.rv_eye_decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false));
        adapter = new EyeDecorationBarAdapter();
        // Starts with an empty list so the adapter has data before any category is loaded.
        adapter.setData(new ArrayList<StoreOnlineBean>());
        recyclerView.setAdapter(adapter);
        // The helper and the adapter both reference each other, and taps come back to onItemClick.
        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView, adapter);
        helper.setOnItemClickListener(this);
        adapter.setItemClickHelper(helper);
    }

    public void loadStickers(int barType) {
        this.barType = barType;
        // A bar type outside 111 to 114 keeps this empty list, so loadStickers(115) empties the
        // bar.
        ArrayList<StoreOnlineBean> storeList = new ArrayList<>();
        // 条的类型对应商店中的分类
        switch (barType) {
            case 111:
                storeList = EyeDecorationStore.getInstance().getList(10031);
                break;
            case 112:
                storeList = EyeDecorationStore.getInstance().getList(10032);
                break;
            case 113:
                storeList = EyeDecorationStore.getInstance().getList(10033);
                break;
            case 114:
                storeList = EyeDecorationStore.getInstance().getList(10034);
                break;

        }
        adapter.setData(storeList);
        // Each newly loaded category starts scrolled to its first item.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemClick(RecyclerView parent, View itemView, int position, long id) {
        if (listener != null) {
            // The selected flag is read before the selection moves, so tapping position 2 while 2
            // is selected passes true; the listener is called even for entries that are not
            // available.
            listener.onItemSelected(adapter.getData().get(position), barType, position == adapter.getSelectedPosition(), position);
            // Selection moves only when a listener is set and the tapped entry is available.
            if (EyeDecorationStore.isAvailable(adapter.getData().get(position))) {
                adapter.selectPosition(position, null);
            }
        }

    }

    /**
     * 选中指定位置
     */
    public void setSelect(int position) {
        if (null != adapter) {
            adapter.selectPosition(position, null);
        }
    }

    public void clearSelection() {
        if (adapter != null) {
            // Clearing is done by selecting position 0.
            adapter.selectPosition(0, null);;
        }
    }

    public void reset() {
        if (recyclerView != null) {
            // Empties the list and selects position 0; checking recyclerView covers adapter too,
            // since onFinishInflate sets both.
            adapter.setData(new ArrayList<StoreOnlineBean>());
            adapter.selectPosition(0, null);
        }
    }

    public void setStickerBarListener(StickerBarListener listener) {
        this.listener = listener;
    }

    /**
     * Receives taps forwarded by onItemClick, including taps on entries that are not available.
     */
    public interface StickerBarListener {

        /**
         * @param storeBean 选择的对象
         * @param barType   代表切换的类型
         * @param selected  是否被选择
         * @param position  当前选中的位置
         */
        void onItemSelected(StoreOnlineBean storeBean, int barType, boolean selected, int position);
    }
}
