/*
 * Bottom bar that lists mirror templates horizontally and reports the one chosen. setTemplates
 * builds a CollageTemplateAdapter for the templates and ratio, and it wires item taps to highlight
 * the item and pass its template to the callback. The base image can arrive before or after
 * setTemplates: it is kept and handed to the adapter for async background loading in either order.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.widget.HorizontalListView;

import defaultpackage.CollageTemplateAdapter;
import defaultpackage.PolygonGroup;
import defaultpackage.SelectionListener;

import java.util.ArrayList;

/**
 * 镜像界面
 */
public class MirrorBarView extends RelativeLayout {

	private HorizontalListView templateList;

	private CollageTemplateAdapter adapter;

	private SelectionListener callback;

	private Bitmap baseBitmap;
	private BitmapBean baseBean;

	private ImageEditActivity activity;

	public MirrorBarView(Context context) {
		this(context, null);
	}

	public MirrorBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MirrorBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Casts the context, so the view must be inflated with an ImageEditActivity as its context
		// or construction throws ClassCastException.
		activity = (ImageEditActivity) getContext();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		templateList = (HorizontalListView) findViewById(R.id.mirror_template_list);
	}

	public void setTemplates(ArrayList<PolygonGroup> templates, Ratio.RATIO ratio,
			SelectionListener callback) {
		this.callback = callback;
		adapter = new CollageTemplateAdapter(getContext(), templates, ratio);
		// Applies a base image that was given before this adapter existed.
		if (baseBitmap != null) {
			adapter.loadBackgroundAsync(baseBitmap, baseBean);
		}
		templateList.setAdapter(adapter);
		templateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				adapter.highlightItem(position, view);
				if (MirrorBarView.this.callback != null) {
					MirrorBarView.this.callback.onItemSelected(adapter
							.getTemplate(position));
				}
			}
		});
	}

	public void selectFirst() {
		// Needs setTemplates first; adapter stays null until then.
		adapter.setSelectedPosition(0);
	}

	public void setBaseImage(Bitmap image, BitmapBean bean) {
		baseBitmap = image;
		baseBean = bean;
		if (adapter != null) {
			adapter.loadBackgroundAsync(image, bean);
		}
	}

	public Bitmap getBaseBitmap() {
		return baseBitmap;
	}
}
