package com.melbera.camera.event;

import java.io.Serializable;

/**
 * Sent to the other processes when a preloaded resource has been downloaded: url is the
 * resource's address, path the local file.
 */
public class PreloadResDownloadFinishEvent implements Serializable {

    private final String url;
    private final String path;

    public PreloadResDownloadFinishEvent(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
