/*
 * Renders a store page as a list made of a spacer item followed by two-column rows of square
 * cells, built from storeBean's child modules. Which constructor ran sets the mode: a positive
 * filterValue makes renderPage use onLayoutDone, which gathers every type-2 group's children whose
 * numeric param equals filterValue; otherwise onTryRender lays out the children of the one module
 * whose id equals moduleId. Each mode stores the rows in items, installs a new StoreRowAdapter on
 * listView and shows error or content. renderPage hides a loading indicator first and hides the
 * page when storeBean is null.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.text.TextUtils;

import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.ActionCallback;
import defaultpackage.DensityUtils;
import defaultpackage.GifItem;
import defaultpackage.IDownClickListener;
import defaultpackage.ScreenInfo;
import defaultpackage.StoreDataPage;
import defaultpackage.StoreListItem;
import defaultpackage.StoreRowAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreMorePage extends StorePage {
    private String moduleId;
    private int filterValue;

    public StoreMorePage(Context context, IDownClickListener listener, ActionCallback n, String moduleId, int networkType) {
        super(context, listener, n, networkType);
        this.moduleId = moduleId;
    }

    /**
     * Leaves moduleId null; filterValue must be positive for the filter mode, since zero or less
     * falls back to module-id matching.
     */
    public StoreMorePage(Context context, IDownClickListener listener, ActionCallback n, int filterValue, int networkType) {
        super(context, listener,n, networkType);
        this.filterValue = filterValue;
    }

    @Override
    protected void renderPage() {
        // loadMore decides which loading indicator is hidden before rendering.
        if(loadMore){
            hideLoading2();
        }else {
            hideFooterLoading();
        }
        if (storeBean == null) {
            onPageHide();
        } else {
            if (filterValue > 0){
                onLayoutDone();
            }else{
                onTryRender();
            }
        }
    }
    
    private void onTryRender() {
    	ArrayList<GifItem> tempItems = null;
        // With no child modules nothing below runs, so the adapter, items and visible state stay
        // as they were.
        ArrayList<StoreOnlineBean> moreBeans = storeBean.getChildModules();

        if (moreBeans != null && moreBeans.size() > 0) {
            tempItems = new ArrayList<GifItem>();
            int rowWidth = ScreenInfo.screenWidth;
        	int marginSize = ScreenInfo.dpToPx(8);
            int columns = 2;
            int itemWidth = 0;
            int itemHeight = 0;

            for (StoreOnlineBean oBean : moreBeans) {

                // Only the module whose id equals moduleId is used; the break below ends the loop
                // after the first match of any type, and a match that is not type 2 leaves the
                // list empty, which shows the error.
                if (!TextUtils.equals(oBean.getId(), moduleId)){
                    continue;
                }

            	if (oBean.getType() == 2) {
                    StoreListItem listItem = new StoreListItem();
                	listItem.setCount(DensityUtils.dpToPx(getContext(), 10));
                    tempItems.add(listItem);

                	// Three 8dp gaps are taken from the screen width and the rest is split between
                	// two columns: 1080px wide at 3x density gives (1080 - 72) / 2 = 504px, and
                	// cells are square.
                	itemWidth = (rowWidth - marginSize * 3) / columns;
                	itemHeight = itemWidth;

                    ArrayList<StoreOnlineBean> tempBeans = oBean.getChildModules();
                    // Rows are rounded up: 5 children give 2 rows plus 1, cut as [0,2), [2,4) and
                    // [4,5). With no children rows is forced to 1, but the start < end check adds
                    // no row, so only the spacer remains.
                    int rows = tempBeans.size() / columns;
                    if (tempBeans.size() % columns != 0) {
                        rows += 1;
                    }
                    if (rows == 0) {
                        rows = 1;
                    }

                	int start = 0;
                	int dataIndex = 0;
                	for (int i = 0; i < rows; i++) {
                		int end = start + columns;
                		if (end > tempBeans.size()) {
                            end = tempBeans.size();
                		}

                		if (start < end) {
                            // subList is a view over tempBeans, so each row shares the module's
                            // list rather than holding a copy.
                            List<StoreOnlineBean> moreList = tempBeans.subList(start, end);
                            StoreDataPage mPage = new StoreDataPage(moreList);
                	        mPage.setColumnCount(2);
                	        mPage.setItemWidth(itemWidth);
                	        mPage.setItemHeight(itemHeight);
                	        // Row index starts at 1 and counts every pass of the loop.
                	        mPage.setRowIndex(dataIndex + 1);
                            // Content type comes from storeBean's name: filter 1, sticker 3,
                            // template 7; any other name leaves the row's default.
                            if (TextUtils.equals(storeBean.getName(), "filter")) { // 特效
                                mPage.setContentType(1);
                            } else if (TextUtils.equals(storeBean.getName(), "sticker")) { // 贴纸
                                mPage.setContentType(3);
                            } else if (TextUtils.equals(storeBean.getName(), "template")) { // 图文
                                mPage.setContentType(7);
                            }
                	        tempItems.add(mPage);
                	        start = end;
                		}
                		dataIndex++;
                	}
                }
                break;
            }

            items = tempItems;
            
            // A new adapter is made on every render, so earlier rows are replaced rather than
            // merged.
            StoreRowAdapter adapter = new StoreRowAdapter(activity, items, 3, navigator);
            adapter.setItems(items);
            listView.setAdapter(adapter);
            if (items.size() == 0) {
                showError();
            } else {
                showContent();
            }
        }

	}

    private void onLayoutDone() {
        ArrayList<GifItem> tmpItems = null;
        ArrayList<StoreOnlineBean> packs = storeBean.getChildModules();

        if (packs != null && packs.size() > 0) {
            tmpItems = new ArrayList<GifItem>();
            // filterPacks holds one synthetic group f whose children collect the matches, so the
            // layout loop below runs once with a single spacer.
            ArrayList<StoreOnlineBean> filterPacks = new ArrayList<StoreOnlineBean>();
            StoreOnlineBean f = new StoreOnlineBean();
            f.setChildModules(new ArrayList<StoreOnlineBean>());
            filterPacks.add(f);
            for (StoreOnlineBean p : packs) {
                if (p.getType() == 2) {
                    ArrayList<StoreOnlineBean> mPacks = p.getChildModules();
                    for (StoreOnlineBean oBean : mPacks) {
                        if (!TextUtils.isEmpty(oBean.getParam())) {
                            try {
                                // A param of "3" with filterValue 3 is kept; a non-numeric param
                                // throws inside the try and that entry is skipped.
                                int categoryValue = Integer.valueOf(oBean.getParam());
                                if (categoryValue == filterValue) {
                                    boolean filterRepated = false;
                                    // Duplicates are judged by package name and the first one
                                    // found is kept; a null package name throws inside the same
                                    // try, so that entry is skipped too.
                                    for (StoreOnlineBean fBean : f.getChildModules()) {
                                        if (fBean.getPkgName().equals(oBean.getPkgName())) {
                                            filterRepated = true;
                                            break;
                                        }
                                    }

                                    if (!filterRepated) {
                                        f.getChildModules().add(oBean);
                                    }
                                }
                            } catch (Exception e) {
                                // Entries whose param is not a number are skipped.
                            }
                        }
                    }
                }
            }

            int dataIndex = 0;
            for (StoreOnlineBean fPack : filterPacks) {
            	int rowWidth = ScreenInfo.screenWidth;
            	int marginSize = ScreenInfo.dpToPx(8);
            	int columns = 2;
            	int itemWidth = 0;
            	int itemHeight = 0;

                StoreListItem listItem = new StoreListItem();
                listItem.setCount(DensityUtils.dpToPx(getContext(), 10));
                tmpItems.add(listItem);

                itemWidth = (rowWidth - marginSize * 3) / columns;
                itemHeight = itemWidth;

                ArrayList<StoreOnlineBean> tempBeans = fPack.getChildModules();
                // Same rounded-up split into rows of two as in onTryRender.
                int rows = tempBeans.size() / columns;
                if (tempBeans.size() % columns != 0) {
                    rows += 1;
                }
                if (rows == 0) {
                    rows = 1;
                }

                int start = 0;
                for (int i = 0; i < rows; i++) {
                    int end = start + columns;
                    if (end > tempBeans.size()) {
                        end = tempBeans.size();
                    }

                    if (start < end) {
                        List<StoreOnlineBean> moreList = tempBeans.subList(start, end);
                        StoreDataPage mPage = new StoreDataPage(moreList);
                        mPage.setColumnCount(2);
                        mPage.setItemWidth(itemWidth);
                        mPage.setItemHeight(itemHeight);
                        mPage.setRowIndex(dataIndex + 1);
                        if (TextUtils.equals(storeBean.getName(), "filter")) { // 特效
                            mPage.setContentType(1);
                        } else if (TextUtils.equals(storeBean.getName(), "sticker")) { // 贴纸
                            mPage.setContentType(3);
                        } else if (TextUtils.equals(storeBean.getName(), "template")) { // 图文
                            mPage.setContentType(7);
                        }
                        tmpItems.add(mPage);
                        start = end;
                    }
                    dataIndex ++;
                }
            }

            items = tmpItems;

            StoreRowAdapter adapter = new StoreRowAdapter(activity, items, 3, navigator);
            adapter.setItems(items);
            listView.setAdapter(adapter);
            if (items.size() == 0) {
                showError();
            } else {
                showContent();
            }
        }
    }
}
