/*
 * Overlays an image shown by a GPU image view and lets the user place, select and reshape a left
 * and right pair of decoration items, each drawn here and also warped into the image by one
 * EyeWarpFilter. Items are created from a package folder or from two resource ids, stored in one
 * list, and edited by touch: drag, pinch and rotate, scale and rotate from a corner, skew an edge,
 * or move single corners. After each change the four corners of every item are mapped back through
 * the inverse of the zoom matrix and converted to GL coordinates (-1 to 1), then written as filter
 * vertices, so list order and filter order must match. Undo and redo stacks hold either single
 * items or a paired holder that stands for both items at once. setup must run before any call that
 * touches the GPU view, and drawing, touch handling and filter refresh stay disabled until the
 * first layout.
 */
package com.melbera.camera.ui.beauty.eyedecoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageFilterGroup;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.DecorationItem;
import defaultpackage.DeviceUtils;
import defaultpackage.EyeWarpFilter;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class EyeDecorationView extends View
{
	public float handleSize;
	private Rect clipRect;
	private Matrix mappedMatrix;
	private Matrix gpuMatrix;
	private Paint paint;
	private AdjustGPUImageView gpuImageView;
	/**
	 * When false, onTouchEvent returns false at once and the view takes no gestures.
	 */
	private boolean touchable;
	/**
	 * onDraw draws items only while this is true; it is set on touch down and cleared when a touch
	 * hits no item.
	 */
	private boolean active;
	/**
	 * Null until the first addItem and again after reset; position in this list is the item's tag
	 * and its filter index.
	 */
	private LinkedList<DecorationItem> items;
	private Bitmap sourceBitmap;
	/**
	 * Area of the image inside the view; touch points minus its left and top give item
	 * coordinates, and its size scales the GL mapping.
	 */
	private RectF viewRect;
	/**
	 * Origin-based rectangle of the size passed to setSize, used as the starting frame for new
	 * items.
	 */
	private RectF baseRect;
	/**
	 * Item state captured on touch down and handed to applyHandle when a moved gesture ends.
	 */
	private DecorationItem.Snapshot dragHandle;
	private DecorationItem currentItem;
	/**
	 * -1 means nothing is selected; it can exceed the list size, so readers compare it with
	 * items.size().
	 */
	private int selectedIndex;
	/**
	 * -1 none, 2 move, 3 two-finger rotate and scale, 6 corner scale and rotate in mode 2, 7 to 10
	 * edge skews, and 11 to 14 single-corner moves in mode 1.
	 */
	private int dragMode;
	/**
	 * Scratch matrix reused by every method that needs an inverse.
	 */
	private Matrix inverseMatrix;
	private GPUImageFilter passThroughFilter;
	/**
	 * One EyeWarpFilter per item in list order; null after reset or removeByGroup until
	 * rebuildFilters creates it again.
	 */
	private GPUImageFilterGroup filterGroup;
	private Stack<DecorationItem> undoStack;
	private Stack<DecorationItem> redoStack;
	/**
	 * Chooses in refreshFilters between updating filterGroups in place and rebuilding filterGroup.
	 */
	private boolean gpuAdjust;
	private boolean filterBypassed;
	private EyeDecorationListener listener;
	/**
	 * Consumed by updateGpuFilters, which then adds a filter for the last item only.
	 */
	private boolean pendingAdd;
	/**
	 * While true every item is drawn and a hide task is posted; a touch down or that task clears
	 * it.
	 */
	private boolean highlighting;
	/**
	 * When still set at gesture end, the selected item is removed; any move past the touch slop
	 * clears it.
	 */
	private boolean pendingRemove;
	/**
	 * True from a down until a move exceeds the touch slop; while true no snapshot is recorded at
	 * gesture end.
	 */
	private boolean tapPending;
	/**
	 * Per-item filter list used only by updateGpuFilters, indexed like items.
	 */
	private LinkedList<GPUImageFilterGroup> filterGroups;
	/**
	 * 1 or 2, default 2; chooses what corner handles do and is passed to draw as the flag mode ==
	 * 1.
	 */
	private int mode;
	/**
	 * Last pointer position in view coordinates; updated after each applied move, so move deltas
	 * are incremental.
	 */
	private float downX;
	private float downY;
	/**
	 * Set once on the first layout; gates drawing, touch handling and filter refresh.
	 */
	private boolean laidOut = false;;

	public EyeDecorationView(Context context)
	{
		this(context, null);
	}

	public EyeDecorationView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public EyeDecorationView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Three times the display density, fixed at construction.
		handleSize = DeviceUtils.getDensity(AppContext.getContext()) * 3;
		mode = 2;
		init();
	}

	private void init()
	{
		// Drawing for this view goes through a software layer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
		passThroughFilter = new GPUImageFilter();
		filterGroup = new GPUImageFilterGroup();
		undoStack = new Stack<>();
		redoStack = new Stack<>();
		inverseMatrix = new Matrix();
		gpuMatrix = new Matrix();
		mappedMatrix = new Matrix();
		filterGroups = new LinkedList<>();
		touchable = true;
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Runs only on the first layout. If setSize came first, viewRect keeps its size and is
		// centred: view 1080x1920 with size 1080x1440 gives left 0, top 240, right 1080, bottom
		// 1680.
		if(!laidOut)
		{
			clipRect = new Rect(0, 0, r - l, b - t);
			if(viewRect == null)
			{
				viewRect = new RectF(clipRect);
			}
			else
			{
				float viewWidth = viewRect.width();
				float viewHeight = viewRect.height();
				viewRect.left = clipRect.centerX() - viewWidth / 2f;
				viewRect.top = clipRect.centerY() - viewHeight / 2f;
				viewRect.right = viewRect.left + viewWidth;
				viewRect.bottom = viewRect.top + viewHeight;
				noop();
			}

			laidOut = true;
		}
	}

	/**
	 * Takes items out of the previous matrix space with the inverse of gpuMatrix, then into the
	 * new one; gpuMatrix must be overwritten last so the next call can undo this one.
	 */
	public void setGpuImageMatrix(Matrix inputMatrix)
	{
		inverseMatrix.reset();
		gpuMatrix.invert(inverseMatrix);
		if(items != null && !items.isEmpty())
		{
			Iterator iterator = items.iterator();
			DecorationItem item;
			while(iterator.hasNext())
			{
				item = (DecorationItem) iterator.next();
				item.applyMatrix(inverseMatrix);
			}
		}
		mappedMatrix.set(inputMatrix);
		if(items != null && !items.isEmpty())
		{
			Iterator iterator = items.iterator();
			DecorationItem item;
			while(iterator.hasNext())
			{
				item = (DecorationItem) iterator.next();
				item.applyMatrix(mappedMatrix);
			}
		}
		gpuMatrix.set(inputMatrix);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// clipRect and viewRect do not exist before layout.
		if(!laidOut)
		{
			return;
		}

		int i;
		// Clip and translate so items draw in their own coordinates, with viewRect's corner as
		// origin.
		canvas.clipRect(viewRect);
		canvas.translate(viewRect.left, viewRect.top);
		if(items != null && !filterBypassed && active && selectedIndex < items.size())
		{
			if(highlighting)
			{
				for(i = 0; i < items.size(); i++)
				{
					items.get(i).draw(canvas, mode == 1);
				}
				// Every highlighted frame posts another hide after 3000 ms.
				postDelayed(hideHighlightTask, 3000L);
			}
			else
			{
				if(selectedIndex >= 0)
				{
					currentItem = items.get(selectedIndex);
					currentItem.draw(canvas, mode == 1);
				}
			}
		}
	}

	/**
	 * Returns the first index, in list order, whose item contains the point, or -1 when there is
	 * none or the list is null; the point must already be in item coordinates.
	 */
	private int hitTestIndex(float x, float y)
	{
		int index;
		if(items != null)
		{
			for(index = 0; index < items.size(); index++)
			{
				if(items.get(index).containsPoint(x, y))
				{
					return index;
				}

			}
		}

		return -1;
	}

	public void setTouchAble(boolean touchAble)
	{
		touchable = touchAble;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		if(!laidOut || !touchable)
		{
			return false;
		}

		int index;
		// Numeric cases are MotionEvent actions: 5 pointer down, 6 pointer up, 1 up, 3 cancel, 2
		// move.
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
				if(event.getPointerCount() != 1)
				{
					break;
				}

				// A new touch ends the highlight and drops its pending hide.
				if(highlighting)
				{
					highlighting = false;
					removeCallbacks(hideHighlightTask);
				}

				downX = event.getX();
				downY = event.getY();

				tapPending = true;
				active = true;
				if(items == null)
				{
					dragMode = -1;
					break;
				}

				if(selectedIndex >= 0 && selectedIndex < items.size())
				{
					currentItem = items.get(selectedIndex);
					dragHandle = currentItem.createSnapshot();
					float[] reversed = new float[]{downX - viewRect.left, downY - viewRect.top};
					// Handles are tested before edges and edges before the body. In mode 2 any
					// corner means 6; in mode 1 corner 2, 3, 1 and 0 give 14, 12, 13 and 11. Edges
					// are hit only in mode 2.
					if(currentItem.getCorner2Handle().contains(reversed[0], reversed[1]))
					{
						if(mode == 2)
						{
							dragMode = 6;
						}
						else
						{
							dragMode = 14;
						}
					}
					else if(currentItem.getCorner3Handle().contains(reversed[0], reversed[1]))
					{
						if(mode == 2)
						{
							dragMode = 6;
						}
						else
						{
							dragMode = 12;
						}
					}
					else if(currentItem.getCorner1Handle().contains(reversed[0], reversed[1]))
					{
						if(mode == 2)
						{
							dragMode = 6;
						}
						else
						{
							dragMode = 13;
						}
					}
					else if(currentItem.getCorner0Handle().contains(reversed[0], reversed[1]))
					{
						if(mode == 2)
						{
							dragMode = 6;
						}
						else
						{
							dragMode = 11;
						}
					}
					else if(mode == 2 && currentItem.hitTestTopEdge(reversed[0], reversed[1]))
					{
						dragMode = 7;
					}
					else if(mode == 2 && currentItem.hitTestRightEdge(reversed[0], reversed[1]))
					{
						dragMode = 8;
					}
					else if(mode == 2 && currentItem.hitTestLeftEdge(reversed[0], reversed[1]))
					{
						dragMode = 9;
					}
					else if(mode == 2 && currentItem.hitTestBottomEdge(reversed[0], reversed[1]))
					{
						dragMode = 10;
					}
					else
					{
						if(currentItem.containsPoint(reversed[0], reversed[1]))
						{
							dragMode = 2;
						}
						else
						{
							dragMode = -1;
						}
					}

					// The selected item was missed, so any item under the point is selected
					// instead; hitting none deselects and hides the drawing.
					if(dragMode == -1)
					{
						index = hitTestIndex(downX - viewRect.left, downY - viewRect.top);
						if(index != -1)
						{
							selectedIndex = (index);
							currentItem = items.get(selectedIndex);
							dragHandle = currentItem.createSnapshot();
							dragMode = 2;
						}
						else
						{
							selectedIndex = -1;
							dragMode = -1;
							active = false;
						}
					}
				}
				else
				{
					index = hitTestIndex(downX - viewRect.left, downY - viewRect.top);
					if(index != -1)
					{
						selectedIndex = (index);
						currentItem = items.get(selectedIndex);
						dragHandle = currentItem.createSnapshot();
						dragMode = 2;
					}
					else
					{
						selectedIndex = -1;
						dragMode = -1;
						active = false;
					}
				}

				invalidate();
				// Returning false on a down means Android sends no more events for this gesture.
				return dragMode != -1;
			// Second finger down: distance and angle become the pinch baseline, and only the first
			// pointer picks the item.
			case 5:
				lastScale = pointerDistance(event);
				lastAngle = pointerAngle(event);
				tapPending = true;
				active = true;
				if(items == null)
				{
					dragMode = -1;
					active = false;
				}
				else if(selectedIndex >= 0 && selectedIndex < items.size())
				{
					currentItem = items.get(selectedIndex);
					float[] reversed = new float[]{event.getX(0) - viewRect.left, event.getY(0) - viewRect.top};
					if(currentItem != null && currentItem.containsPoint(reversed[0], reversed[1]))
					{
						dragMode = 3;
						dragHandle = currentItem.createSnapshot();
					}
					else
					{
						index = hitTestIndex(event.getX(0) - viewRect.left, event.getY(0) - viewRect.top);
						if(index != -1)
						{
							selectedIndex = (index);
							currentItem = items.get(selectedIndex);
							dragMode = 3;
							dragHandle = currentItem.createSnapshot();
						}
						else
						{
							dragMode = -1;
							active = false;
						}
					}
				}

				invalidate();
				return dragMode != -1;

			case 6:
			case 1:
			case 3:
				// Every active mode refreshes filters at gesture end; only a gesture that moved
				// past the slop records its snapshot for undo.
				if(dragMode == 3 || dragMode == 2 || dragMode == 6 || dragMode == 7 || dragMode == 8 || dragMode == 9 || dragMode == 10 || dragMode == 11 || dragMode == 12 || dragMode == 13
						|| dragMode == 14)
				{
					refreshFilters();
					if(!tapPending)
					{
						applyHandle(currentItem, dragHandle);
					}
				}
				if(pendingRemove)
				{
					pendingRemove = false;
					removeAt(selectedIndex);
				}
				tapPending = false;
				// Resetting to -1 makes later moves of a remaining finger return false.
				dragMode = -1;
				break;
			case 2:
				if(dragMode == -1)
				{
					return false;
				}
				else if(event.getPointerCount() > 1 && dragMode == 3)
				{
					float scaleFactor = pointerDistance(event);
					if(tapPending)
					{
						// The first pinch step waits until the finger distance changes by more
						// than the touch slop.
						if(Math.abs(scaleFactor - lastScale) <= ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop())
						{
							return true;
						}
					}

					tapPending = false;
					pendingRemove = false;
					// Incremental ratio: fingers going from 200 px to 220 px apart scale the item
					// by 1.1.
					float scaleRatio = scaleFactor / lastScale;
					if(dragMode == 3)
					{
						float angle = pointerAngle(event) - lastAngle;
						currentItem.rotate(angle);
						currentItem.scale(scaleRatio);
						lastAngle = pointerAngle(event);
					}

					lastScale = scaleFactor;
					refreshFilters();
					return true;
				}
				else
				{
					float pointerX = event.getX();
					float pointerY = event.getY();
					float deltaX = pointerX - downX;
					float deltaY = pointerY - downY;
					// The first move is measured from the down point; with an 8 px slop a 5 px
					// shift stays a tap, while 12 px applies translate(12, 0).
					if(tapPending && Math.abs(deltaX) <= ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop() && Math.abs(deltaY) <= ViewConfiguration
							.get(AppContext.getContext()).getScaledTouchSlop())
					{
						return true;
					}

					tapPending = false;
					pendingRemove = false;
					if(dragMode == 2)
					{
						currentItem.translate(deltaX, deltaY);
						refreshFilters();
					}
					else if(dragMode == 6)
					{
						// Mode 6 gets the previous and current pointer in view coordinates, while
						// corner moves below get item coordinates.
						currentItem.scaleAndRotateBetween(downX, downY, pointerX, pointerY);
						refreshFilters();
					}
					else if(dragMode == 7)
					{
						currentItem.skewAlongTop(deltaX);
						refreshFilters();
					}
					else if(dragMode == 8)
					{
						currentItem.skewAlongRight(deltaX);
						refreshFilters();
					}
					else if(dragMode == 9)
					{
						currentItem.skewAlongLeft(deltaY);
						refreshFilters();
					}
					else if(dragMode == 10)
					{
						currentItem.skewAlongBottom(deltaY);
						refreshFilters();
					}
					else if(dragMode == 14)
					{
						currentItem.moveThirdCorner(pointerX - viewRect.left, pointerY - viewRect.top);
						refreshFilters();
					}
					else if(dragMode == 12)
					{
						currentItem.moveFourthCorner(pointerX - viewRect.left, pointerY - viewRect.top);
						refreshFilters();
					}
					else if(dragMode == 13)
					{
						currentItem.moveSecondCorner(pointerX - viewRect.left, pointerY - viewRect.top);
						refreshFilters();
					}
					else if(dragMode == 11)
					{
						currentItem.moveFirstCorner(pointerX - viewRect.left, pointerY - viewRect.top);
						refreshFilters();
					}

					// Storing the pointer here makes the next delta relative to this event.
					downX = pointerX;
					downY = pointerY;
				}
			default:
				break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * A paired entry undoes both items, resyncs both, deselects and rebuilds filters with bitmap
	 * reload; a single entry reselects the item by its tag. Listeners and the active filter are
	 * then updated.
	 */
	public void undo()
	{
		if(!undoStack.empty())
		{
			DecorationItem item = undoStack.pop();
			if(item.isPaired())
			{
				List list = item.getPair();
				((DecorationItem) list.get(0)).undo();
				((DecorationItem) list.get(1)).undo();
				redoStack.push(item);
				syncItem((DecorationItem) list.get(0), false);
				syncItem((DecorationItem) list.get(1), false);
				selectedIndex = - 1;
				refresh(true);
			}
			else
			{
				item.undo();
				redoStack.push(item);
				selectedIndex = item.getTag();
				syncItem(item, false);
				refreshFilters();
			}

			notifyUndoState();
			notifyRedoState();
			updateFilter();
		}
	}

	/**
	 * The GPU view's filter is switched only when a listener is set: the warp group if items
	 * remain, otherwise pass-through.
	 */
	private void updateFilter()
	{
		if(listener != null)
		{
			if(items != null && !items.isEmpty())
			{
				gpuImageView.setFilter(filterGroup);
				listener.onFilterStateChanged(true);
			}
			else
			{
				gpuImageView.setFilter(passThroughFilter);
				listener.onFilterStateChanged(false);
			}
		}
	}

	public boolean hasItems()
	{
		return items != null && !items.isEmpty();
	}

	/**
	 * Mirrors undo, moving the entry from the redo stack back to the undo stack.
	 */
	public void redo()
	{
		if(!redoStack.empty())
		{
			DecorationItem item = redoStack.pop();
			if(item.isPaired())
			{
				List list = item.getPair();
				((DecorationItem) list.get(0)).redo();
				((DecorationItem) list.get(1)).redo();
				undoStack.push(item);
				syncItem((DecorationItem) list.get(0), false);
				syncItem((DecorationItem) list.get(1), false);
				selectedIndex = - 1;
				refresh(true);
			}
			else
			{
				item.redo();
				undoStack.push(item);
				selectedIndex = item.getTag();
				syncItem(item, false);
				refreshFilters();
			}

			notifyRedoState();
			notifyUndoState();
			updateFilter();
		}
	}

	/**
	 * Reconciles list membership with bitmap presence after undo or redo. An item that lost its
	 * bitmap leaves the list; one with a bitmap that is not listed returns at its tag. For a list
	 * of one item, tag 1 inserts at the end, while tag 3 appends and retags to 1.
	 */
	private void syncItem(DecorationItem item, boolean pushed)
	{
		if(item != null)
		{
			if(items.contains(item) && item.getBitmap() == null)
			{
				items.remove(item);
				selectedIndex = items.size() - 1;
				active = true;
			}
			else if(!items.contains(item) && item.getBitmap() != null)
			{
				if(pushed)
				{
					items.add(item);
					selectedIndex = items.size() - 1;
					item.setTag(selectedIndex);
				}
				else if(item.getTag() > items.size())
				{
					items.addLast(item);
					selectedIndex = items.size() - 1;
					item.setTag(selectedIndex);
				}
				else
				{
					items.add(item.getTag(), item);
					selectedIndex = item.getTag();
				}

				active = true;
			}
		}
	}

	/**
	 * Saves the item's state before pushing it, and clears redo history here and in every item,
	 * since a new action invalidates it.
	 */
	protected void recordAction(DecorationItem item)
	{
		item.saveState();
		undoStack.push(item);
		notifyUndoState();
		clearRedoStack();
		updateFilter();
	}

	/**
	 * Gives the item the snapshot from touch down and records it as one undo step.
	 */
	protected void applyHandle(DecorationItem item, DecorationItem.Snapshot handle)
	{
		item.restoreSnapshot(handle);
		undoStack.push(item);
		notifyUndoState();
		clearRedoStack();
	}

	/**
	 * Needs at least two pointers; (0,0) and (30,40) give 50.
	 */
	private float pointerDistance(MotionEvent event)
	{
		float deltaX = event.getX(0) - event.getX(1);
		float deltaY = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
	}

	/**
	 * Angle of the line between the first two pointers, in degrees from -180 to 180.
	 */
	private float pointerAngle(MotionEvent event)
	{
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
	}

	public void refreshFilters()
	{
		if(!laidOut || items == null)
		{
			return;
		}

		if(gpuAdjust)
		{
			updateGpuFilters();
		}
		else
		{
			rebuildFilters(false);
		}

	}

	/**
	 * Always a full rebuild; true also reloads every filter's bitmap.
	 */
	public void refresh(boolean update)
	{
		if(!laidOut || items == null)
		{
			return;
		}

		rebuildFilters(update);
	}

	/**
	 * Ends the highlight so only the selected item is drawn.
	 */
	private Runnable hideHighlightTask = new Runnable()
	{
		public void run()
		{
			if(highlighting)
			{
				highlighting = false;
				invalidate();
			}

		}
	};

	/**
	 * Maps item corners through the inverse of the zoom matrix into unzoomed view space before
	 * converting them to GL vertices.
	 */
	public void updateGpuFilters()
	{
		float[] points = new float[8];
		inverseMatrix.reset();
		mappedMatrix.invert(inverseMatrix);
		if(pendingAdd)
		{
			pendingAdd = false;
			int i = items.size() - 1;
			DecorationItem item = items.get(i);
			EyeWarpFilter filter = new EyeWarpFilter(i != 0, true);
			filter.setBitmap(item.getBitmap());
			inverseMatrix.mapPoints(points, item.getCorners());
			filter.setVertices(mapToTexture(points));
			filter.setOffset(0.0f);
			filter.setIntensity(0.8f);
			filterGroups.add(i, filter);
			gpuImageView.addFilterGroup(filter);
		}
		else
		{
			for(int j = 0; j < items.size(); j++)
			{
				DecorationItem item = items.get(j);
				GPUImageFilterGroup group = filterGroups.get(j);
				if(!(group instanceof EyeWarpFilter))
				{
					// Stops without requesting a render when a group at this position is not a
					// warp filter.
					return;
				}
				EyeWarpFilter filter = (EyeWarpFilter) group;
				inverseMatrix.mapPoints(points, item.getCorners());
				filter.setVertices(mapToTexture(points));
			}
		}
		gpuImageView.requestRender();
		invalidate();
	}

	public void rebuildFilters(boolean updateBitmap)
	{
		float[] points = new float[8];
		if((items != null) && (!items.isEmpty()))
		{
			inverseMatrix.reset();
			mappedMatrix.invert(inverseMatrix);
			// With a group holding a filter for every item, filters are updated in place by list
			// position, and bitmaps are reloaded only when updateBitmap is set. An empty, missing
			// or short group is rebuilt with one filter per item, and only the first is built with
			// false.
			if((filterGroup != null) && (filterGroup.getFilterCount() != 0) && (filterGroup.getFilterCount() >= items.size()))
			{
				for(int j = 0; j < items.size(); j++)
				{
					DecorationItem item = items.get(j);
					GPUImageFilter gpuFilter = filterGroup.getFilter(j);
					if(!(gpuFilter instanceof EyeWarpFilter))
					{
						// A non-warp filter at this position switches the view to pass-through and
						// stops the update.
						gpuImageView.setFilter(passThroughFilter);
						break;
					}
					EyeWarpFilter filter = (EyeWarpFilter) gpuFilter;
					if(updateBitmap)
					{
						filter.setBitmap(item.getBitmap());
					}
					inverseMatrix.mapPoints(points, item.getCorners());
					filter.setVertices(mapToTexture(points));
				}
			}
			else
			{
				// A missing group or one that already holds filters is replaced; an existing empty
				// group is reused.
				if(filterGroup == null || filterGroup.getFilterCount() != 0)
				{
					filterGroup = new GPUImageFilterGroup();
				}
				for(int i = 0; i < items.size(); i++)
				{
					DecorationItem item = items.get(i);
					EyeWarpFilter filter = new EyeWarpFilter(i != 0);
					filter.setBitmap(item.getBitmap());
					inverseMatrix.mapPoints(points, item.getCorners());
					filter.setVertices(mapToTexture(points));
					filter.setOffset(0.0f);
					filter.setIntensity(0.8f);
					filterGroup.addFilterOnly(i, filter);
				}
				// Filters were added with addFilterOnly, so the group's merged list is rebuilt
				// once afterwards.
				filterGroup.updateMergedFilters();
				gpuImageView.setFilter(filterGroup);
			}
		}
		else
		{
			gpuImageView.setFilter(passThroughFilter);
		}
		gpuImageView.requestRender();
		invalidate();
	}

	/**
	 * Pinch baselines, updated after each applied step.
	 */
	float lastScale = 1.0f;

	float lastAngle = 0.0f;

	/**
	 * Every mapToTexture call overwrites and returns this same array.
	 */
	private float textureCoords[] = new float[8];

	// Converts view coordinates of the four corners to normalized GL coordinates (-1..1, y up)
	private float[] mapToTexture(float[] source)
	{
		// Example: in a 1000x800 viewRect, point (250,200) maps to (-0.5, 0.5). Input that is not
		// eight floats returns the previous contents.
		float halfWidth = viewRect.width() * 0.5f;
		float halfHeight = viewRect.height() * 0.5f;
		if(source.length == 8)
		{
			textureCoords[0] = (-(halfWidth - source[0])) / halfWidth;
			textureCoords[1] = (halfHeight - source[1]) / halfHeight;
			textureCoords[2] = (-(halfWidth - source[2])) / halfWidth;
			textureCoords[3] = (halfHeight - source[3]) / halfHeight;
			textureCoords[4] = (-(halfWidth - source[4])) / halfWidth;
			textureCoords[5] = (halfHeight - source[5]) / halfHeight;
			textureCoords[6] = (-(halfWidth - source[6])) / halfWidth;
			textureCoords[7] = (halfHeight - source[7]) / halfHeight;
		}

		return textureCoords;
	}

	/**
	 * Must run before any method that uses the GPU view; zoom is turned on here and off again in
	 * reset.
	 */
	public void setup(AdjustGPUImageView imageView, Bitmap bitmap)
	{
		sourceBitmap = bitmap;
		gpuImageView = imageView;
		gpuImageView.setZoomEnable(true);
	}

	/**
	 * Percent to intensity: 65 sets 0.65 on every warp filter, but only when the group holds two
	 * or more filters.
	 */
	public void setProgress(int progress)
	{
		if((filterGroup != null) && (filterGroup.getFilterCount() >= 2))
		{
			for(int i = 0; i < filterGroup.getFilterCount(); i++)
			{
				if(!(filterGroup.getFilter(i) instanceof EyeWarpFilter))
				{
					continue;
				}
				((EyeWarpFilter) filterGroup.getFilter(i)).setIntensity(progress * 1.0F / 100.0F);
			}
			gpuImageView.requestRender();
		}
	}

	/**
	 * 80 with no filters matches the 0.8 intensity new filters start with; 0 means the first
	 * filter is not a warp filter.
	 */
	public int getProgress()
	{
		if((filterGroup != null) && (filterGroup.getFilterCount() != 0))
		{
			GPUImageFilter gpuFilter = filterGroup.getFilter(0);
			if((gpuFilter instanceof EyeWarpFilter))
			{
				return (int) (100.0F * ((EyeWarpFilter) gpuFilter).getIntensity());
			}
			return 0;
		}
		return 80;
	}

	/**
	 * When the first item already comes from this package, only the images are replaced. Otherwise
	 * the bean's download URL field must hold two integers joined by '#', for example "12#34";
	 * parseInt throws on other text. Both new items go in as one paired undo entry.
	 */
	public void loadOnline(StoreOnlineBean bean, int packageIndex)
	{
		if(items != null && (items.size() > 0) && (items.get(0).getIndex() == packageIndex))
		{
			applyOnline(bean, packageIndex);
			return;
		}
		highlighting = true;
		String idStrs = bean.getDownUrl();
		if(idStrs == null || idStrs.equals(""))
		{
			return;
		}

		String[] ids = idStrs.split("#");
		if(ids == null || ids.length != 2)
		{
			return;
		}

		int leftId = Integer.parseInt(ids[0]);
		int rightId = Integer.parseInt(ids[1]);
		DecorationItem left = new DecorationItem(leftId, baseRect, packageIndex, true);
		left.pushBlankState();
		addItem(left);
		DecorationItem right = new DecorationItem(rightId, baseRect, packageIndex, false);
		right.pushBlankState();
		addItem(right);
		selectedIndex = -1;
		DecorationItem holder = new DecorationItem(left, right);
		active = true;
		refreshFilters();
		undoStack.push(holder);
		notifyUndoState();
		clearRedoStack();
		updateFilter();
	}

	/**
	 * saveState runs before each image change so undo can restore it; this reads items 0 and 1, so
	 * two items must be listed.
	 */
	private void applyOnline(StoreOnlineBean bean, int packageIndex)
	{
		String idStrs = bean.getDownUrl();
		if(idStrs == null || idStrs.equals(""))
		{
			return;
		}

		String[] ids = idStrs.split("#");
		if(ids == null || ids.length != 2)
		{
			return;
		}

		DecorationItem left = items.get(0);
		left.saveState();
		left.setImageResource(Integer.valueOf(ids[0]));
		DecorationItem right = items.get(1);
		right.saveState();
		right.setImageResource(Integer.valueOf(ids[1]));
		DecorationItem holder = new DecorationItem(left, right);
		active = true;
		refresh(true);
		undoStack.push(holder);
		notifyUndoState();
		clearRedoStack();
		notifyRedoState();
		updateFilter();
	}

	/**
	 * Same as applyOnline, with the images read from the "left" and "right" files under the
	 * package path.
	 */
	private void applyLocal(String packagePath, int packageIndex)
	{
		DecorationItem left = items.get(0);
		left.saveState();
		left.setImagePath(packagePath + File.separator + "left");
		DecorationItem right = items.get(1);
		right.saveState();
		right.setImagePath(packagePath + File.separator + "right");
		DecorationItem holder = new DecorationItem(left, right);
		active = true;
		refresh(true);
		undoStack.push(holder);
		notifyUndoState();
		clearRedoStack();
		notifyRedoState();
		updateFilter();
	}

	/**
	 * The list is created lazily, and each item's tag is its position.
	 */
	private void addItem(DecorationItem item)
	{
		if(items == null)
		{
			items = new LinkedList<>();
		}
		items.addLast(item);
		item.setTag(items.size() - 1);
	}

	/**
	 * Items are read from the package folder; if either bitmap fails to load, nothing is added or
	 * recorded.
	 */
	public void loadPair(String packagePath, int packageIndex)
	{
		if(items != null && (items.size() > 0) && (items.get(0).getIndex() == packageIndex))
		{
			applyLocal(packagePath, packageIndex);
			return;
		}
		highlighting = true;
		DecorationItem left = new DecorationItem(packagePath + File.separator + "left", baseRect, packageIndex, true);
		DecorationItem right = new DecorationItem(packagePath + File.separator + "right", baseRect, packageIndex, false);
		if(left.getBitmap() == null || right.getBitmap() == null)
		{
			return;
		}

		left.pushBlankState();
		addItem(left);
		right.pushBlankState();
		addItem(right);
		selectedIndex = -1;
		DecorationItem holder = new DecorationItem(left, right);
		active = true;
		refreshFilters();
		undoStack.push(holder);
		notifyUndoState();
		clearRedoStack();
		updateFilter();
	}

	private void notifyUndoState()
	{
		if(listener != null)
		{
			if(undoStack != null && !undoStack.isEmpty())
			{
				listener.onUndoStateChanged(true);
			}
			else
			{
				listener.onUndoStateChanged(false);
			}
		}

	}

	private void notifyRedoState()
	{
		if(listener != null)
		{
			if(redoStack != null && !redoStack.isEmpty())
			{
				listener.onRedoStateChanged(true);
			}
			else
			{
				listener.onRedoStateChanged(false);
			}
		}
	}

	/**
	 * Also clears each item's own redo history.
	 */
	public void clearRedoStack()
	{
		if(items != null && items.size() > 0)
		{
			Iterator iterator = items.iterator();
			while(iterator.hasNext())
			{
				DecorationItem item = (DecorationItem) iterator.next();
				item.clearRedoStack();
			}

		}
		if(redoStack != null && !redoStack.isEmpty())
		{
			redoStack.clear();
		}
	}

	public void clearUndoStack()
	{
		if(items != null && items.size() > 0)
		{
			Iterator iterator = items.iterator();
			while(iterator.hasNext())
			{
				DecorationItem item = (DecorationItem) iterator.next();
				item.clearUndoStack();
			}

		}
		if(undoStack != null && !undoStack.isEmpty())
		{
			undoStack.clear();
		}
	}

	/**
	 * Out-of-range positions are ignored; the item is recorded for undo before its image is
	 * released, and the last remaining item becomes selected.
	 */
	private void removeAt(int removePos)
	{
		if(removePos >= items.size() || removePos < 0)
		{
			return;
		}

		DecorationItem item = items.remove(removePos);
		recordAction(item);
		item.releaseImage();
		selectedIndex = items.size() - 1;
		refreshFilters();
		if(listener != null)
		{
			listener.onItemRemoved();
		}
	}

	/**
	 * Removes items from the tail while the last one has this package index, stopping at the first
	 * that does not. It then drops the filter group and clears all history, including the entries
	 * recordAction just pushed.
	 */
	public void removeByGroup(int packageIndex)
	{
		if(items == null || items.isEmpty())
		{
			return;
		}

		while(items.size() > 0)
		{
			DecorationItem item = items.getLast();
			if(item.getIndex() == packageIndex)
			{
				items.remove(item);
				recordAction(item);
				item.releaseImage();
				selectedIndex = items.size() - 1;
				refreshFilters();
				if(listener != null)
				{
					listener.onItemRemoved();
				}
			}
			else
			{
				break;
			}
		}
		filterGroup = null;
		clearUndoStack();
		clearRedoStack();
		notifyUndoState();
		notifyRedoState();
	}

	/**
	 * Before layout the size is only stored; after layout it is centred in clipRect with integer
	 * halves, so view 1080x1920 and size 1080x1350 give top 960 - 675 = 285.
	 */
	public void setSize(int width, int height)
	{
		if(!laidOut)
		{
			viewRect = new RectF(0f, 0f, width, height);
		}
		else
		{
			viewRect.left = clipRect.centerX() - width / 2;
			viewRect.top = clipRect.centerY() - height / 2;
			viewRect.right = viewRect.left + width;
			viewRect.bottom = viewRect.top + height;
			noop();
		}

		baseRect = new RectF(0f, 0f, width, height);
	}

	/**
	 * Needs setup to have run, since it switches off zoom on the GPU view.
	 */
	public void reset()
	{
		items = null;
		filterGroup = null;
		mode = 2;
		if(undoStack != null && !undoStack.isEmpty())
		{
			undoStack.clear();
		}
		if(redoStack != null && !redoStack.isEmpty())
		{
			redoStack.clear();
		}
		gpuMatrix.reset();
		mappedMatrix.reset();
		gpuImageView.setZoomEnable(false);
	}

	/**
	 * Renders the source bitmap through a new group built from the current filters when there are
	 * at least two, otherwise through pass-through.
	 */
	public Bitmap getDestBitmap()
	{
		if(gpuImageView == null)
		{
			return null;
		}
		if(filterGroup != null && filterGroup.getFilterCount() >= 2)
		{
			GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(this.filterGroup.getFilters());
			return gpuImageView.getCurrentBitmap(sourceBitmap, filterGroup);
		}
		else
		{
			return gpuImageView.getCurrentBitmap(sourceBitmap, passThroughFilter);
		}
	}

	public void setEyeDecorationViewListener(EyeDecorationListener eyeDecorationViewListener)
	{
		listener = eyeDecorationViewListener;
	}

	/**
	 * Shows the unfiltered image and, through filterBypassed, stops onDraw from drawing items.
	 */
	public void bypassFilter()
	{
		filterBypassed = true;
		gpuImageView.setFilter(passThroughFilter);
		invalidate();
	}

	/**
	 * With no group, one is rebuilt from the items without reloading bitmaps.
	 */
	public void enableFilter()
	{
		filterBypassed = false;
		if(filterGroup == null)
		{
			refresh(false);
		}
		else
		{
			gpuImageView.setFilter(filterGroup);
		}
		invalidate();
	}

	/**
	 * Mode 1 makes each corner handle move its own corner and passes true as the draw flag.
	 */
	public void setModeOne()
	{
		if(mode == 1)
		{
			return;
		}
		mode = 1;
		invalidate();
	}

	public void setModeTwo()
	{
		if(mode == 2)
		{
			return;
		}
		mode = 2;
		invalidate();
	}

	/**
	 * Lets onDraw draw the selected item again without a touch.
	 */
	public void activate()
	{
		active = true;
		invalidate();
	}

	private void noop()
	{
		/* This method is intentionally empty */
	}

	/**
	 * Callbacks for undo and redo availability, item removal, and whether the warp filter group is
	 * in use.
	 */
	public static abstract interface EyeDecorationListener
	{
		public abstract void onUndoStateChanged(boolean undoable);

		public abstract void onRedoStateChanged(boolean redoable);

		public abstract void onItemRemoved();

		public abstract void onFilterStateChanged(boolean hasItems);
	}
}
