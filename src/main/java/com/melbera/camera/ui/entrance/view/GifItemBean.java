package com.melbera.camera.ui.entrance.view;

import com.melbera.camera.gif.bean.TenorResult;

import defaultpackage.GifItem;

import java.util.List;

/**
 * The GIF row of a store list: a GIF category (its title is the search query) and the GIFs found
 * for it, null until they arrive.
 */
public class GifItemBean implements GifItem<List<TenorResult>> {

    private final String category;
    private List<TenorResult> gifs;

    public GifItemBean(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return category;
    }

    public List<TenorResult> getGifs() {
        return gifs;
    }

    public List<TenorResult> getResults() {
        return gifs;
    }

    public void setGifs(List<TenorResult> gifs) {
        this.gifs = gifs;
    }

    @Override
    public List<TenorResult> get() {
        return gifs;
    }

    @Override
    public int getType() {
        return 8;
    }
}
