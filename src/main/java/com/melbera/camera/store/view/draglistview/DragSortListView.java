package com.melbera.camera.store.view.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging: a long press picks a row up, moving follows the
 * finger (scrolling near the edges at the speed the DragScrollProfile gives) and lifting drops the
 * row on the one under the finger, reported to the DropListener.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragScrollProfile {
        float getSpeed(float w, long t);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragScrollProfile dragScrollProfile;
    private int dragFrom = INVALID_POSITION;
    private View dragView;
    private float downY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position, view);
                return true;
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public RemoveListener getRemoveListener() {
        return removeListener;
    }

    public void setDragScrollProfile(DragScrollProfile profile) {
        dragScrollProfile = profile;
    }

    public boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    /** Picks up the row at position (a view of this list) to move it. */
    public void startDrag(int position, View view) {
        dragFrom = position;
        dragView = view;
        if (dragView != null) {
            dragView.setAlpha(0.5f);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.setTranslationY(ev.getY() - downY);
                }
                scrollNearEdge(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (to == INVALID_POSITION) {
                    to = ev.getY() < 0 ? 0 : getCount() - 1;
                }
                int from = dragFrom;
                endDrag();
                if (dropListener != null && from != to && to >= 0) {
                    dropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollNearEdge(float y) {
        if (dragScrollProfile == null || getHeight() == 0) {
            return;
        }
        float edge = getHeight() / 4f;
        if (y < edge) {
            smoothScrollBy(-(int) dragScrollProfile.getSpeed((edge - y) / edge, 16), 16);
        } else if (y > getHeight() - edge) {
            smoothScrollBy((int) dragScrollProfile.getSpeed((y - getHeight() + edge) / edge, 16), 16);
        }
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setAlpha(1f);
            dragView.setTranslationY(0);
        }
        dragView = null;
        dragFrom = INVALID_POSITION;
    }
}
