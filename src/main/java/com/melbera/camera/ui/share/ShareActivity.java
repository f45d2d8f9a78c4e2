/*
 * Shows a finished picture and lets the user send it to other apps. onCreate chooses a layout by
 * whether the device shows a navigation bar, binds views, takes the bitmap cached on the
 * application, reads the share Uri and origin from the intent, then builds a BitmapBean and a
 * horizontal list of share targets. A tap on a target either opens a bottom-sheet dialog of
 * further targets, takes the local-print path, or hands the picture to the chosen installed app,
 * counting successful shares. start4 supplies the intent extras read here, and onDestroy dismisses
 * the dialog, unbinds views and recycles the bitmap.
 */
package com.melbera.camera.ui.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.entrance.EntranceActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.DensityUtils;
import defaultpackage.GifItem;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.ResourceDataManager;
import defaultpackage.SharePanel;
import defaultpackage.ShareAdapter;
import defaultpackage.ShareDialog;
import defaultpackage.ShareListAdapter;
import defaultpackage.ShareUtils;
import defaultpackage.StateChecks;
import defaultpackage.TextStyler;
import defaultpackage.UserSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends XActivity  {

    @Bind(R.id.share_top_rl)
    RelativeLayout mShareTopRl;
    @Bind(R.id.share_back_iv)
    ImageView mShareBackIv;
    @Bind(R.id.share_home_iv)
    ImageView mShareHomeIv;
    @Bind(R.id.share_save_or_share)
    TextView mShareSaveOrShare;
    @Bind(R.id.share_picture_iv)
    ImageView mSharePicIv;
    @Bind(R.id.share_save_tv)
    TextView mShareSaveIv;
    @Bind(R.id.share_contitue_tv)
    TextView mShareConTv;
    @Bind(R.id.share_for_picture_tv)
    TextView mSharePicTv;
    @Bind(R.id.share_rv)
    RecyclerView mShareRv;
    @Bind(R.id.ad_content)
    RelativeLayout mAdLayout;

    /**
     * Set once in initView; decides which of the two share layouts is inflated.
     */
    private boolean hasNavBar;
    /**
     * Built from shareUri and fromWhere; its type drives every isStateZeroToThree and isStateOne
     * check below.
     */
    private BitmapBean shareBean;
    /**
     * Owned by this activity after it is taken from the application cache, and recycled in
     * onDestroy.
     */
    private Bitmap shareBitmap;
    private Uri shareUri;
    /**
     * Origin code from the intent; 2 gives bean type 4, any other value type 3.
     */
    private int fromWhere;
    private boolean homeClicked = false;

    private ShareListAdapter shareAdapter;
    /**
     * Guards against opening a second share dialog while one is showing; reset by the dialog's
     * dismiss listener.
     */
    private boolean dialogShowing = false;
    private ShareDialog bottomDialog;
    private RecyclerView dialogRecycler;
    private ShareAdapter dialogAdapter;
    /**
     * Reused across dialog openings and cleared before each refill, so reopening does not
     * duplicate entries.
     */
    private List<GifItem> dialogItems = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, since it inflates the layout, binds the fields and builds the
        // share bean.
        initView(savedInstanceState);
        loadData();
        setupViews();
    }

    /**
     * The two layouts must both hold every id bound by ButterKnife, because the same binder is
     * used for either.
     */
    private void initView(Bundle savedInstanceState){
        hasNavBar = hasNavigationBar(this);
        if (hasNavBar){
            setContentView(R.layout.activity_share_navigation_bar);
        }else{
            setContentView(R.layout.activity_share);
        }

        // Binding has to follow setContentView, since it looks the ids up in the layout just
        // inflated.
        ButterKnife.bind(this);

        mShareTopRl.setBackgroundResource(R.drawable.store_top_panel_bg);
        mShareSaveOrShare.setTextColor(getResources().getColor(R.color.title_color));
        TextStyler.applyMainStyle(mShareSaveOrShare);
        TextStyler.applyLightStyle(mShareSaveIv);
        TextStyler.applyLightStyle(mShareConTv);
        TextStyler.applyLightStyle(mSharePicTv);

        // The application's cached bitmap is taken and its cache cleared right away, so only this
        // activity holds it and recycles it on destroy.
        shareBitmap = AppApplication.getInstance().getCachedBitmap();
        AppApplication.getInstance().clearCachedBitmap();

        mSharePicIv.setImageBitmap(shareBitmap);

        Intent intent = getIntent();
        // The intent must carry shareUri, because initShareBean calls getPath on it; fromWhere
        // falls back to 1 when absent.
        shareUri = intent.getParcelableExtra("shareUri");
        fromWhere = intent.getIntExtra("fromWhere", 1);

        initShareBean();
        initShareList();
        setupAd();
    }

    /**
     * Example: start4 with fromWhere 2 gives type 4; a missing extra yields the default 1 and so
     * type 3.
     */
    private void initShareBean() {
        shareBean = new BitmapBean();
        shareBean.uri = shareUri;
        shareBean.path = shareUri.getPath();
        if (fromWhere == 2) {
            shareBean.type = 4;
        } else {
            shareBean.type = 3;
        }
    }

    /**
     * The isStateZeroToThree result picks category 1 or 2 for ShareUtils.getShareItems, and the
     * last argument is the negation of isStateOne. A null result leaves the list empty rather than
     * failing.
     */
    private void initShareList() {
        boolean isOne = StateChecks.isStateZeroToThree(shareBean.type);
        boolean isThree = StateChecks.isStateOne(shareBean.type);

        shareAdapter = new ShareListAdapter();
        List<GifItem> items = new ArrayList<>();

        List<ShareImageItem.ItemData> dataList = ShareUtils.getShareItems(this, isOne ? 1 : 2, true, !isThree);

        if (dataList != null) {
            for (ShareImageItem.ItemData data : dataList) {
                ShareAdapter.Item item = new ShareAdapter.Item();
                item.setData(data);
                items.add(item);
            }
        }

        shareAdapter.setItems(items);
        mShareRv.setAdapter(shareAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mShareRv.setLayoutManager(linearLayoutManager);
        setupItemClick(mShareRv, shareAdapter);
    }

    /**
     * Shared by the main list only; the adapter passed in is the source the tapped position is
     * read from.
     */
    private void setupItemClick(RecyclerView recycler, final ShareAdapter adaptor) {
        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recycler, adaptor);
        helper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // Taps on entries that are not ShareAdapter.Item are ignored.
                GifItem gifItem = adaptor.getItems().get(position);
                if (gifItem instanceof ShareAdapter.Item) {
                    ShareImageItem.ItemData data = ((ShareAdapter.Item) gifItem).getData();
                    String packageName = data.getPackageName();

                    boolean isSquare = StateChecks.isStateZeroToThree(shareBean.type);
                    // an item without a package opens the full share dialog
                    if (packageName == null) {
                        // A second tap while the dialog is open does nothing, because
                        // dialogShowing stays true until dismissal.
                        if (!dialogShowing) {
                            dialogShowing = true;
                            showShareDialog();
                        }
                    } else if (packageName.equals("print_local")) {
                        startLocalPrint();
                    } else if (ShareUtils.isAppInstalled(getApplication(), packageName)) {
                        boolean b = false;
                        // Instagram is sent a Uri, squared through SharePanel.makeSquareImage when
                        // the bean type passes isStateZeroToThree; any other app gets the whole
                        // bean through shareBitmapBean.
                        if ("com.instagram.android".equals(data.getPackageName())) {
                            if(isSquare){
                                b = ShareUtils.shareUri(ShareActivity.this, data.getPackageName(), data.getActivityName(), SharePanel.makeSquareImage(shareBean.uri), StateChecks.isStateZeroToThree(shareBean.type));
                            } else {
                                b = ShareUtils.shareUri(ShareActivity.this, data.getPackageName(), data.getActivityName(), shareBean.uri, StateChecks.isStateZeroToThree(shareBean.type));
                            }
                        } else {
                            b = ShareUtils.shareBitmapBean(AppApplication.getInstance(), data.getPackageName(), data.getActivityName(), shareBean);
                            if (isSquare) {
                                // For square-type pictures the package and activity of the target
                                // just used are recorded with ResourceDataManager.
                                ResourceDataManager.getInstance().updateCachedPair(data.getPackageName(), data.getActivityName());
                            }
                        }

                        // A false result shows the same not_install toast as an app that is
                        // missing, so the user sees one message for both cases.
                        if (b) {
                            AnalyticsEvents.trackPreviewClick("preview_share_channel_" + data.getChannelName());
                            // On success the share is tracked under the target's channel name and
                            // the daily operate-app count goes up by one.
                            UserSettings.setOperateAppCntPerDay(UserSettings.getOperateAppCntPerDay() + 1);
                        } else {
                            Toast toast = Toast.makeText(AppApplication.getInstance(), R.string.not_install, Toast.LENGTH_SHORT);
                            toast.show();
                            // Each toast is also passed to VdsAgent after showing, as with the
                            // dialog in showShareDialog.
                            VdsAgent.showToast(toast);
                        }
                    } else {
                        Toast toast = Toast.makeText(AppApplication.getInstance(), R.string.not_install, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including coming back from a share target app.
        SharePanel.saveShareImages();
    }

    /**
     * Does nothing without a bean, and starts its thread only when the bean is marked isAble and
     * its type passes isStateZeroToThree.
     */
    private void startLocalPrint() {
        if (shareBean == null) {
            return;
        }

        boolean isAble = shareBean.isAble;
        boolean isOnePattern = StateChecks.isStateZeroToThree(shareBean.type);
        if (isAble && isOnePattern) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                }
            }.start();
        }
    }

    /**
     * Builds a new dialog, adapter and item list on every call, filling them from
     * ShareUtils.getMoreShareItems; a null list leaves the grid empty.
     */
    private void showShareDialog() {
        bottomDialog = new ShareDialog(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_share_img_bottom, null, false);
        dialogRecycler = (RecyclerView) dialogView.findViewById(R.id.rv_share);
        dialogAdapter = new ShareAdapter();
        dialogItems.clear();
        List<ShareImageItem.ItemData> dataList = ShareUtils.getMoreShareItems(this, StateChecks.isStateZeroToThree(shareBean.type));
        if (dataList != null) {
            for (ShareImageItem.ItemData data : dataList) {
                ShareAdapter.Item item = new ShareAdapter.Item();
                item.setData(data);
                dialogItems.add(item);
            }
        }
        dialogAdapter.setItems(dialogItems);
        dialogRecycler.setAdapter(dialogAdapter);

        // The targets are shown in a grid four columns wide.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 4);
        dialogRecycler.setLayoutManager(linearLayoutManager);
        setupDialogItemClick(dialogRecycler, dialogAdapter);

        // Content is set before the design_bottom_sheet view is looked up in the dialog's window,
        // so the sheet exists when its behavior is fetched.
        bottomDialog.setContentView(dialogView);

        BottomSheetBehavior from = BottomSheetBehavior.from(bottomDialog.getWindow().findViewById(R.id.design_bottom_sheet));
        // Peek height is 375 dp turned into pixels for this screen, so the sheet first opens to
        // that height.
        from.setPeekHeight(DensityUtils.dp2px(this, 375.0F));
        bottomDialog.show();
        VdsAgent.showDialog((Dialog) bottomDialog);
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the flag lets the next tap on the "more" entry open a fresh dialog.
                dialogShowing = false;
            }
        });
    }

    /**
     * Mirrors setupItemClick for the dialog's grid, with no branch that opens another dialog;
     * print, Instagram, other apps, tracking and toasts follow the same rules.
     */
    private void setupDialogItemClick(RecyclerView recycler, final ShareAdapter adaptor) {
        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recycler, adaptor);
        helper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                GifItem gifItem = adaptor.getItems().get(position);
                if (gifItem instanceof ShareAdapter.Item) {
                    ShareImageItem.ItemData data = ((ShareAdapter.Item) gifItem).getData();
                    String packageName = data.getPackageName();

                    boolean isSquare = StateChecks.isStateZeroToThree(shareBean.type);
                    if (packageName.equals("print_local")) {
                        startLocalPrint();
                    } else if (ShareUtils.isAppInstalled(getApplication(), packageName)) {
                        boolean b = false;
                        if ("com.instagram.android".equals(data.getPackageName())) {
                            if(isSquare){
                                b = ShareUtils.shareUri(ShareActivity.this, data.getPackageName(), data.getActivityName(), SharePanel.makeSquareImage(shareBean.uri), StateChecks.isStateZeroToThree(shareBean.type));
                            } else {
                                b = ShareUtils.shareUri(ShareActivity.this, data.getPackageName(), data.getActivityName(), shareBean.uri, StateChecks.isStateZeroToThree(shareBean.type));
                            }
                        } else {
                            b = ShareUtils.shareBitmapBean(AppApplication.getInstance(), data.getPackageName(), data.getActivityName(), shareBean);
                            if (isSquare) {
                                ResourceDataManager.getInstance().updateCachedPair(data.getPackageName(), data.getActivityName());
                            }
                        }

                        if (b) {
                            AnalyticsEvents.trackPreviewClick("preview_share_channel_" + data.getChannelName());
                            UserSettings.setOperateAppCntPerDay(UserSettings.getOperateAppCntPerDay() + 1);
                        } else {
                            Toast toast = Toast.makeText(AppApplication.getInstance(), R.string.not_install, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    } else {
                        Toast toast = Toast.makeText(AppApplication.getInstance(), R.string.not_install, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A dialog still showing is dismissed before the activity goes away so its window is not
        // left attached.
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        // Fields are cleared before the bitmap is recycled, so the bound image view is no longer
        // reachable through this activity.
        ButterKnife.unbind(this);
        recycleBitmap();
    }

    /**
     * The isRecycled check avoids recycling twice; the field is nulled either way.
     */
    private void recycleBitmap() {
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        shareBitmap = null;
    }

    @OnClick(R.id.share_back_iv)
    void onClickBack() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Sends the user to the home screen through EntranceActivity.launchToHome and then finishes,
     * so this screen is not left in the back stack.
     */
    @OnClick(R.id.share_home_iv)
    void onClickHome() {
        homeClicked = true;

        EntranceActivity.launchToHome(this);
        finish();

    }

    /**
     * Starts EntranceActivity with a plain intent and closes this screen.
     */
    @OnClick(R.id.share_contitue_tv)
    void onClickContinue() {
        startActivity(new Intent(this,EntranceActivity.class));
        finish();
    }

    /**
     * The extra keys "shareUri" and "fromWhere" must match those read in initView; the optional
     * bundle is added under its own key only when non-null.
     */
    public static void start4(Context context, Uri shareUri, int fromWhere, Bundle bundle) {
        Intent launch = new Intent(context, ShareActivity.class);
        launch.putExtra("fromWhere", fromWhere);
        launch.putExtra("shareUri", shareUri);
        if (bundle != null) {
            launch.putExtra("INTENT_RATE_EFFECT_BUNDLE", bundle);
        }
        context.startActivity(launch);
    }

    private void setupAd() {
    }

    /**
     * Starts from the framework bool config_showNavigationBar, treated as false when getIdentifier
     * returns 0, then lets the system property override it. Example: config true and property "1"
     * gives false; config false and property "0" gives true.
     */
    public boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean configValue = id > 0 ? rs.getBoolean(id) : false;
        // the qemu.hw.mainkeys system property overrides the framework config value
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // SystemProperties.get is static, so the object passed to invoke is ignored; the class
            // is reached by reflection because it is not public API.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" means hardware keys, hence no navigation bar; "0" forces one; any other value
            // keeps the framework config.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = configValue;
            }
        } catch (Exception e) {
            // Any failure in the reflective lookup or call falls back to the framework config
            // value.
            hasNavigationBar = configValue;
        }
        return hasNavigationBar;
    }

    private void loadData() {

    }

    private void setupViews() {

    }
}
