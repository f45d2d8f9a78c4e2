/*
 * Bottom bar holding a horizontal list of frame templates, which is looked up once inflation
 * finishes; setTemplateEnabled passes its flag to the adapter's preview setting and does nothing
 * while no adapter is set.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melbera.camera.R;
import com.melbera.camera.widget.HorizontalListView;

import defaultpackage.PhotoFrameAdapter;

public class FrameBarView extends FrameLayout {
	private HorizontalListView templateList;
	private PhotoFrameAdapter adapter;

	public FrameBarView(Context context) {
		this(context, null);
	}

	public FrameBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FrameBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The list can be found only once inflation has finished, so templateList stays null
		// before onFinishInflate.
		templateList = (HorizontalListView) findViewById(R.id.frame_template_list);

	}

	public void setTemplateEnabled(boolean supported) {
		if (adapter != null) {
			adapter.setPreviewEnabled(supported);
		}
	}

}
