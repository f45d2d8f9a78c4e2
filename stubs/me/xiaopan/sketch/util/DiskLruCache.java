// Stand-in for the sketch image library's DiskLruCache (me.xiaopan.sketch), which no registry
// serves: only the exceptions that DiskCache.Editor.commit names.
package me.xiaopan.sketch.util;

public class DiskLruCache {

    public static class EditorChangedException extends Exception {
    }

    public static class ClosedException extends Exception {
    }

    public static class FileNotExistException extends Exception {
    }
}
