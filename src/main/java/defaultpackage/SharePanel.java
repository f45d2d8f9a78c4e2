/*
 * Shows a bottom-sheet share dialog for one BitmapBean and carries out the chosen share.
 * showShareDialog fills a four-column grid with share targets from ShareUtils, chosen by whether
 * the bean's type passes the image test. setupListeners routes taps: a target with no package
 * expands to the longer list, "print_local" goes to startBackgroundTask, and any other installed
 * package is shared to and then reported through reportShared. bitmapBean is read at every step,
 * so showShareDialog must run before a tap is handled. makeSquareImage records each padded copy it
 * inserts into the media store, and saveShareImages later deletes the recorded copies.
 */
package defaultpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.share.ShareImageItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SharePanel {
    private Activity activity;
    private ShareAdapter adapter;
    private BitmapBean bitmapBean;
    private ShareDialog dialog;
    private final int maxWidth;
    private RecyclerView recyclerView;
    private CustomAlertDialog shareHolder;
    /**
     * Set through setSourceName; when it is empty, reportShared skips the saved-share analytics
     * event.
     */
    private String sourceName;

    public SharePanel(Activity activity) {
        this.activity = activity;
        this.maxWidth = activity.getResources().getDimensionPixelSize(R.dimen.share_imageview_max_width);
    }

    public void setSourceName(String str) {
        this.sourceName = str;
    }

    public void showShareDialog(BitmapBean bitmapBean) {
        this.bitmapBean = bitmapBean;
        // isImage selects item set 1 instead of 2 and the taller peek height; isStateOne turns off
        // the last getShareItems flag.
        boolean isImage = StateChecks.isStateZeroToThree(bitmapBean.type);
        boolean isStateOne = StateChecks.isStateOne(bitmapBean.type);
        // When shareHolder is null, the dialog, grid, adapter and listeners are all built here;
        // otherwise only the existing adapter's items are replaced.
        if (this.shareHolder == null) {
            this.dialog = new ShareDialog(this.activity);
            View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_share_img_bottom, null, false);
            this.recyclerView = (RecyclerView) view.findViewById(R.id.rv_share);
            this.adapter = new ShareAdapter();
            List<AdapterItem> arrayList = new ArrayList<>();
            List<ShareImageItem.ItemData> shareItems = ShareUtils.getShareItems(this.activity, isImage ? 1 : 2, true, !isStateOne);
            // A null item list leaves the grid empty rather than failing.
            if (shareItems != null) {
                for (ShareImageItem.ItemData itemData : shareItems) {
                    ShareAdapter.Item item = new ShareAdapter.Item();
                    item.setData(itemData);
                    arrayList.add(item);
                }
            }
            this.adapter.setItems(arrayList);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 4));
            // Must come after recyclerView, adapter and dialog are assigned, because the click
            // helper is built from the first two and the listeners reference all three.
            setupListeners();
            this.dialog.setContentView(view);
            // Runs after setContentView, so the sheet container is looked up in the dialog window
            // with its content in place; BottomSheetBehavior.from rejects a view whose layout
            // params carry no bottom-sheet behavior.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(this.dialog.getWindow().findViewById(R.id.design_bottom_sheet));
            // Images get a 193dp peek height and other types 120dp, both converted to pixels.
            if (isImage) {
                behavior.setPeekHeight(DensityUtils.dpToPx(this.activity, 193.0f));
            } else {
                behavior.setPeekHeight(DensityUtils.dpToPx(this.activity, 120.0f));
            }
        } else {
            // The list is rebuilt from the current bean's type, so reopening the panel for a
            // different kind of media swaps the targets shown.
            List<AdapterItem> arrayList2 = new ArrayList<>();
            List<ShareImageItem.ItemData> shareItems2 = ShareUtils.getShareItems(this.activity, isImage ? 1 : 2, true, !isStateOne);
            if (shareItems2 != null) {
                for (ShareImageItem.ItemData itemData2 : shareItems2) {
                    ShareAdapter.Item item2 = new ShareAdapter.Item();
                    item2.setData(itemData2);
                    arrayList2.add(item2);
                }
            }
            this.adapter.setItems(arrayList2);
            this.adapter.refresh();
        }
        this.dialog.show();
        VdsAgent.showDialog((Dialog) this.dialog);
    }

    private void setupListeners() {
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // The helper takes clicks for the grid and is also handed to the adapter; position in
        // onItemClick indexes adapter.getItems().
        RecyclerItemClickHelper recyclerItemClickHelper = new RecyclerItemClickHelper(this.recyclerView, this.adapter);
        this.adapter.setClickHelper(recyclerItemClickHelper);
        recyclerItemClickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                AdapterItem adapterItem = (AdapterItem) SharePanel.this.adapter.getItems().get(position);
                // Entries that are not ShareAdapter.Item are ignored.
                if (adapterItem instanceof ShareAdapter.Item) {
                    ShareImageItem.ItemData itemData = ((ShareAdapter.Item) adapterItem).getData();
                    String packageName = itemData.getPackageName();
                    itemData.getActivityName();
                    boolean isImage = StateChecks.isStateZeroToThree(SharePanel.this.bitmapBean.type);
                    StateChecks.isStateOne(SharePanel.this.bitmapBean.type);
                    if (packageName == null) {
                        // "More" entry: expand the sheet and show the full channel list
                        BottomSheetBehavior behavior = BottomSheetBehavior.from(SharePanel.this.dialog.getWindow()
                                .findViewById(R.id.design_bottom_sheet));
                        // The expanded sheet gets a 375dp peek height, then state 4 (collapsed).
                        behavior.setPeekHeight(DensityUtils.dpToPx(SharePanel.this.activity, 375.0f));
                        behavior.setState(4);
                        // The grid's items are replaced in place by the longer list, still chosen
                        // by the same image test, so one adapter serves both views.
                        List<AdapterItem> arrayList = new ArrayList<>();
                        List<ShareImageItem.ItemData> moreItems = ShareUtils.getMoreShareItems(SharePanel.this.activity, StateChecks.isStateZeroToThree(SharePanel.this.bitmapBean.type));
                        if (moreItems != null) {
                            Iterator<ShareImageItem.ItemData> it = moreItems.iterator();
                            while (it.hasNext()) {
                                ShareImageItem.ItemData moreData = it.next();
                                ShareAdapter.Item item = new ShareAdapter.Item();
                                item.setData(moreData);
                                arrayList.add(item);
                            }
                        }
                        SharePanel.this.adapter.setItems(arrayList);
                        SharePanel.this.adapter.refresh();
                        SharePanel.this.recyclerView.scrollBy(0, 5);
                    } else if (packageName.equals("print_local")) {
                        SharePanel.this.startBackgroundTask();
                    } else {
                        // An app that is not installed gets the not_install toast, with no share
                        // attempted.
                        if (ShareUtils.isAppInstalled(SharePanel.this.activity, packageName)) {
                            boolean shared;
                            // For this one package, image beans are shared as the copy from
                            // makeSquareImage, which is the original uri when already square and
                            // null after an IOException; non-image beans share their uri
                            // unchanged.
                            if ("com.instagram.android".equals(itemData.getPackageName())) {
                                if (isImage) {
                                    shared = ShareUtils.shareUri(SharePanel.this.activity, itemData.getPackageName(), itemData.getActivityName(), SharePanel.makeSquareImage(SharePanel.this.bitmapBean.uri), StateChecks.isStateZeroToThree(SharePanel.this.bitmapBean.type));
                                } else {
                                    shared = ShareUtils.shareUri(SharePanel.this.activity, itemData.getPackageName(), itemData.getActivityName(), SharePanel.this.bitmapBean.uri, StateChecks.isStateZeroToThree(SharePanel.this.bitmapBean.type));
                                }
                            } else {
                                // Every other installed target shares the whole bean; for images,
                                // the package and activity pair is also passed to
                                // ResourceDataManager.updateCachedPair, whether or not the share
                                // succeeded.
                                shared = ShareUtils.shareBitmapBean(SharePanel.this.activity, itemData.getPackageName(), itemData.getActivityName(), SharePanel.this.bitmapBean);
                                if (isImage) {
                                    ResourceDataManager.getInstance().updateCachedPair(itemData.getPackageName(), itemData.getActivityName());
                                }
                            }
                            // A successful share closes the dialog, logs "preview_share_channel_"
                            // plus the channel name (channel "X" gives "preview_share_channel_X"),
                            // adds one to the per-day operate count and reports the channel; a
                            // failed share shows the same toast as a missing app.
                            if (shared) {
                                SharePanel.this.dialog.dismiss();
                                AnalyticsEvents.trackPreviewClick("preview_share_channel_" + itemData.getChannelName());
                                UserSettings.setOperateAppCntPerDay(UserSettings.getOperateAppCntPerDay() + 1);
                                SharePanel.this.reportShared(itemData.getChannelName());
                            } else {
                                Toast toast = Toast.makeText(SharePanel.this.activity, R.string.not_install, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            Toast toast = Toast.makeText(SharePanel.this.activity, R.string.not_install, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                        if (!"com.facebook.katana".equals(packageName) && !"com.instagram.android".equals(packageName)
                                && !"com.tencent.mm".equals(packageName) && !"com.qzone".equals(packageName) && !"com.sina.weibo".equals(packageName)) {
                            "com.whatsapp".equals(packageName);
                        }
                    }
                }
            }
        });
    }

    /**
     * Always records the channel with AppExitHelper; the saved-share event also needs a non-empty
     * sourceName, so a panel without one reports only the first.
     */
    public void reportShared(String str) {
        AppExitHelper.recordShareChannel(str);
        if (!TextUtils.isEmpty(this.sourceName)) {
            AnalyticsEvents.trackSavedShareClick(this.sourceName, str);
        }
    }

    public void release() {
    }

    // Pads the image to a square on a white background and inserts it into the media store
    public static Uri makeSquareImage(Uri uri) {
        try {
            Uri parse;
            String insertImage;
            Bitmap decodeStream;
            Canvas canvas;
            Paint paint;
            InputStream openInputStream = AppContext.getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions into options, no pixels, and consumes the
            // stream, so each real decode below reopens the uri.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(openInputStream, null, options);
            openInputStream.close();
            int width = options.outWidth;
            int height = options.outHeight;
            // Float division keeps the fraction: 400x300 gives 1.333 and 300x400 gives 0.75.
            float scaledWidth = ((float) width) * 1.0f;
            float heightValue = (float) height;
            float aspectRatio = scaledWidth / heightValue;
            // An exactly square image is returned as the given uri, with nothing inserted or
            // recorded.
            if (aspectRatio == 1.0f) {
                parse = uri;
            } else {
                Bitmap createBitmap;
                // A wider image gets a width-by-width white canvas with the picture centred
                // vertically, so 400x300 becomes 400x400 drawn at y = 50.
                if (aspectRatio > 1.0f) {
                    openInputStream = AppContext.getContext().getContentResolver().openInputStream(uri);
                    // options keeps the bounds from the first pass and sets no sample size, so the
                    // image is decoded at full size.
                    options.inJustDecodeBounds = false;
                    decodeStream = BitmapFactory.decodeStream(openInputStream, null, options);
                    openInputStream.close();
                    createBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(createBitmap);
                    // Opaque white fills the padding bands.
                    canvas.drawColor(Color.WHITE);
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setFilterBitmap(true);
                    // The offset uses integer division, so an odd difference rounds down: 401x300
                    // is drawn at y = 50, leaving 51 white rows below.
                    canvas.drawBitmap(decodeStream, 0.0f, (float) ((width - height) / 2), paint);
                    // The decoded source is recycled once drawn; only the padded canvas bitmap is
                    // inserted, with a null title and description.
                    decodeStream.recycle();
                    insertImage = MediaStore.Images.Media.insertImage(AppContext.getContext().getContentResolver(), createBitmap, null, null);
                    parse = uri;
                    // Each inserted uri is recorded so saveShareImages can later clean up the
                    // copies made for sharing; a failed insert shares the original, unrecorded.
                    if (!TextUtils.isEmpty(insertImage)) {
                        parse = Uri.parse(insertImage);
                        UserSettings.appendInsShareImgUri(parse.toString());
                    }
                } else {
                    // A taller image mirrors this with a height-by-height canvas and the picture
                    // centred horizontally, so 300x400 is drawn at x = 50.
                    openInputStream = AppContext.getContext().getContentResolver().openInputStream(uri);
                    options.inJustDecodeBounds = false;
                    decodeStream = BitmapFactory.decodeStream(openInputStream, null, options);
                    openInputStream.close();
                    createBitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(createBitmap);
                    canvas.drawColor(Color.WHITE);
                    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(decodeStream, (float) ((height - width) / 2), 0.0f, paint);
                    decodeStream.recycle();
                    insertImage = MediaStore.Images.Media.insertImage(AppContext.getContext().getContentResolver(), createBitmap, null, null);
                    parse = uri;
                    // If insertImage returns empty or null, the original uri is returned, unrecorded.
                    if (!TextUtils.isEmpty(insertImage)) {
                        parse = Uri.parse(insertImage);
                        UserSettings.appendInsShareImgUri(parse.toString());
                    }
                }
            }
            return parse;
        } catch (IOException e) {
            // Any IOException while opening, reading or closing a stream gives a null result,
            // which the share click passes on as the uri to share.
            e.printStackTrace();
            return null;
        }
    }

    public static void saveShareImages() {
        // The stored value is split on "#" and empty pieces are skipped, so "a#b#" yields the two
        // uris a and b.
        String insShareImgUri = UserSettings.getInsShareImgUri();
        if (!TextUtils.isEmpty(insShareImgUri)) {
            for (String str : insShareImgUri.split("#")) {
                if (!TextUtils.isEmpty(str)) {
                    Uri parse = Uri.parse(str);
                    try {
                        // Each deletion has its own catch, so a failed path lookup or delete skips
                        // only that uri and the rest are still processed.
                        BitmapUtils.deleteMedia(AppContext.getContext(), parse, getFilePathFromUri(parse));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            UserSettings.appendInsShareImgUri("");
        }
    }

    private static String getFilePathFromUri(Uri uri) {
        // "_data" is the media store column that holds the file path on disk.
        String[] projection = new String[]{"_data"};
        Cursor cursor = AppContext.getContext().getContentResolver().query(uri, projection, null, null, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing;
            // anything thrown here reaches the per-uri catch in saveShareImages after the cursor
            // is closed in finally.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(projection[0]);
            cursor.moveToFirst();
            return cursor.getString(columnIndexOrThrow);
        } finally {
            cursor.close();
        }
    }

    private void startBackgroundTask() {
        // The thread starts only when a bean is set, its isAble flag is true and its type passes
        // the image test; otherwise a print tap does nothing.
        if (this.bitmapBean != null) {
            boolean z = this.bitmapBean.isAble;
            boolean isImage = StateChecks.isStateZeroToThree(this.bitmapBean.type);
            if (z && isImage) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                    }
                }.start();
            }
        }
    }
}
