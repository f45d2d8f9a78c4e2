/*
 * Wraps a checkable image button, inflated from a layout, so a tab can show either an unchecked or
 * a checked drawable. setPackageName stores the TypedText's text and asks the EmojiManager
 * singleton to bind the tab icon to this item, while setDrawables and setChecked pass straight
 * through to the inner CheckableImageView.
 */
package com.melbera.camera.ui.image.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.widget.CheckableImageView;

import defaultpackage.EmojiManager;
import defaultpackage.TypedText;

public class EmojiCheckableItem extends RelativeLayout {
	
	private CheckableImageView imageView;
	private String packageName;

	public EmojiCheckableItem(Context context) {
		super(context);
		
		initView();
	}
	
	private void initView() {
		
		LayoutInflater.from(getContext()).inflate(R.layout.emoji_checkable_item, this, true);
		// Must run after inflation because findViewById searches the children just attached;
		// setDrawables, setChecked and getImageView all depend on this field.
		imageView = (CheckableImageView) findViewById(R.id.emoji_button);
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(TypedText text) {
		packageName = text.getText();
		EmojiManager.getInstance().bindTabIcon(text, EmojiCheckableItem.this);
	}
	
	public void setDrawables(Drawable uncheckedDrawable, Drawable checkedDrawable) {
		imageView.setDrawables(uncheckedDrawable, checkedDrawable);
	}
	
	public void setChecked(boolean checked) {
		imageView.setChecked(checked);
	}
	
	public ImageView getImageView() {
		return imageView;
	}
     
}
