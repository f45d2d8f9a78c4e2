/*
 * Holds store pages in a pager in the order they were added, and keeps two maps between
 * caller-chosen integer ids and list positions so callers address pages by id. addPage appends a
 * page, records the mapping in both directions and notifies the adapter, which init builds over
 * the same list. The per-id methods turn the id into an index and call one hook on that page,
 * while the bulk methods call a hook on every page in order. Both constructors run init, so the
 * list, the maps and the adapter exist before any other call.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melbera.camera.ui.gallery.GalleryViewPager;

import defaultpackage.StorePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreContentView extends GalleryViewPager{
    /**
     * Shared with the adapter by reference, so changing this list changes what the pager shows;
     * pages are only appended, never removed.
     */
    public ArrayList<IStorePage> pages;
    private StorePagerAdapter adapter;

    /**
     * Filled only by addPage; every per-id method unboxes get(id), so an id never added throws
     * NullPointerException.
     */
    public HashMap<Integer,Integer> indexById;
    public HashMap<Integer,Integer> idByIndex;

    public StoreContentView(Context context) {
        this(context, null);
    }

    public StoreContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        pages = new ArrayList<IStorePage>();
        indexById = new HashMap<Integer, Integer>();
        idByIndex = new HashMap<Integer, Integer>();
        adapter = new StorePagerAdapter(pages);
        this.setAdapter(adapter);
    }

    /**
     * Index is the position just appended: ids 5 then 9 give indexById {5:0, 9:1} and idByIndex
     * {0:5, 1:9}. Reusing an id points indexById at the newer page, while idByIndex keeps both
     * positions.
     */
    public void addPage(int id,IStorePage page){
        pages.add(page);
        indexById.put(id,pages.size() - 1);
        idByIndex.put(pages.size() - 1,id);
        adapter.notifyDataSetChanged();
    }

    public int getPageCount(){
        return pages.size();
    }

    /**
     * Scrolls to the page for id with animation and calls release on it, while every other page
     * gets showLoading.
     */
    public void selectPage(int id){
        int count = pages.size();
        int currentIndex = indexById.get(id);
        for(int i = 0;i<count;i++){
            IStorePage page = pages.get(i);
            if(currentIndex == i){
                this.setCurrentItem(i,true);
                page.release();
            } else{
                page.showLoading();
            }
        }
    }

    /**
     * Walks to the page at id's index and calls hideLoading on it only, stopping there; the other
     * pages are not touched.
     */
    public void refreshPage(int id){
        int count = pages.size();
        int currentIndex = indexById.get(id);
        for(int i = 0;i<count;i++){
            IStorePage page = pages.get(i);
            if(currentIndex == i){
                if(page!=null){
                    page.hideLoading();
                    break;
                }
            }
        }
    }

    /**
     * Calls clearPage on the first non-null page only, then stops.
     */
    public void showFirstPage(){
        int count = pages.size();
        for(int i = 0;i<count;i++){
            IStorePage page = pages.get(i);
            if(page != null){
                page.clearPage();
                break;
            }
        }
    }

    public void reloadPage(int id){
    	int currentIndex = indexById.get(id);
        IStorePage page = pages.get(currentIndex);
        if(page!=null){
        	page.refreshPage();
        }
    }

    public void updatePage(int id,String value,int networkType,boolean loadingFrontPage){
        int currentIndex = indexById.get(id);
        IStorePage page = pages.get(currentIndex);
        if(page!=null){
        	page.loadCategory(value, networkType,loadingFrontPage);
        }
    }

    public void pausePage(int id){
        int currentIndex = indexById.get(id);
        IStorePage page = pages.get(currentIndex);
        if(page!=null){
            page.onPageHide();
        }
    }

    public void resumePage(int id){
        int currentIndex = indexById.get(id);
        IStorePage page = pages.get(currentIndex);
        if(page!=null){
            page.onPageShow();
        }
    }
    
    public void filterAllPages(String pkgId, boolean isNew) {
        int count = pages.size();
        for (int i = 0; i < count; i++) {
        	pages.get(i).showPackage(pkgId,isNew);
        }
    }
    
    public void searchAllPages(String keyword, boolean needAd) {
        int count = pages.size();
        for (int i = 0; i < count; i++) {
        	pages.get(i).showCategory(keyword, needAd);
        }
    }

    /**
     * Reverse of indexById; a position that addPage never filled unboxes null and throws
     * NullPointerException.
     */
    public int getIdForPosition(int position){
        return idByIndex.get(position);
    }

	public void refreshAllPages() {
		int count = pages.size();
        for (int i = 0; i < count; i++) {
        	pages.get(i).showFailure();
        }
	}

}
