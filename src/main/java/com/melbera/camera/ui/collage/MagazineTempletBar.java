/*
 * A horizontal bar of magazine collage templates for CollageActivity. It shares the activity's own
 * lists of source bitmaps and beans and resizes them to the number of pictures each template
 * needs. onFinishInflate finds the RecyclerView, and setup must run next because it creates the
 * adapter that the other methods use. Tapping a template that is not installed starts a store
 * download. An installed template that passes the version check goes through selectItem, which
 * loads the template's resources from its APK. selectItem then reports a background, its
 * width-to-height ratio and the bean to the listener.
 */
package com.melbera.camera.ui.collage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melbera.camera.R;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.widget.HRecyclerView;

import defaultpackage.DensityUtils;
import defaultpackage.FileElement;
import defaultpackage.FileUtils;
import defaultpackage.ItemClickHost;
import defaultpackage.MagazineAdapter;
import defaultpackage.MagazineResourceLoader;
import defaultpackage.MagazineTempletListener;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.ResourceDataManager;
import defaultpackage.ResourceElement;
import defaultpackage.ApkResourceLoader;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.VersionChecker;

import java.util.ArrayList;
import java.util.List;

public class MagazineTempletBar extends LinearLayout {
    public HRecyclerView recyclerView;
    public MagazineAdapter adapter;
    MagazineTempletListener selectionListener;
    // 下载相关的变量
    private List<StoreOnlineBean> storeBeans;
    private MagazineBean selectedMagazine;
    /**
     * -1 means nothing is selected, so the first selectItem call always loads the template.
     */
    private int selectedIndex = -1;
    private int sourceCount = 0;
    /**
     * Field initialisers run once super() has returned, so getContext() is available here. The
     * context must be a CollageActivity.
     */
    private CollageActivity activity = (CollageActivity) getContext();
    /**
     * These are the activity's own list objects, so trimming and filling them here changes the
     * activity's data directly.
     */
    private ArrayList<Bitmap> sourceBitmaps = activity.sourceBitmaps;
    private ArrayList<BitmapBean> sourceBitmapBeans = activity.bitmapBeans;

    public MagazineTempletBar(Context context) {
        this(context, null);
    }

    public MagazineTempletBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagazineTempletBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // sourceCount keeps the number of pictures present at creation. Trimming removes the
        // pictures at indices before it last.
        sourceCount = sourceBitmaps.size();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (HRecyclerView) findViewById(R.id.collage_magazine_listview);
    }

    public void setup(MagazineTempletListener selectionListener) {
        this.selectionListener = selectionListener;
        adapter = new MagazineAdapter(getContext());
        // The adapter is loaded for the number of pictures present right now.
        adapter.loadMagazines(sourceBitmaps.size());
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // When getChildAdapterPosition returns 0 the item gets 16dp on the left and 8dp on
                // the right. Every other item gets only 8dp on the right.
                if (parent.getChildAdapterPosition(view) == 0) {
                    int dp16 = DensityUtils.dpToPx(16.0f);
                    int dp8 = DensityUtils.dpToPx(8.0f);
                    outRect.left = dp16;
                    outRect.right = dp8;
                } else {
                    outRect.right = DensityUtils.dpToPx(8.0f);
                }
            }
        });

        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView, adapter);
        adapter.setItemClickHelper(helper);
        helper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView parent, View view, int position,
                                    long id) {
                // The tapped bean comes from the adapter's current list.
                selectedMagazine = adapter.getItems().get(position);
                if (!ItemClickHost.isInstalled(selectedMagazine.getPackageName())) {//未安装
                                        /*下载*/
                    StoreOnlineBean bean = null;
                    // Looks up the store bean with the same package name among the beans loaded at
                    // the end of setup. The tap ends once the download starts, and the selection
                    // does not change.
                    for (StoreOnlineBean temp : storeBeans) {
                        if (TextUtils.equals(temp.getPkgName(), selectedMagazine.getPackageName())) {
                            bean = temp;
                            break;
                        }
                    }
                    StoreDownloadManager.getInstance().download(bean, 5);
                    return;
                } else if (!VersionChecker.checkVersion((Activity) getContext(), 5, selectedMagazine.getVersionCode())) {
                    return;
                }
                selectItem(position);
            }

        });

        storeBeans = StoreDataManager.getInstance().getBeans(1);
    }

    public boolean selectByPackageName(String packageName) {
        // An empty name with only one item returns false and selects nothing. Otherwise an empty
        // or unknown name falls back to position 0.
        if (TextUtils.isEmpty(packageName) && adapter.getItems().size() == 1) {
            return false;
        }

        int selectPosition = 0;
        if (!TextUtils.isEmpty(packageName)) {
            ArrayList<MagazineBean> beans = (ArrayList<MagazineBean>) adapter.getItems();
            for (int i = 0; i < beans.size(); i++) {
                String bgName = beans.get(i).getPackageName();
                if (!TextUtils.isEmpty(bgName) && bgName.equals(packageName)) {
                    selectPosition = i;
                    break;
                }
            }
        }

        adapter.setSelectedPosition(selectPosition);
        // Resetting selectedIndex makes selectItem treat the position as new, so the template is
        // reloaded even when it is already selected.
        selectedIndex = -1;
        selectItem(selectPosition);
        recyclerView.setSelectionNoAni(selectPosition);
        return true;
    }

    /*刷新选中素材*/
    public void refreshSelection(String packageName) {
        // The adapter is always reloaded for the current picture count. When the named template
        // sits at the adapter's selected position, the selection resets to 0. For example, a name
        // at index 2 with index 2 selected gives a reload and then selection 0. An empty or
        // unknown name is treated as position 0.
        int selectPosition = 0;
        if (!TextUtils.isEmpty(packageName)) {
            ArrayList<MagazineBean> beans = (ArrayList<MagazineBean>) adapter.getItems();
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getPackageName().equals(packageName)) {
                    selectPosition = i;
                    break;
                }
            }
        }

        if (selectPosition == adapter.getSelectedPosition()) {
            adapter.loadMagazines(sourceBitmaps.size());
            adapter.setSelectedPosition(0);
            selectedIndex = 0;
        } else {
            adapter.loadMagazines(sourceBitmaps.size());
        }
    }

    private void selectItem(final int position) {
        // Tapping the selected item again only reports onTemplateLoaded. Any other item first resets
        // the selection, then loads.
        if (selectedIndex == position) {
            /* 再次选中 */
            selectionListener.onTemplateLoaded(position);
            return;
        } else {
            selectionListener.onTemplateDismiss();
        }

        selectedIndex = position;
        // Hides the activity's pop menu so it does not stay open over a new template.
        if (activity.popMenu.getVisibility() == VISIBLE) {
            activity.popMenu.setVisibility(GONE);
        }
        adapter.setSelectedPosition(position);

        MagazineBean bean = adapter.getItems().get(position);
        if (bean == null)
            return;

        // When growing, the list is first cut back to the original pictures and copies are then
        // added from the start. For example, [a,b] with sourceCount 2 and a template needing 5
        // becomes [a,b,a,b,a]. A later template needing 3 removes index 2 and gives [a,b,b].
        int srcCount = bean.getSrcImageNum();
        if (srcCount > sourceBitmaps.size()) {
            trimSourceBitmaps(sourceCount);
            fillSourceBitmaps(srcCount);
            activity.getMagazineLayout().setSourceBitmaps(sourceBitmaps);
        } else if (srcCount < sourceBitmaps.size()) {
            trimSourceBitmaps(srcCount);
            activity.getMagazineLayout().setSourceBitmaps(sourceBitmaps);
        }

        // The bean used to load the template is the one with the same package name among
        // ResourceDataManager's magazines for srcCount pictures. If there is none, nothing is
        // reported.
        ArrayList<MagazineBean> beans = ResourceDataManager.getInstance().getMagazinesByType(srcCount, false);
        MagazineBean taget = null;
        for (MagazineBean bean2 : beans) {
            if (TextUtils.equals(bean2.getPackageName(), bean.getPackageName())) {
                taget = bean2;
                break;
            }
        }

        if (taget == null)
            return;

        // 加载资源
        Resources resources = ApkResourceLoader.loadResources(getContext(), taget.getApkUrl());
        if (resources == null) {
            return;
        }

        int frameId = MagazineResourceLoader.getFrameId(resources, taget);
        String gifPath = MagazineResourceLoader.getGifPath(getContext(), taget);
        int width;
        int height;
        Object background;
        // Background sources are tried in order: a frame resource id above 0, then an existing
        // file at the gif path, then a bitmap from loadBackground.
        if (frameId > 0) {
            ResourceElement element = new ResourceElement(resources,
                    MagazineResourceLoader.buildTemplateNames(frameId), 40, taget.getPackageName());
            width = element.getWidth();
            height = element.getHeight();
            background = element;
        } else if (FileUtils.exists(gifPath)) {
            try {
                FileElement element = new FileElement(gifPath);
                width = element.getWidth();
                height = element.getHeight();
                background = element;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            background = MagazineResourceLoader.loadBackground(getContext(), taget);
            if (background == null)
                return;
            width = ((Bitmap) background).getWidth();
            height = ((Bitmap) background).getHeight();
        }
        // The ratio is width over height. For example, 600 by 800 gives 0.75.
        float ratio = (float) ((double) width * 1.0 / (double) height);
        selectionListener.onTemplateSelected(background, position, ratio, taget);
    }

    public boolean hasMultipleItems() {
        // This is true only when the adapter and its list exist and the list holds more than one
        // item.
        return  (adapter != null && (adapter.getItems() != null) )? (adapter.getItems().size() > 1):false;
    }

    /*当前选中素材ID*/
    public String getCurrentMagazinePkgName() {
        // An empty string is returned when there is at most one item or the selected position is
        // out of range.
        if (hasMultipleItems()) {
            int position = adapter.getSelectedPosition();
            // 位置合理
            if (position >= 0 && position < adapter.getItems().size()) {
                MagazineBean bean = adapter.getItems().get(position);
                if(bean != null) {
                    return bean.getPackageName();
                }
            }
        }
        return "";
    }

    /*如果 bitmap < layout，补*/
    private void fillSourceBitmaps(int srcCount) {
        // The list must hold at least one picture. Copies are taken from index 0 upward, and the
        // indices can reach copies added in the same pass, so the source pictures repeat in a
        // cycle. The recursion repeats until the size reaches srcCount.
        int size = sourceBitmaps.size();
        for (int i = 0; i < srcCount - size; i++) {
            if (sourceBitmaps.size() < srcCount) {
                sourceBitmaps.add(sourceBitmaps.get(i));
                sourceBitmapBeans.add(sourceBitmapBeans.get(i));
            }
        }
        if (sourceBitmaps.size() < srcCount) {
            fillSourceBitmaps(srcCount); //如果没填满，递归调用此方法填满
        }
    }

    /*如果 bitmap > layout，减*/
    private void trimSourceBitmaps(int srcCount) {
        // Removes at index sourceCount, so the padded copies go first; once none are left, the
        // last picture goes. The beans list is trimmed in step.
        if (sourceBitmaps.size() > srcCount) {
            // The index is clamped to the last element. For example, with sourceCount 2 and [a,b]
            // trimmed to 1, index min(2,1)=1 removes b.
            int index = Math.min(sourceCount, sourceBitmaps.size() - 1);
            sourceBitmaps.remove(index);
            sourceBitmapBeans.remove(index);
        }
        if (sourceBitmaps.size() > srcCount) {
            trimSourceBitmaps(srcCount); //如果没裁剪到底，递归调用此方法直到相等
        }
    }

}
