package defaultpackage;

import java.util.HashMap;
import java.util.Locale;

/**
 * Media file types known by their file name extension, with their MIME types. The gallery codes
 * its items with the checks here: 1 GIF, 2 PNG, 3 WebP, 0 other images, 4 videos.
 */
public class FileTypeChecker {
    public static final int FILE_TYPE_JPEG = 1;
    public static final int FILE_TYPE_GIF = 2;
    public static final int FILE_TYPE_PNG = 3;
    public static final int FILE_TYPE_BMP = 4;
    public static final int FILE_TYPE_WEBP = 5;
    private static final int FIRST_IMAGE_TYPE = FILE_TYPE_JPEG;
    private static final int LAST_IMAGE_TYPE = FILE_TYPE_WEBP;

    public static final int FILE_TYPE_MP4 = 11;
    public static final int FILE_TYPE_M4V = 12;
    public static final int FILE_TYPE_3GPP = 13;
    public static final int FILE_TYPE_3GPP2 = 14;
    public static final int FILE_TYPE_MKV = 15;
    public static final int FILE_TYPE_WEBM = 16;
    public static final int FILE_TYPE_QUICKTIME = 17;
    private static final int FIRST_VIDEO_TYPE = FILE_TYPE_MP4;
    private static final int LAST_VIDEO_TYPE = FILE_TYPE_QUICKTIME;

    public static class MediaFileType {
        public final int fileType;
        public final String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    private static final HashMap<String, MediaFileType> TYPES = new HashMap<>();

    private static void add(String extension, int fileType, String mimeType) {
        TYPES.put(extension, new MediaFileType(fileType, mimeType));
    }

    static {
        add("JPG", FILE_TYPE_JPEG, "image/jpeg");
        add("JPEG", FILE_TYPE_JPEG, "image/jpeg");
        add("GIF", FILE_TYPE_GIF, "image/gif");
        add("PNG", FILE_TYPE_PNG, "image/png");
        add("BMP", FILE_TYPE_BMP, "image/x-ms-bmp");
        add("WEBP", FILE_TYPE_WEBP, "image/webp");
        add("MP4", FILE_TYPE_MP4, "video/mp4");
        add("M4V", FILE_TYPE_M4V, "video/mp4");
        add("3GP", FILE_TYPE_3GPP, "video/3gpp");
        add("3GPP", FILE_TYPE_3GPP, "video/3gpp");
        add("3G2", FILE_TYPE_3GPP2, "video/3gpp2");
        add("3GPP2", FILE_TYPE_3GPP2, "video/3gpp2");
        add("MKV", FILE_TYPE_MKV, "video/x-matroska");
        add("WEBM", FILE_TYPE_WEBM, "video/webm");
        add("MOV", FILE_TYPE_QUICKTIME, "video/quicktime");
    }

    /** The type of the file by its extension, or null when it is not a known media file. */
    public static MediaFileType getFileType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return TYPES.get(path.substring(dot + 1).toUpperCase(Locale.ROOT));
    }

    public static boolean isImageFileType(int fileType) {
        return fileType >= FIRST_IMAGE_TYPE && fileType <= LAST_IMAGE_TYPE;
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType >= FIRST_VIDEO_TYPE && fileType <= LAST_VIDEO_TYPE;
    }

    private static boolean isType(String path, int fileType) {
        MediaFileType type = getFileType(path);
        return type != null && type.fileType == fileType;
    }

    public static boolean isGif(String path) {
        return isType(path, FILE_TYPE_GIF);
    }

    public static boolean isPng(String path) {
        return isType(path, FILE_TYPE_PNG);
    }

    public static boolean isWebp(String path) {
        return isType(path, FILE_TYPE_WEBP);
    }
}
