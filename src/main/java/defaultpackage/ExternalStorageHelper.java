/*
 * Reads and writes files on the secondary storage volume through the Storage Access Framework.
 * Access uses a tree URI kept in default shared preferences and a persisted permission on that
 * URI. findFile maps a plain file path to a document inside that tree. Creating a file, ensuring a
 * directory, opening a stream and deleting a file all build on findFile, and getParentOrRoot finds
 * the parent document.
 */
package defaultpackage;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.melbera.camera.model.ThumbnailBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
public class ExternalStorageHelper {
    public static final String CAMERA_DIR = StorageUtils.ROOT_DIR + File.separator + "Camera";

    /**
     * Returns true only if the saved tree URI exactly matches a persisted grant that allows both
     * reading and writing; it returns false if no URI is saved.
     */
    public static boolean hasSavedUriPermission() {
        List<UriPermission> persistedUriPermissions;
        Uri savedTreeUri = getSavedTreeUri();
        if (savedTreeUri != null && (persistedUriPermissions =
                AppContext.getContext().getContentResolver().getPersistedUriPermissions()) != null && persistedUriPermissions.size() > 0) {
            int size = persistedUriPermissions.size();
            for (int i = 0; i < size; i++) {
                UriPermission uriPermission = persistedUriPermissions.get(i);
                if (savedTreeUri.equals(uriPermission.getUri()) && uriPermission.isReadPermission() && uriPermission.isWritePermission()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Uri getSavedTreeUri() {
        try {
            // Any failure while reading or parsing the preference is swallowed, so callers see
            // null just as when no URI was saved.
            String string = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString("pref_saved_ext_sdcard_uri", null);
            if (string != null) {
                return Uri.parse(string);
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String getDocumentId(Context context, Uri uri) {
        if (uri != null) {
            // Converts the tree URI to its root document URI before reading the id, so the result
            // is the document id of the tree root.
            return DocumentsContract.getDocumentId(DocumentFile.fromTreeUri(context, uri).getUri());
        }
        return null;
    }

    /**
     * Returns null when the path can't be mapped. Otherwise it returns the mapped DocumentFile,
     * creating the file first if it doesn't exist; the URI from createFileInDir is discarded.
     */
    public static DocumentFile findOrCreateFile(Context context, String path, Uri uri, String mimeType) {
        DocumentFile findFile = findFile(context, path, uri);
        if (findFile == null) {
            return null;
        }
        if (findFile.exists()) {
            return findFile;
        }
        createFileInDir(context, findFile, uri, path, mimeType);
        return findFile;
    }

    /**
     * DocumentFile.fromSingleUri objects report no parent, so the parent is worked out from the
     * document id.
     */
    private static DocumentFile getParentOrRoot(Context context, DocumentFile documentFile, Uri uri) {
        if (documentFile == null) {
            return null;
        }
        DocumentFile parentFile = documentFile.getParentFile();
        if (parentFile == null) {
            String documentId = DocumentsContract.getDocumentId(documentFile.getUri());
            // For the id "X:DCIM/a.jpg", cutting at the last separator gives "X:DCIM". An id with
            // no separator is treated as sitting directly under the tree root.
            int lastIndexOf = documentId.lastIndexOf(File.separator);
            if (lastIndexOf == -1) {
                return DocumentFile.fromTreeUri(context, uri);
            }
            return DocumentFile.fromSingleUri(context, DocumentsContract.buildDocumentUriUsingTree(uri, documentId.substring(0, lastIndexOf)));
        }
        return parentFile;
    }

    /**
     * Creates the file as fileName under the parent document. If the parent is missing,
     * ensureDirectory first builds the directory chain for the path's parent directory. Returns
     * the new document's URI, or null on failure.
     */
    private static Uri createFileInDir(Context context, DocumentFile documentFile, Uri uri, String path, String mimeType) {
        DocumentFile parentOrRoot = getParentOrRoot(context, documentFile, uri);
        String fileName = StorageUtils.getFileName(path);
        if (parentOrRoot == null) {
            return null;
        }
        if (parentOrRoot.exists()) {
            try {
                return DocumentsContract.createDocument(context.getContentResolver(), parentOrRoot.getUri(), mimeType, fileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        // The return value is ignored, so createDocument is still tried even if making the
        // directory failed.
        ensureDirectory(context, StorageUtils.getParentDir(path), uri);
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), parentOrRoot.getUri(), mimeType, fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs at least two storage volumes, using the second one's root. With the volume path
     * "/storage/ABCD-1234", which is 18 characters long, the path "/storage/ABCD-1234/DCIM/a.jpg"
     * gives "DCIM/a.jpg". That text is appended directly to the tree's document id, so the path
     * must start with that volume root plus a separator.
     */
    public static DocumentFile findFile(Context context, String path, Uri uri) {
        List<String> volumePaths;
        if (uri != null && (volumePaths = StorageVolumeHelper.getVolumePaths(context)) != null && volumePaths.size() >= 2) {
            // path relative to the secondary storage volume root
            String relativePath = path.substring(volumePaths.get(1).length() + 1, path.length());
            return DocumentFile.fromSingleUri(context, DocumentsContract.buildDocumentUriUsingTree(uri, getDocumentId(context, uri) + relativePath));
        }
        return null;
    }

    /**
     * Recursively creates missing ancestor directories and then this one, and reports whether the
     * directory exists afterwards. A path that can't be mapped gives no parent, so it returns
     * false before findFile is used.
     */
    public static boolean ensureDirectory(Context context, String path, Uri uri) {
        DocumentFile findFile = findFile(context, path, uri);
        DocumentFile parentOrRoot = getParentOrRoot(context, findFile, uri);
        if (parentOrRoot == null) {
            return false;
        }
        if (findFile.exists()) {
            return true;
        }
        // Base case: the parent exists, so only this level needs to be created. The existence
        // check afterwards decides the result, because a FileNotFoundException is only logged.
        if (parentOrRoot.exists()) {
            try {
                DocumentsContract.createDocument(context.getContentResolver(), parentOrRoot.getUri(), "vnd.android.document/directory", StorageUtils.getFileName(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (findFile.exists()) {
                return true;
            }
            return false;
        } else if (!ensureDirectory(context, StorageUtils.getParentDir(path), uri)) {
            return false;
        } else {
            try {
                DocumentsContract.createDocument(context.getContentResolver(), parentOrRoot.getUri(), "vnd.android.document/directory", StorageUtils.getFileName(path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (findFile.exists()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Any failure returns null, including a null result from findOrCreateFile, which raises an
     * exception that the catch handles.
     */
    public static OutputStream openOutputStream2(Context context, String path, String mimeType) {
        try {
            DocumentFile findOrCreateFile = findOrCreateFile(context, path, getSavedTreeUri(), mimeType);
            return context.getContentResolver().openOutputStream(findOrCreateFile.getUri());
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNotExternalPath(String path) {
        // A plain prefix test against the primary external storage directory; the path itself
        // isn't checked to exist.
        return !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Returns false when no permission is persisted or the path can't be mapped. A file that is
     * already missing counts as deleted and returns true.
     */
    public static boolean deleteFile(Context context, String path) {
        if (hasSavedUriPermission()) {
            DocumentFile findFile = findFile(context, path, getSavedTreeUri());
            if (findFile != null) {
                if (findFile.exists()) {
                    return findFile.delete();
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Checks the permission once for the whole batch. Each item is reported to the callback once,
     * with true or false. The count includes items whose file was deleted or was already missing.
     * In both of those cases the item's content-resolver row is deleted too.
     */
    public static int deleteThumbnails(Context context, ArrayList<ThumbnailBean> arrayList, DeleteCallback<ThumbnailBean> deleteCallback) {
        if (arrayList != null && arrayList.size() != 0) {
            ContentResolver contentResolver = context.getContentResolver();
            int size = arrayList.size();
            Uri savedTreeUri = getSavedTreeUri();
            boolean hasSavedUriPermission = hasSavedUriPermission();
            int deletedCount = 0;
            for (int index = 0; index < size; index++) {
                ThumbnailBean thumbnailBean = arrayList.get(index);
                if (hasSavedUriPermission) {
                    DocumentFile findFile = findFile(context, thumbnailBean.getPath(), savedTreeUri);
                    if (findFile == null) {
                        if (deleteCallback != null) {
                            deleteCallback.onItemDeleted(thumbnailBean, false);
                        }
                    } else if (findFile.exists()) {
                        if (findFile.delete()) {
                            contentResolver.delete(thumbnailBean.getUri(), null, null);
                            deletedCount++;
                            if (deleteCallback != null) {
                                deleteCallback.onItemDeleted(thumbnailBean, true);
                            }
                        } else if (deleteCallback != null) {
                            deleteCallback.onItemDeleted(thumbnailBean, false);
                        }
                    } else {
                        // The backing file is already gone, so only the media row is removed, and
                        // the item counts as a success.
                        contentResolver.delete(thumbnailBean.getUri(), null, null);
                        deletedCount++;
                        if (deleteCallback != null) {
                            deleteCallback.onItemDeleted(thumbnailBean, true);
                        }
                    }
                } else if (deleteCallback != null) {
                    deleteCallback.onItemDeleted(thumbnailBean, false);
                }
            }
            return deletedCount;
        }
        return 0;
    }
}
