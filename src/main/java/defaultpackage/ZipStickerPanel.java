package defaultpackage;

import android.content.Context;

import com.melbera.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A downloaded sticker pack: a zip of images, unpacked next to it on first use. The names are
 * the image files' paths, so each sticker is decoded from its file.
 */
public class ZipStickerPanel extends StickerPanelBase {

    public ZipStickerPanel(Context context, String packageName, String zipPath, boolean enabled,
                           boolean downloadOnGP, int version) {
        super(packageName, context.getResources());
        applyDefaults();
        this.downloadOnGP = downloadOnGP;
        this.version = version;
        setColumnCount(resources.getInteger(R.integer.emoji_col_num));
        setPageCount(resources.getInteger(R.integer.emoji_page_num));
        setVerticalSpacing(resources.getDimensionPixelSize(R.dimen.vertical_spacing));
        setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.horizontal_spacing));
        setEmojiWidth(resources.getDimensionPixelSize(R.dimen.emoji_width));
        setEmojiHeight(resources.getDimensionPixelSize(R.dimen.emoji_Height));
        setItemWidth(resources.getDimensionPixelSize(R.dimen.item_width));
        setItemHeight(resources.getDimensionPixelSize(R.dimen.item_height));
        setBackgroundColor(resources.getColor(R.color.bg_color));
        stickerNames = loadNames(zipPath);
        drawableIds = new int[stickerNames == null ? 0 : stickerNames.length];
        setAvailable(enabled && stickerNames != null && stickerNames.length > 0);
    }

    /** The image files of the pack, by path in name order; null when the pack can't be read. */
    private static String[] loadNames(String zipPath) {
        if (zipPath == null) {
            return null;
        }
        File source = new File(zipPath);
        File folder = source;
        if (source.isFile()) {
            String path = source.getPath();
            folder = new File(path.endsWith(".zip") ? path.substring(0, path.length() - 4) : path + "_files");
            if (!folder.isDirectory()) {
                try {
                    ZipUtils.unzip(source, folder.getPath());
                } catch (IOException e) {
                    FileUtils.deleteFile(folder);
                    return null;
                }
            }
        }
        ArrayList<String> names = new ArrayList<>();
        collectImages(folder, names);
        String[] result = names.toArray(new String[0]);
        Arrays.sort(result);
        return result;
    }

    private static void collectImages(File folder, ArrayList<String> names) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collectImages(file, names);
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".webp")) {
                names.add(file.getPath());
            }
        }
    }
}
