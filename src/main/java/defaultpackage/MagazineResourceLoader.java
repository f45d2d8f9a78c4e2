/*
 * Loads magazine template resources, namely bitmaps, string arrays, coordinate rectangles and a
 * GIF, from the package file at a MagazineBean's apk URL. Each lookup gets Resources from
 * ApkResourceLoader and resolves the resource name within the bean's package name.
 * installAssetTemplates copies the bundled zips to local paths and then reads each copy through
 * loadCoordinates to count its photo slots, so each copy must finish before that lookup. The
 * static block chooses the GIF cache directory once, when the class loads. buildTemplateNames does
 * not touch resources; it builds repeated lists of template names.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melbera.camera.db.MagazineBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads resources from a magazine package's APK through ApkResourceLoader; failures become null,
 * false or an empty holder.
 */
public class MagazineResourceLoader {

    /**
     * Both limits are used only by buildTemplateNames: each name counts 40 times, and the list is
     * repeated until the total reaches at least 3000.
     */
    private static final int MAX_TEMPLATE_COUNT = 40;
    private static final int MIN_TEMPLATE_SIZE = 3000;
    private static final String ARRAY = "array";
    private static final String DRAWABLE = "drawable";
    public static String gifDir = "";
    public static final String[] frameNames = {};
    public static final String[] coverNames = {};
    public static final int[] frameIds = {};
    public static final boolean[] flags = {};
    public static final String[] dynamicNames = {};
    public static final int[] sizes = {};

    static {
        try {
            // The external directory is tried first; any exception falls back to the internal
            // directory with the same folder name.
            gifDir = FileUtils.getExternalDirPath(AppContext.getContext(),
                    ".magazinezip", true);
        } catch (Exception e) {
            gifDir = FileUtils.getInternalDirPath(AppContext.getContext(),
                    ".magazinezip", true);
        }
    }

    /**
     * Registers the bundled templates, assets/magazine/PACKAGE.zip: each is copied to the local
     * template folder and saved as a magazine of its photo count (its coordinate rects).
     */
    public static void installAssetTemplates(Context context) {
        try {
            String[] names = context.getAssets().list("magazine");
            for (int i = 0; i < names.length; i++) {
                // The package name is the file name up to its last dot, for example "a.b.zip"
                // becomes "a.b". The whole loop sits inside one try, so any exception stops
                // registration of the remaining entries.
                String packageName = names[i].substring(0, names[i].lastIndexOf('.'));
                String path = ResourceDataManager.getInstance().getNormalResPath(packageName);
                StorageUtils.copyAsset(context.getAssets(), "magazine/" + names[i], path);
                MagazineBean bean = new MagazineBean();
                bean.setName(packageName);
                bean.setPackageName(packageName);
                bean.setApkUrl(path);
                // Counts the rectangles read from the package file that was just copied to path.
                // The type is then set to that same count.
                bean.setSrcImageNum(loadCoordinates(context, bean).size());
                bean.setType(bean.getSrcImageNum());
                // The local index is the entry's position in the assets listing.
                bean.setLocalIndex(i);
                bean.setVisible(true);
                ResourceDataManager.getInstance().saveMagazine(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getFrameId(Resources resources, MagazineBean magazineBean) {
        return ApkResourceLoader
                .getResourceId(resources, "frame", magazineBean.getPackageName());
    }

    /**
     * Returns "atemplate_0" to "atemplate_{size-1}", repeated count times, where count is the
     * ceiling of 3000 / (size * 40). Example: size 5 gives 200, so count is 15 and the result has
     * 75 names. From size 75 up, count is 1. size must be positive, because 0 makes the divisor 0
     * and the division throws ArithmeticException.
     */
    public static List<String> buildTemplateNames(int size) {
        int count = 1;
        int expectedSize = size * MAX_TEMPLATE_COUNT;
        if (expectedSize < MIN_TEMPLATE_SIZE) {
            count = MIN_TEMPLATE_SIZE / expectedSize
                    + (MIN_TEMPLATE_SIZE % expectedSize == 0 ? 0 : 1);
        }
        List<String> sources = new ArrayList<String>(size);
        for (int index = 0; index < size; index++) {
            sources.add("atemplate_" + index);
        }

        if (count == 1) {
            return sources;
        }

        List<String> result = new ArrayList<String>();
        for (int index = 0; index < count; index++) {
            result.addAll(sources);
        }
        return result;
    }

    public static boolean hasCoverImage(Context context,
                                        MagazineBean MagazineBean) {
        // True when a drawable named magazine_cover resolves to an id in the package.
        return hasResource(context, MagazineBean, "magazine_cover", DRAWABLE);
    }

    public static Bitmap loadBackground(Context context,
                                        MagazineBean MagazineBean) {
        return loadBitmap(context, MagazineBean.getApkUrl(),
                MagazineBean.getPackageName(), "magazine_background");
    }

    public static Bitmap loadCover(Context context, MagazineBean magazineBean) {
        return loadBitmap(context, magazineBean.getApkUrl(),
                magazineBean.getPackageName(), "magazine_cover");
    }

    public static String[] loadImageUrls(Context context,
                                         MagazineBean MagazineBean) {
        return loadStringArray(context, MagazineBean, "img");
    }

    public static RectFArray loadCoordinates(Context context,
                                             MagazineBean MagazineBean) {

        String[] coordinates = loadStringArray(context, MagazineBean,
                "coordinate");
        RectFArray holder = new RectFArray();
        List<RectF> result = new ArrayList<RectF>();
        // The "coordinate" array is a flat list of strings in groups of four: left, top, right,
        // bottom. Example: 8 entries give 2 rectangles. A null array, fewer than 4 entries or a
        // count that is not a multiple of 4 leaves the empty holder.
        if (coordinates == null || coordinates.length < 4
                || (coordinates.length % 4 != 0)) {

        } else {
            for (int index = 0; index < coordinates.length / 4; index++) {
                RectF rect = new RectF();
                // A non-numeric entry makes parseFloat throw NumberFormatException, which this
                // method does not catch.
                rect.left = Float.parseFloat(coordinates[4 * index]);
                rect.top = Float.parseFloat(coordinates[4 * index + 1]);
                rect.right = Float.parseFloat(coordinates[4 * index + 2]);
                rect.bottom = Float.parseFloat(coordinates[4 * index + 3]);
                result.add(rect);
            }
            holder = new RectFArray(result.toArray(new RectF[result.size()]));
        }

        return holder;
    }

    public static String[] loadStringArray(Context context,
                                           MagazineBean MagazineBean, String resourceName) {
        String[] result = null;
        Resources resources = ApkResourceLoader.loadResources(context,
                MagazineBean.getApkUrl());
        if (resources != null) {
            try {
                // getIdentifier returns 0 when the name is absent. getStringArray(0) then throws,
                // and the catch turns that into null.
                int flag = resources.getIdentifier(resourceName, ARRAY,
                        MagazineBean.getPackageName());
                result = resources.getStringArray(flag);
            } catch (Throwable e) {

                result = null;
            }
        }

        return result;
    }

    public static Bitmap loadBitmapResource(Context context,
                                            MagazineBean MagazineBean, String resourceName) {
        Bitmap result = null;
        Resources resources = ApkResourceLoader.loadResources(context,
                MagazineBean.getApkUrl());
        if (resources != null) {
            try {
                int flag = resources.getIdentifier(resourceName, DRAWABLE,
                        MagazineBean.getPackageName());
                Drawable drawable = resources.getDrawable(flag);
                // A drawable that is not a BitmapDrawable fails the cast; the Throwable catch
                // returns null.
                result = ((BitmapDrawable) drawable).getBitmap();
            } catch (Throwable e) {

                result = null;
            }
        }

        return result;
    }

    /**
     * The GIF is cached at gifDir/<packageName>.gif and reused if the file exists. Otherwise the
     * package asset named by the first dynamic_res entry plus ".gif" is copied there. For example,
     * "wave" copies "wave.gif".
     */
    public static String getGifPath(Context context,
                                    MagazineBean MagazineBean) {
        StringBuilder builder = new StringBuilder();
        builder.append(gifDir).append(File.separator)
                .append(MagazineBean.getPackageName()).append(".gif");
        String dest = builder.toString();
        if (FileUtils.exists(dest)) {
            return dest;
        }

        Resources resources = ApkResourceLoader.loadResources(context,
                MagazineBean.getApkUrl());
        if (resources != null) {
            String[] dynamicRes = null;
            try {
                int flag = resources.getIdentifier("dynamic_res",
                        ARRAY, MagazineBean.getPackageName());
                dynamicRes = resources.getStringArray(flag);
            } catch (Throwable e) {

            }
            if (dynamicRes != null && dynamicRes.length > 0) {
                try {
                    String src = dynamicRes[0] + ".gif";
                    StorageUtils.copyAsset(resources.getAssets(), src, dest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even when no dynamic_res array exists or the copy failed, so
        // callers must check that the file exists.
        return dest;

    }

    /**
     * Shared by loadBackground and loadCover. It takes the apk URL and package name directly
     * instead of a bean.
     */
    public static Bitmap loadBitmap(Context context, String apkUrl,
                                    String packageName, String resourceName) {
        Bitmap result = null;
        Resources resources = ApkResourceLoader.loadResources(context, apkUrl);
        if (resources != null) {
            try {
                int flag = resources.getIdentifier(resourceName, DRAWABLE,
                        packageName);
                Drawable drawable = resources.getDrawable(flag);
                result = ((BitmapDrawable) drawable).getBitmap();
            } catch (Throwable e) {

                result = null;
            }
        }

        return result;
    }

    public static boolean hasResource(Context context,
                                      MagazineBean MagazineBean, String resourceName, String type) {
        boolean result = false;
        Resources resources = ApkResourceLoader.loadResources(context,
                MagazineBean.getApkUrl());
        if (resources != null) {
            try {
                int flag = resources.getIdentifier(resourceName, type,
                        MagazineBean.getPackageName());
                // Found ids are positive, and getIdentifier returns 0 for a missing name, so flag
                // > 0 means the resource exists.
                result = flag > 0;
            } catch (Throwable e) {

                result = false;
            }
        }

        return result;
    }

}
