/*
 * A horizontal gallery list row that shows either a date separator (type 1) or a strip of
 * thumbnail cells (type 2). The owner calls bindSeparator or bindCells to fill the row, which
 * stores the row position, the open flag and the bound data. refresh later applies that stored
 * state again to the child views already in place. Cell events arrive through
 * GalleryCellItem.OnItemListener and are passed on, with this row and its position, to one
 * OnRowItemListener. getCellRect and getCellThumbnail let callers find the cell that holds a given
 * ThumbnailBean, matching by object identity.
 */
package com.melbera.camera.gallery.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.model.ThumbnailBean;

import defaultpackage.BitmapUtils;
import defaultpackage.ImageUtils;
import defaultpackage.DateSectionHeader;
import defaultpackage.TextStyler;

import java.util.ArrayList;
import java.util.List;

public class GalleryRowItem extends LinearLayout implements GalleryCellItem.OnItemListener {
    /**
     * Receives the row-level events. Every callback passes this row, and the position argument is
     * the row position given at bind time, not a cell index.
     */
    public static abstract class OnRowItemListener {
        public abstract void onRowLongPress(GalleryRowItem galleryRowItem);

        public abstract void onSeparatorClick(GalleryRowItem galleryRowItem, DateSectionHeader separator, int position);

        public abstract void onCellClick(GalleryRowItem galleryRowItem, ThumbnailBean data, int position);

        public abstract void onCellLongClick(GalleryRowItem galleryRowItem, ThumbnailBean data, int position);

        public abstract void onRowSelected(GalleryRowItem galleryRowItem);

        public abstract void onCellCheckChanged(GalleryRowItem galleryRowItem, ThumbnailBean data, int position);
    }

    /**
     * Number of cells per row. It defaults to 4 unless the second constructor sets it, and it
     * drives the cell size computed in initSizes.
     */
    private int columnCount = 4;
    private OnRowItemListener listener;

    private int cellGap;
    private int cellSize;
    private int separatorHeight;

    /**
     * Open flag from the last bind or setCheckStatus. It controls whether the separator checkbox
     * is visible and which listener method a cell click goes to.
     */
    private boolean checked;
    /**
     * Row kind set by the last bind: 1 for a separator row, 2 for a cell row. getItemHeight and
     * the cell callbacks branch on it.
     */
    private int type;
    private DateSectionHeader separatorBean;
    /**
     * Items of the last bindCells call, held by reference so refresh can apply them again.
     * bindSeparator clears it.
     */
    private List cellData;
    private int position;
    private TextView separatorText;
    private ImageView separatorCheckbox;
    private boolean checkable = false;

    public GalleryRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        initSizes();
    }

    /**
     * initSizes divides by columnCount, so maxColumns has to be assigned before that call and must
     * not be zero.
     */
    public GalleryRowItem(Context context, int maxColumns) {
        super(context);
        setWillNotDraw(false);
        this.columnCount = maxColumns;

        initSizes();
    }

    private void initSizes() {
        Resources res = getResources();
        cellGap = res.getDimensionPixelSize(R.dimen.gallery_distance);
        int leftGap = res.getDimensionPixelSize(R.dimen.gallery_left_margin);
        // Splits the screen width among the columns after taking off the gaps between cells and
        // both side margins. For example, width 1080, gap 4, margin 8 and 4 columns give (1080 -
        // 12 - 16) / 4 = 263 px, and integer division drops any remainder.
        cellSize = (ImageUtils.getScreenWidth() - (columnCount - 1) * cellGap - leftGap * 2) / columnCount;
        separatorHeight = res.getDimensionPixelOffset(R.dimen.gallery_separator_height);
        checked = false;
    }

    public int getType() {
        return type;
    }

    /**
     * The loop below casts every child to GalleryCellItem, so a row that was once inflated as a
     * separator must not be bound here.
     */
    public void bindCells(int type, ArrayList<Object> listData, boolean open, int position, boolean checkable) {
        this.type = type;
        this.checked = open;
        this.position = position;
        this.checkable = checkable;
        cellData = listData;

        separatorBean = null;
        if (this.type == 2) {
            if (cellData != null) {
                int n = listData.size();

                // Cells are created only when the row holds fewer than the items of this bind.
                // Every later bind reuses them.
                if (getChildCount() < n) {
                    for (int i = getChildCount(); i < n; i++) {
                        setOrientation(HORIZONTAL);
                        GalleryCellItem cell = new GalleryCellItem(getContext());
                        LayoutParams layoutParams = new LinearLayout.LayoutParams(cellSize, cellSize);
                        layoutParams.leftMargin = cellGap;
                        addView(cell, layoutParams);
                        cell.setOnItemListener(this);
                    }
                }

                for (int i = 0; i < getChildCount(); i++) {
                    GalleryCellItem cellItem = (GalleryCellItem) getChildAt(i);
                    if (i < n) {
                        cellItem.setVisibility(VISIBLE);
                        cellItem.setData(listData.get(i), checkable);
                    } else {
                        // Extra cells are hidden with INVISIBLE rather than removed, so they keep
                        // their place and a later bind with more items reuses them.
                        cellItem.setVisibility(INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Inflates the separator layout only the first time, when the row has no children. The views
     * it finds are kept in fields for later binds and for refresh.
     */
    public void bindSeparator(int type, DateSectionHeader data, boolean open, int position) {
        this.type = type;
        this.checked = open;
        this.position = position;
        separatorBean = data;

        cellData = null;
        if (this.type == 1) {
            if (separatorBean != null) {
                if (getChildCount() == 0) {
                    inflate(getContext(), R.layout.layout_gallery_separator, this);
                    this.separatorText = (TextView) findViewById(R.id.separator_text);
                    this.separatorCheckbox = (ImageView) findViewById(R.id.separator_checkbox);
                    TextStyler.applyStyle(separatorText);

                    // A click on the checkbox is the only path to onSeparatorClick, and it reports
                    // whatever separatorBean holds at click time.
                    this.separatorCheckbox.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            notifySeparatorClick();
                        }
                    });
                }
                separatorCheckbox.setSelected(data.isSelected());
                // The checkbox is shown only while the row is open.
                separatorCheckbox.setVisibility(checked ? VISIBLE : INVISIBLE);
                separatorText.setText(separatorBean.getTitle());
            }
        }
    }

    /**
     * Applies selection, visibility and cell data again from the stored beans without rebinding,
     * so a caller that changed a bean's selection can update the row in place. A separator row
     * skips the cell part and a cell row skips the separator part, because each bind method nulls
     * the other kind's data.
     */
    public void refresh() {
        if (separatorCheckbox != null && separatorBean != null) {
            separatorCheckbox.setSelected(separatorBean.isSelected());
            separatorCheckbox.setVisibility(checked ? VISIBLE : INVISIBLE);
        }
        if (cellData != null) {
            int n = cellData.size();
            for (int i = 0; i < getChildCount(); i++) {
                GalleryCellItem cellItem = (GalleryCellItem) getChildAt(i);
                if (i < n) {
                    cellItem.setVisibility(VISIBLE);
                    cellItem.setData(cellData.get(i), checkable);
                } else {
                    cellItem.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns the cell size for a cell row, the separator height for a separator row, and 0 for
     * any other type.
     */
    public int getItemHeight() {
        int h = 0;
        if (type == 2) {
            h = cellSize;
        } else if (type == 1) {
            h = separatorHeight;
        }
        return h;
    }

    public void setListener(OnRowItemListener listener) {
        this.listener = listener;
    }

    /**
     * Matches by reference (==), not equals, so a copy of the bound bean is not found. Returns -1
     * when no cell holds it.
     */
    private int indexOfCell(ThumbnailBean data) {
        int index = -1;

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof GalleryCellItem) {
                if (((GalleryCellItem) v).getData() == data) return i;
            }
        }
        return index;
    }

    /**
     * Only stores the flag. The visible state changes on the next refresh or bind.
     */
    public void setCheckStatus(boolean open) {
        this.checked = open;
    }

    @Override
    public void onItemClick(GalleryCellItem cell, ThumbnailBean data) {
        // With the row open, a cell click is passed on as onCellClick; otherwise it is passed on
        // as onCellCheckChanged.
        if (type == 2) {
            if (checked) { // 多选模式
                if (listener != null) {
                    listener.onCellClick(this, data, position);
                }
            } else { // 正常模式
                if (listener != null) {
                    listener.onCellCheckChanged(this, data, position);
                }
            }
        }
    }

    private void notifySeparatorClick() {
        if (listener != null) {
            listener.onSeparatorClick(this, separatorBean, position);
        }
    }

    @Override
    public void onItemCheck(GalleryCellItem cell, ThumbnailBean data) {
        if (type == 2) { // 单元格元素回调
            if (listener != null) {
                listener.onCellClick(this, data, position);
            }
        }
    }

    @Override
    public void onItemRowLongPress(GalleryCellItem cell, ThumbnailBean data) {
        if (listener != null) {
            listener.onRowLongPress(this);
        }
    }

    @Override
    public void onItemRowSelected(GalleryCellItem cell, ThumbnailBean data) {
        if (listener != null) {
            listener.onRowSelected(this);
        }
    }

    @Override
    public void onItemLongClick(GalleryCellItem cell, ThumbnailBean data) {
        // The long click is reported only while the bean still belongs to one of this row's cells.
        if (type == 2 && indexOfCell(data) != -1) {
            if (listener != null) {
                listener.onCellLongClick(this, data, position);
            }
        }
    }

    /**
     * Returns the cell's horizontal span in the row's coordinates, with top 0 and bottom taken
     * from the row's getBottom, which is in the parent's coordinates. Returns an empty RectF when
     * the row is not a cell row or no cell holds the bean by reference.
     */
    public RectF getCellRect(ThumbnailBean data) {
        RectF rect = new RectF();
        if (type == 2) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if ((v instanceof GalleryCellItem) && ((GalleryCellItem) v).getData() == data) {
                    rect.left = v.getLeft();
                    rect.right = v.getRight();
                    rect.top = 0;
                    rect.bottom = GalleryRowItem.this.getBottom();
                    return rect;
                }
            }
        }

        return rect;
    }

    /**
     * Returns the matching cell's own thumbnail when it has one. In every other case the method
     * returns null.
     */
    public Bitmap getCellThumbnail(ThumbnailBean data) {
        if (type == 2) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof GalleryCellItem && ((GalleryCellItem) v).getData() == data) {
                    Bitmap b = ((GalleryCellItem) v).getThumbnail();
                    if (b != null) {
                        return b;
                    }
                    break;
                }
            }

            String path = data.getPath();
            BitmapUtils.decodeScaledFile(path);
        }
        return null;
    }
}
