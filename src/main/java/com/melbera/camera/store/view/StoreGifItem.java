/*
 * Shows one GIF category in the store as a title, a "more" button and two content cells of two
 * GIFs each. bind either fills the cells from the first four results already in the bean, or, when
 * the bean has none, asks GifApiClient for them: trending when the lowercased title equals the
 * hot-tab string, otherwise a search for the title limited to 32. It then sends show events chosen
 * by result_style. The listener given at construction is shared by the more button and both cells.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.melbera.camera.R;
import com.melbera.camera.gif.bean.BaseResponse;
import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.store.view.item.GifContentItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.GifApiClient;
import defaultpackage.IDownClickListener;
import defaultpackage.TextStyler;

import java.util.ArrayList;
import java.util.List;

public class StoreGifItem extends RelativeLayout {
    private TextView titleView;
    private GifContentItem contentView1;
    private GifContentItem contentView2;
    private RippleRelativeLayout moreButton;

    private IDownClickListener listener;
    private int style;
    private GifItemBean item;
    private List<TenorResult> results;
	/**
	 * Computed once when the class loads, from the application context's density: 12dp in pixels.
	 */
	public static final int padding = DensityUtils.dpToPx(AppContext.getContext(), 12);


    /**
     * style must be stored before initViews, which reads it to pick the title styling; style 0
     * gets the primary style, 1 the secondary, any other value neither.
     */
    public StoreGifItem(Context context, IDownClickListener listener, int style) {
        super(context);
        this.listener = listener;
        this.style = style;
        results = new ArrayList<TenorResult>();
        initViews();
        setClipChildren(false);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.store_gif_item, this, true);

        titleView = (TextView)findViewById(R.id.title_name);
        moreButton = (RippleRelativeLayout)findViewById(R.id.title_more);
        // Reads item at click time, so it reports the title from the latest bind; the package
        // argument is left null with an empty string and -1.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onPackageClick(item.getTitle(),null,"", -1);
                }
            }
        });

        if (style == 0) {
            TextStyler.applyPrimaryStyle(titleView);
        } else if (style == 1) {
            TextStyler.applySecondaryStyle(titleView);
        }

        contentView1 = (GifContentItem)findViewById(R.id.view_gif_content_1);
        contentView2 = (GifContentItem)findViewById(R.id.view_gif_content_2);
        contentView1.setIDownClickListener(listener);
        contentView2.setIDownClickListener(listener);
    }

    public void bind(GifItemBean item, final int result_style) {
        this.item = item;
        this.setTag(item);

        final String title = item.getTitle();
        // Title text is the category title followed by the gif_stickers string.
        titleView.setText(title + getResources().getString(R.string.gif_stickers));

        if (item.getResults() == null) {
            final String itemId = item.getTitle();
            // Chooses the trending request only when the lowercased title equals the gif_tab_hot
            // string; every other title becomes a search query.
            if (getResources().getString(R.string.gif_tab_hot).equals(itemId.toLowerCase())) {
                GifApiClient.getInstance().getTrendingGifs("", itemId, new GifApiClient.GifResultCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // itemId is fixed when the request is sent, so if the row has since been
                        // bound to another title, or the response carries another id, the response
                        // is dropped. For example, a reply for "cat" arriving after a rebind to
                        // "dog" is ignored.
                        if (response != null && itemId.equals(response.getResponseId()) && itemId.equals(StoreGifItem.this.item.getTitle()) && response instanceof TenorResponse) {
                            TenorResponse responseData = (TenorResponse)response;
                            if (responseData.getResults() != null) {
                                // Results are replaced rather than appended, so a second accepted
                                // response does not pile onto the first.
                                results.clear();
                                results.addAll(responseData.getResults());
                                onTrendingLoaded();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A failed request changes nothing: results and the cells keep what they
                        // held.
                        ;
                    }
                });
            } else {
                // The title serves both as the search query and as the id the response must echo
                // back.
                GifApiClient.getInstance().searchGifs (itemId, itemId, 32, new GifApiClient.GifResultCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response != null && itemId.equals(response.getResponseId()) && itemId.equals(StoreGifItem.this.item.getTitle()) && response instanceof TenorResponse) {
                            TenorResponse responseData = (TenorResponse)response;
                            if (responseData.getResults() != null) {
                                results.clear();
                                results.addAll(responseData.getResults());
                                onTrendingLoaded();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        ;
                    }
                });
            }
        } else {
            // Preloaded path reads indices 0 to 3, so the bean must carry at least four results or
            // get throws IndexOutOfBoundsException.
            results.clear();
            results.addAll(item.getResults());
            contentView1.setData(results.get(0), results.get(1), title);
            contentView2.setData(results.get(2), results.get(3), title);
        }
        // Every event name is "sticker_gif_show_" plus the title, e.g. "sticker_gif_show_cat";
        // result_style 0 and 1 send different sets of four events, and any other value sends none.
        if (result_style == 0){
        	AnalyticsEvents.trackEditorMainpageEntry("sticker_gif_show_" + title);
        	AnalyticsEvents.trackMainGifShow("sticker_gif_show_" + title);
        	AnalyticsEvents.trackStoreMainpageShow("sticker_gif_show_" + title);
        	AnalyticsEvents.trackStoreAllShow("sticker_gif_show_" + title);
        } else if (result_style == 1){
        	AnalyticsEvents.trackStoreShow("sticker_gif_show_" + title);
        	AnalyticsEvents.trackGifShow("sticker_gif_show_" + title);
        	AnalyticsEvents.trackStickerShow("sticker_gif_show_" + title);
        	AnalyticsEvents.trackStoreAllShow("sticker_gif_show_" + title);
        }
    }

    private void onTrendingLoaded() {
    }

    public void onRecycle() {
    }
}
