package defaultpackage;

import com.melbera.camera.model.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;

/**
 * One media folder (MediaStore bucket) of the gallery: its path, name and bucket id, how many
 * items it holds, the newest item as its cover, and the thumbnails once loaded.
 */
public class PhotoFolder {
    private String path;
    private String name;
    private String bucketId;
    private int count;
    private ThumbnailBean cover;
    private ArrayList<ThumbnailBean> thumbnails;
    private boolean needRefresh;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Sets the path and takes the last path segment as the folder's name. */
    public void setPathWithDefaultName(String path) {
        this.path = path;
        this.name = path == null ? null : path.substring(path.lastIndexOf(File.separator) + 1);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ThumbnailBean getCover() {
        return cover;
    }

    public void setCover(ThumbnailBean cover) {
        this.cover = cover;
    }

    public ArrayList<ThumbnailBean> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
