/*
 * Adds a draggable fast-scroll bar beside a list backed by a ListGridAdapter and keeps the two in
 * step. When the list is attached inside a RelativeLayout, a VerticalScrollBar is created in that
 * parent along its right edge, and a Handler shows or hides it with slide animations. List
 * scrolling drives the bar's progress and reveals it for tall content, and idle time hides it
 * after a delay. Dragging the bar turns its progress into a pixel offset, then into an adapter
 * position passed to setSelection. The bar listener's tracking flag, cleared on every touch-down
 * on the list, decides which of these two directions is active.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.ui.gallery.ListGridAdapter;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;

public class ScrollCursorListView extends ListView {

	private ListGridAdapter adapter;

	private ViewGroup parentLayout;

	private VerticalScrollBar scrollBar;

	private AbsListView.OnScrollListener scrollListener;

	private Handler handler;

	/**
	 * Scale of the bar's progress; list offsets are mapped onto 0..maxProgress, so a scroll
	 * fraction is kept in steps of 1/100000.
	 */
	private final int maxProgress = 100000;

	/**
	 * Milliseconds the list must stay idle before the bar slides out.
	 */
	private final int hideDelay = 1000;

	private final int MSG_HIDE = 100;

	private final int MSG_SHOW = 101;

	private VerticalScrollBar.OnScrollBarChangeListener scrollBarListener;

	/**
	 * False while the list is scrolling; scheduleHide only queues a hide when this is true.
	 */
	private boolean scrollIdle = true;

	/**
	 * Cleared when the bar reports stop tracking and set again on start tracking; while false,
	 * scheduleHide does nothing and onScroll may refresh the section label.
	 */
	private boolean autoHideEnabled = true;

	private Animation rightOutAnimation;

	private Animation leftInAnimation;

	public ScrollCursorListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	private void initListeners() {
		// Show and hide both go through this Handler, so a pending delayed hide can be cancelled
		// with removeMessages. Each animation is loaded once and cached, and the visibility checks
		// keep a repeated show or hide from restarting the animation.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_HIDE) {
					if (scrollBar != null) {
						if (rightOutAnimation == null) {
							rightOutAnimation = AnimationUtils.loadAnimation(
									getContext(), R.anim.right_out);
						}
						if (scrollBar.getVisibility() != View.GONE) {
							scrollBar.startAnimation(rightOutAnimation);
							scrollBar.setVisibility(View.GONE);
						}

					}
				} else if (msg.what == MSG_SHOW) {
					if (scrollBar != null) {
						if (leftInAnimation == null) {
							leftInAnimation = AnimationUtils.loadAnimation(
									getContext(), R.anim.left_in);
						}
						if (scrollBar.getVisibility() != View.VISIBLE) {
							scrollBar.startAnimation(leftInAnimation);
							scrollBar.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		};

		scrollListener = new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
					// 如果当前在滚动
					scrollIdle = false;

					if (adapter != null) {
						// The bar is revealed only for content more than twice the view height,
						// e.g. 2500 px of content in a 1000 px list gives 2.5.
						float ratio = adapter.computeContentHeight() * 1.0F / getHeight();

						if (ratio > 2) {
							// Pending show and hide messages are dropped first so the latest
							// request wins.
							handler.removeMessages(MSG_HIDE);
							handler.removeMessages(MSG_SHOW);
							handler.sendEmptyMessage(MSG_SHOW);
						}
					}

				} else {
					// 如果当前应经停止，开始计时，隐藏滚动条
					scrollIdle = true;
					scheduleHide();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// scrollBar and scrollBarListener are assigned together in setupScrollBar, so
				// checking scrollBar also guards the listener call below.
				if (adapter != null && scrollBar != null) {
					if (!scrollBarListener.isTracking()) {
						View v = view.getChildAt(0);
						if (v != null) {
							int top = v.getTop();
							int position = view.getFirstVisiblePosition();
							int gridHeight = adapter.computeContentHeight();
							// Converts the scroll position to a fraction of the scrollable range:
							// with 3000 px of content, a 1000 px list, the first visible item
							// starting at 1200 px and its view 100 px above the top, the offset is
							// 1300 of 2000, so progress is 65000.
							int maxHeight = gridHeight - getHeight();
							int visibleOffsetForPosition = -top
									+ adapter.getPixelOffsetForPosition(position);
							float ratio = visibleOffsetForPosition * 1.0f / (maxHeight * 1.0f);

							scrollBar.setProgress((int) (ratio * maxProgress));
						}
					} else {
						// While the flag stays set after a drag and auto-hide is off, list
						// movement is not pushed into the bar; the label is updated to the section
						// of the first visible item instead.
						if (scrollBar.getTextViewVisible() && !autoHideEnabled) {
							int position = getFirstVisiblePosition();
							if (position >= 0) {
								int section = adapter
										.getSectionForPosition(position);
								Object o = adapter.getSections()[section];
								scrollBar.setText(o.toString());
							}
						}
					}
				}
			}

		};
		setOnScrollListener(scrollListener);
	}

	@Override
	public void setAdapter(ListAdapter adapterIn) {
		// Adapters that are not a ListGridAdapter are ignored and never reach the ListView, since
		// the scroll math relies on its height and offset methods.
		if (adapterIn instanceof ListGridAdapter) {
			this.adapter = (ListGridAdapter) adapterIn;
			super.setAdapter(adapterIn);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The last non-null parent is kept; a bar is only built when that parent is a
		// RelativeLayout.
		if (getParent() != null) {
			parentLayout = (ViewGroup) getParent();
		}

		if (parentLayout != null) {
			setupScrollBar();
		}
	}

	private void setupScrollBar() {
		// Removes a bar left from an earlier attach so re-attaching does not stack a second bar in
		// the layout.
		if (scrollBar != null && scrollBar.getParent() instanceof ViewGroup) {
			((ViewGroup) scrollBar.getParent()).removeView(scrollBar);
		}
		if (parentLayout instanceof RelativeLayout) {
			RelativeLayout parent = (RelativeLayout) parentLayout;
			scrollBar = new VerticalScrollBar(getContext());
			scrollBar.setMax(maxProgress);
			scrollBar.setProgress(0);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

			layoutParams.topMargin = DensityUtils.dp2px(
					AppContext.getContext(), 10.0F);
			layoutParams.bottomMargin = DensityUtils.dp2px(
					AppContext.getContext(), 10.0F);
			parent.addView(scrollBar, layoutParams);

			scrollBarListener = new VerticalScrollBar.OnScrollBarChangeListener() {

				@Override
				public void onStartTracking(VerticalScrollBar vSb) {
					// Starting a drag hides the label and re-enables auto-hide, so the bar slides
					// out a second after the list is idle.
					scrollBar.showLabel(false, null);
					autoHideEnabled = true;
					scheduleHide();
				}

				@Override
				public void onStopTracking(VerticalScrollBar vSb) {
					// Stopping a drag cancels any pending hide and keeps the flag set, so the bar
					// stays visible with a label naming the section of the first visible item
					// until the next touch-down on the list.
					handler.removeMessages(MSG_HIDE);
					autoHideEnabled = false;
					this.setTracking(true);
					int position = getFirstVisiblePosition();
					String text = null;
					if (position >= 0) {
						int section = adapter.getSectionForPosition(position);
						Object o = adapter.getSections()[section];
						text = o.toString();
					}

					scrollBar.showLabel(true, text);
				}

				@Override
				public void onProgressChanged(VerticalScrollBar vSb,
						int progress, boolean formUser) {
					if (this.isTracking()) {
						// Maps progress back to a pixel offset, allowing one tallest cell of extra
						// room: with 3000 px of content, a 1000 px list and 200 px cells, progress
						// 50000 gives offset 1100, which the adapter turns into a position.
						int gridHeight = adapter.computeContentHeight();
						int maxScrollHeight = gridHeight - getHeight()
								+ adapter.getTallestCellHeight();
						float selectPos = progress * 1.0f / (maxProgress * 1.0f);
						selectPos = selectPos * maxScrollHeight;
						int position = adapter.getPositionForOffset((int) selectPos);
						setSelection(position);
					}
				}
			};
			scrollBar.setOnScrollBarChangeListener(scrollBarListener);
			// The bar starts hidden and only appears through MSG_SHOW.
			scrollBar.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any new touch on the list ends the bar's tracking state, handing control of the bar's
		// progress back to onScroll.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && scrollBarListener != null) {
			scrollBarListener.setTracking(false);
		}
		boolean ret = true;
		try {
			ret = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * 隐藏滚动条
	 */
	private void scheduleHide() {
		// Only one delayed hide is pending at a time, and a queued show is dropped so it cannot
		// reappear after the hide.
		if (scrollIdle && autoHideEnabled) {
			handler.removeMessages(MSG_HIDE);
			handler.removeMessages(MSG_SHOW);
			handler.sendEmptyMessageDelayed(MSG_HIDE, hideDelay);
		}
	}
}
