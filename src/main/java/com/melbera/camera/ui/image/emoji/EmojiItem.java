/*
 * Builds one cell of the emoji grid. The constructor inflates the item layout, gives it a selector
 * background and forces the icon view to the requested pixel size. setItemData then records the
 * EmojiBean and fills the icon either through Glide or through EmojiManager. setIconBitmap lets a
 * caller put a bitmap on the icon directly.
 */
package com.melbera.camera.ui.image.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melbera.camera.R;
import com.melbera.camera.model.EmojiBean;

import defaultpackage.AppContext;
import defaultpackage.EmojiManager;

/**
 * 用来显示Emoji列表中的每个item
 */
public class EmojiItem extends RelativeLayout {
	
	/** Emoji小图标 */
	public ImageView iconView;
	/** 此Item代表的Emoji数据 */
	private EmojiBean itemData;

	public EmojiItem(Context context, int emojiWidth, int emojiHeight) {
		super(context);
		initLayout(emojiWidth, emojiHeight);
	}
	
	private void initLayout(int emojiWidth, int emojiHeight) {
		LayoutInflater.from(getContext()).inflate(R.layout.emoji_item, this, true);
		
		setBackgroundResource(R.drawable.emoji_item_selector);
		
		iconView = (ImageView) findViewById(R.id.emoji);
		// LayoutParams resolves to RelativeLayout.LayoutParams through the superclass. The params
		// are set again after editing so the view asks for a new layout, which makes every cell's
		// icon exactly emojiWidth by emojiHeight pixels.
		LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
		layoutParams.width = emojiWidth;
		layoutParams.height = emojiHeight;
		iconView.setLayoutParams(layoutParams);
	}
	
	public EmojiBean getItemData() {
		return itemData;
	}

	public void setItemData(EmojiBean itemData) {
		this.itemData = itemData;
		
		// Only group 5 items with a non-empty label hand that label to Glide as the image
		// source, showing default_image until it loads; all other items are bound by EmojiManager.
		if (itemData.matchesGroup(5)
				&& !TextUtils.isEmpty(itemData.getLabel())) {
			
			Glide.with(AppContext.getContext())
				.load(itemData.getLabel())
				.placeholder(R.drawable.default_image)
				.into(iconView);
		} else {
			EmojiManager.getInstance().bindEmojiItem(EmojiItem.this, itemData);
		}
	}
	
	public void setIconBitmap(Bitmap bitmap) {
		this.iconView.setImageBitmap(bitmap);
	}

}
