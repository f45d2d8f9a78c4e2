package defaultpackage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The preview of a plugin filter: its image when it has one, else the icon of the installed
 * plugin, else the icon inside the downloaded plugin apk.
 */
public class PluginThumbnailLoader {

    public static void load(ImageView view, Context context, String packageName, String apkUri, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(view);
            return;
        }
        PackageManager pm = context.getPackageManager();
        if (!TextUtils.isEmpty(packageName)) {
            try {
                view.setImageDrawable(pm.getApplicationIcon(packageName));
                return;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: the downloaded apk's icon
            }
        }
        PackageInfo info = TextUtils.isEmpty(apkUri) ? null : pm.getPackageArchiveInfo(apkUri, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkUri;
            info.applicationInfo.publicSourceDir = apkUri;
            view.setImageDrawable(info.applicationInfo.loadIcon(pm));
        }
    }
}
