/*
 * A horizontal sticker bar backed by a MuscleBarAdapter. setMuscleBarType loads the list for one
 * bar type, and item taps are reported through StickerBarListener with the bar type, the position,
 * and whether that item was already selected. The highlight moves only after the listener is
 * called, and only onto items DownloadChecker reports as downloaded. The adapter and RecyclerView
 * are created in onFinishInflate, so setMuscleBarType and getMuscleBarAdapter need the view to be
 * inflated first.
 */
package com.melbera.camera.ui.image.abssticker;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.DownloadChecker;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.MuscleBarAdapter;

import java.util.ArrayList;

public class MuscleStickerBarView extends RelativeLayout implements RecyclerItemClickHelper.OnItemClickListener {
    public MuscleBarAdapter getMuscleBarAdapter() {
        return adapter;
    }

    private RecyclerView recyclerView;
    private MuscleBarAdapter adapter;
    private StickerBarListener listener;

    /**
     * 0 until setMuscleBarType is called; only 111, 112 and 113 select a list.
     */
    private int muscleBarType;

    public int getMuscleBarType() {
        return muscleBarType;
    }

    public interface StickerBarListener {
        /**
         * hasSelected is true when clickPosition already held the selection before the tap.
         */
        void onStickerClick(StoreOnlineBean stickerBarItem, int muscleBarType, boolean hasSelected, int clickPosition);
    }

    public MuscleStickerBarView(Context context) {
        this(context, null);
    }

    public MuscleStickerBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MuscleStickerBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //初始化recyclerView
        recyclerView = findViewById(R.id.rv_muscle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with an empty list. The click helper is wired both ways: it reports
        // taps to this view, and the adapter keeps a reference to it.
        adapter = new MuscleBarAdapter();
        adapter.setData(new ArrayList<StoreOnlineBean>());
        recyclerView.setAdapter(adapter);

        final RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView, adapter);
        helper.setOnItemClickListener(this);
        adapter.setItemClickHelper(helper);
    }

    public void setMuscleBarType(int muscleBarType) {
        this.muscleBarType = muscleBarType;
        ArrayList<StoreOnlineBean> list = new ArrayList<>();

        // Each known type maps to one category number passed to getStoreBeans; any other value
        // leaves the new empty list, which clears the bar.
        switch (muscleBarType) {
            case 111:
                list = DownloadChecker.getInstance()
                        .getStoreBeans(10021);
                break;
            case 112:
                list = DownloadChecker.getInstance()
                        .getStoreBeans(10022);
                break;
            case 113:
                list = DownloadChecker.getInstance()
                        .getStoreBeans(10023);
                break;
            default:
                break;
        }

        adapter.setData(list);
        // Returns to the first item so a newly loaded list is not shown mid-scroll.
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // Without a listener a tap does nothing, not even a change of selection.
        if (listener != null) {
            // hasSelected is computed before selectPosition runs. For example, with item 2
            // selected, tapping 2 reports true; tapping 4 reports false, and the selection then
            // moves to 4 only if it is downloaded.
            listener.onStickerClick(adapter.getData().get(position), muscleBarType, position == adapter.getSelectedPosition(), position);

            // Items not yet downloaded leave the selection where it was.
            if (DownloadChecker.isDownloaded(adapter.getData().get(position))) {
                adapter.selectPosition(position, null);
            }
        }
    }

    /**
     * Does nothing before inflation, because the adapter is still null.
     */
    public void setSelect(int position) {
        if (adapter != null) {
            adapter.selectPosition(position, null);
        }
    }

    public void clearSelection() {
        if (adapter != null) {
            // -1 means no item is selected.
            adapter.selectPosition(-1, null);
        }
    }

    /**
     * The recyclerView check guards against calls before inflation; the adapter is created in the
     * same step, so it is non-null here.
     */
    public void clearData() {
        if (recyclerView != null) {
            adapter.setData(new ArrayList<StoreOnlineBean>());
            adapter.selectPosition(-1, null);
        }
    }

    public void setStickerBarListener(StickerBarListener l) {
        listener = l;
    }
}
