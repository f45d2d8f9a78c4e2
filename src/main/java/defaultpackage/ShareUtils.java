package defaultpackage;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.share.ShareImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps that take a shared picture or video, and the sending of media to one of
 * them. A target with a null package name is the "more" entry, which opens the full list.
 */
public class ShareUtils {
    /** How many targets a short list (row or sheet) shows before its "more" entry. */
    private static final int SHORT_LIST_SIZE = 7;
    private static final String LOCAL_PRINT = "print_local";

    private static String mimeType(boolean isImage) {
        return isImage ? "image/*" : "video/*";
    }

    /** The activities that take ACTION_SEND (or SEND_MULTIPLE) of the mime type. */
    private static List<ShareImageItem.ItemData> queryTargets(Context context, String action, String mimeType) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        intent.setType(mimeType);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        List<ShareImageItem.ItemData> items = new ArrayList<ShareImageItem.ItemData>();
        if (infos == null) {
            return items;
        }
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null || context.getPackageName().equals(info.activityInfo.packageName)) {
                continue;
            }
            items.add(new ShareImageItem.ItemData(info.activityInfo.packageName, info.activityInfo.name,
                    info.loadLabel(pm), info.loadIcon(pm), info.activityInfo.packageName));
        }
        return items;
    }

    /**
     * The targets for one item: type 1 a picture, otherwise a video. recentFirst puts the target
     * last used for pictures first; withMore cuts the list short and ends it with the "more" entry.
     */
    public static List<ShareImageItem.ItemData> getShareItems(Context context, int type, boolean recentFirst, boolean withMore) {
        List<ShareImageItem.ItemData> items = queryTargets(context, Intent.ACTION_SEND, mimeType(type == 1));
        if (recentFirst) {
            String pkg = UserSettings.getLastShareImageTool1Pkgname();
            String activity = UserSettings.getLastShareImageTool1ActivityName();
            for (int i = 0; i < items.size(); i++) {
                ShareImageItem.ItemData item = items.get(i);
                if (TextUtils.equals(pkg, item.getPackageName()) && TextUtils.equals(activity, item.getActivityName())) {
                    items.remove(i);
                    items.add(0, item);
                    break;
                }
            }
        }
        if (withMore && items.size() > SHORT_LIST_SIZE) {
            items = new ArrayList<ShareImageItem.ItemData>(items.subList(0, SHORT_LIST_SIZE));
            items.add(new ShareImageItem.ItemData(null, null, context.getString(R.string.share_more),
                    context.getResources().getDrawable(R.drawable.share_more), "more"));
        }
        return items;
    }

    /** Every target for a picture (isImage) or a video. */
    public static List<ShareImageItem.ItemData> getMoreShareItems(Context context, boolean isImage) {
        return queryTargets(context, Intent.ACTION_SEND, mimeType(isImage));
    }

    private static String mimeType(int imageCount, int videoCount) {
        if (videoCount == 0) {
            return "image/*";
        }
        return imageCount == 0 ? "video/*" : "*/*";
    }

    /** The targets for a gallery selection of imageCount pictures and videoCount videos. */
    public static List<ShareImageItem.ItemData> getShareApps(Context context, int imageCount, int videoCount) {
        String action = imageCount + videoCount > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND;
        return queryTargets(context, action, mimeType(imageCount, videoCount));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Targets that are not remembered as the last used: the local print entry and this app. */
    public static boolean isIgnoredTool(String packageName, String activityName) {
        return LOCAL_PRINT.equals(packageName) || AppContext.getContext().getPackageName().equals(packageName);
    }

    private static boolean send(Context context, Intent intent, String packageName, String activityName) {
        intent.setComponent(new ComponentName(packageName, activityName));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /** Sends one picture (isImage) or video to the target activity. */
    public static boolean shareUri(Context context, String packageName, String activityName, Uri uri, boolean isImage) {
        if (uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(isImage));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return send(context, intent, packageName, activityName);
    }

    public static boolean shareBitmapBean(Context context, String packageName, String activityName, BitmapBean bean) {
        return bean != null && shareUri(context, packageName, activityName, bean.uri, StateChecks.isStateZeroToThree(bean.type));
    }

    /** Sends a gallery selection of imageCount pictures and videoCount videos. */
    public static boolean shareImages(Context context, String packageName, String activityName, ArrayList<Uri> uris,
                                      int imageCount, int videoCount) {
        if (uris == null || uris.isEmpty()) {
            return false;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType(imageCount, videoCount));
        return send(context, intent, packageName, activityName);
    }
}
