/*
 * Shows image-search results in a WebView, reads image ids and source URLs out of the loaded
 * page's HTML, and downloads the image the user opens, reporting each outcome to a
 * SearchImageListener on the UI thread. When a page finishes and no known image was opened,
 * injected JavaScript sends the page HTML through the HTMLOUT bridge. The bridge posts an
 * HtmlEvent on EventHub, and captureHtml, subscribed while the view is attached, parses it on a
 * background thread into imageList. A finished URL carrying an imgrc= id is either downloaded at
 * once, if imageList has that id, or parked in pendingId so the next parse finishes the job.
 * downloadImage names files by a hash of the URL and returns an existing file without downloading.
 */
package com.melbera.camera.ui.collage.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.utils.thread.ThreadPool;

import defaultpackage.EventHub;
import defaultpackage.GifApiClient;
import defaultpackage.HtmlEvent;
import defaultpackage.Logger;
import defaultpackage.SearchImageListener;
import defaultpackage.ServerAddress;
import defaultpackage.StorageUtils;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.UrlHasher;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleSearchView extends WebView {
    private static final String tag = GoogleSearchView.class.getSimpleName();
    private SearchImageListener searchImgListener;

    /**
     * Registered under the name "HTMLOUT" in setupWebView; the injected script calls processHTML
     * on a WebView-owned thread, and the EventHub post is how the HTML reaches captureHtml.
     */
    final class HtmlBridge {

        @JavascriptInterface
        public void processHTML(String html) {
            //獲取網頁內容.
            Logger.i(tag, html);
            EventHub.getInstance().post(new HtmlEvent(html));
        }
    }

    private boolean loading;
    /**
     * The last URL reported by onPageFinished; onLoadResource acts only while this equals the bare
     * home-page address.
     */
    private String currentUrl;

    /**
     * Image id from a result URL whose entry was not yet in imageList; captureHtml consumes and
     * clears it after the next parse, and search clears it for a new query.
     */
    private String pendingId;

    /**
     * Assigned a freshly built list by captureHtml on a background thread and read by
     * onPageFinished on the UI thread; the list is replaced, never changed in place.
     */
    private CopyOnWriteArrayList<ImageInfo> imageList;

    private GifApiClient networkManager;

    /**
     * search appends the URI-encoded query, so "red cat" becomes "...&q=red%20cat".
     */
    private static String searchUrlPrefix = "https://www.google.com/search?tbm=isch&q=";

    private static String filteredSearchUrlPrefix = "https://www.google.com/search?tbm=isch&tbs=sur:fmc&q=";

    public GoogleSearchView(Context context) {
        this(context, null);
    }

    public GoogleSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoogleSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setupWebView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // captureHtml receives HtmlEvents only from this registration until the matching
        // unregister in onDetachedFromWindow.
        EventHub.getInstance().register(this);
    }

    public void setOnSearchImgListener(SearchImageListener l) {
        this.searchImgListener = l;
    }

    /**
     * 获取到网页的html
     */
    @Subscribe
    public void captureHtml(final HtmlEvent event) {
        // Parsing and any download it triggers run off the UI thread, because downloadImage waits
        // on the network call.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                imageList = parseImageList(event.html);
                // The new list is searched only when onPageFinished left an id waiting; the id is
                // cleared before downloading so a later HtmlEvent does not repeat it, and an id
                // still missing from the list ends in downloadImage(null, 0), which reports a
                // failure.
                if (!TextUtils.isEmpty(pendingId)) {
                    if (TextUtils.isEmpty(pendingId)) {
                        return;
                    }

                    String id = pendingId;
                    pendingId = null;
                    ImageInfo image = findImageById(id, imageList);
                    if (image != null) {
                        downloadImage(image.url, image.type);
                    } else {
                        downloadImage(null, 0);
                    }
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventHub.getInstance().unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void search(String searchName) {
        pendingId = null;
        String link = searchUrlPrefix + Uri.encode(searchName);
        // The WebView loads the address returned by ServerAddress.resolve, while VdsAgent is given
        // the unresolved link.
        loadUrl(ServerAddress.resolve(link));
        VdsAgent.loadUrl((View) this, link);
        loading = true;
    }

    /**
     * 初始化
     */
    public void setupWebView() {
        this.requestFocusFromTouch();
        // JavaScript must be enabled for the HTMLOUT script injected in onPageFinished to run.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setUseWideViewPort(false);
        getSettings().setAppCacheEnabled(true);

        //暴露给网页js的原始碼回调
        addJavascriptInterface(new HtmlBridge(), "HTMLOUT");

        getSettings().setLoadWithOverviewMode(false);
        //阻止新开窗口
        getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(tag, "shouldOverrideUrlLoading url:" + url);
                boolean isSearchImgUrl = isImageSearchUrl(url);
                if (!isSearchImgUrl) {
                    Logger.d(tag, "!isSearchImgUrl");
                    return true;
                } else {
                    Logger.d(tag, "isSearchImageUrl");
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based overload applies the same filter; below Lollipop every request
                // gets default handling.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    boolean isSearchImgUrl = isImageSearchUrl(url);
                    if (!isSearchImgUrl) {
                        Logger.d(tag, "!isSearchImgUrl");
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d(tag, "onPageStarted url:" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, final String url) {
                super.onLoadResource(view, url);
                // Resource loads become downloads only on the bare home page; on result pages this
                // returns at once.
                if (!TextUtils.equals(currentUrl, "https://www.google.com/")) {
                    return;
                }
                // The test is a substring match, so "a.png?w=2" counts as static and "b.gif" as
                // dynamic; each download runs on a background thread.
                if (url.contains(".jpg") || url.contains(".png")) {
                    ThreadPool.runOnNonUIThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadImage(url, ImageInfo.TYPE_STATIC);
                        }
                    });
                } else if (url.contains(".gif")) {
                    ThreadPool.runOnNonUIThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadImage(url, ImageInfo.TYPE_DYNAMIC);
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.d(tag, "onPageFinished url:" + url);
                // Set before the checks below so onLoadResource compares against the latest
                // finished page.
                currentUrl = url;
                boolean select = false;
                // Example: a URL ending "#imgrc=Ab1" gives id "Ab1"; if imageList holds it, the
                // image downloads and select skips the HTML capture, otherwise the id waits in
                // pendingId and the listener hears onLoadStart.
                if (isImageResultUrl(url)) {
                    String id = extractImageId(url);
                    if (!TextUtils.isEmpty(id)) {
                        final ImageInfo image = findImageById(id, imageList);
                        if (image != null) {
                            select = true;
                            ThreadPool.runOnNonUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    downloadImage(image.url, image.type);
                                }
                            });
                        } else {
                            pendingId = id;
                            notifyLoadStart();
                        }
                    }
                }

                // The injected script wraps the html element's innerHTML in "<head>" tags and
                // passes it to HTMLOUT.processHTML, which leads to captureHtml rebuilding
                // imageList and resolving any pending id.
                if (!select) {
                    //将html全部发到原生执行,有新html,自动触发captureHtml方法
                    //通过js获取html代码
                    loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    VdsAgent.loadUrl((View) GoogleSearchView.this, "javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                }

                super.onPageFinished(view, url);
                loading = false;
            }

            @Override
            @Deprecated
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.d(tag, "onReceivedError:" + errorCode + " des:" + description);
                loading = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.d(tag, "onReceivedError: des:" + error);
                loading = false;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger.d(tag, "onReceivedHttpError:");
                loading = false;
            }
        });
    }

    /**
     * Must run off the UI thread, since downloadFile is called synchronously; each path posts
     * onLoadStart first and then exactly one onImageResult on the UI thread.
     */
    private void downloadImage(final String url, final int type) {
        notifyLoadStart();
        if (networkManager == null) {
            networkManager = GifApiClient.getInstance();
        }

        // A null or empty URL is reported as failure with that same URL after a 500 ms delay.
        if (TextUtils.isEmpty(url)) {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    if (searchImgListener != null) {
                        searchImgListener.onImageResult(false, url, type);
                    }
                }
            }, 500);
            return;
        }

        // The suffix starts at the last dot: ".../a.jpg" gives ".jpg". An empty suffix, or one
        // longer than five characters such as ".com/photo", falls back to ".png" for TYPE_STATIC and
        // ".gif" otherwise.
        String suffix = url.substring(url.lastIndexOf("."));
        if (TextUtils.isEmpty(suffix) || suffix.length() > 5) {
            if (type == ImageInfo.TYPE_STATIC) {
                suffix = ".png";
            } else {
                suffix = ".gif";
            }
        }

        // The file name is the URL hash plus the suffix, so a later request for a URL that hashes
        // the same finds the same path.
        String fileName = UrlHasher.hash(url) + suffix;
        final String path = StorageUtils.getPath(fileName);
        // A file already at the path counts as success without any network access.
        if (new File(path).exists()) {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    if (searchImgListener != null) {
                        searchImgListener.onImageResult(true, path, type);
                    }
                }
            });
            return;
        }

        // Blocks until the download ends; the boolean decides which result is posted.
        boolean result = networkManager.downloadFile(url, path);

        if (result) {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    if (searchImgListener != null) {
                        searchImgListener.onImageResult(true, path, type);
                    }
                }
            });
        } else {
            // On failure the listener still receives the target path, with false.
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    if (searchImgListener != null) {
                        searchImgListener.onImageResult(false, path, type);
                    }
                }
            });
        }
    }

    /**
     * Callable from any thread; the listener call is posted to the UI thread.
     */
    private void notifyLoadStart() {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (searchImgListener != null) {
                    searchImgListener.onLoadStart();
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public static boolean isImageResultUrl(String url) {
        // Example: "...&imgrc=xyz" and "...#imgrc=xyz" both return true; null returns false.
        return url != null && (url.contains("#imgrc=") || url.contains("&imgrc="));
    }

    /**
     * Linear search by exact id; a null list or no match returns null.
     */
    public static ImageInfo findImageById(String id, CopyOnWriteArrayList<ImageInfo> images) {
        if (images != null) {
            for (ImageInfo image : images) {
                if (image.id.equals(id)) {
                    return image;
                }
            }
        }
        return null;
    }

    /**
     * Exactly one "imgrc=" gives everything after it as the id, trailing text included; zero or
     * several occurrences give null, and so does a URL ending in "imgrc=", because split drops the
     * trailing empty piece.
     */
    public static String extractImageId(String url) {
        String[] splits = url.split("imgrc=");
        String id = null;
        if (splits.length == 2) {
            String origin = splits[1];
            id = origin.substring(0, origin.length());
            Logger.d(tag, "id:" + id);
        }
        return id;
    }

    public static boolean isImageSearchUrl(String url) {
        return url != null && url.contains("tbm=isch");
    }

    /**
     * parseImageList cuts the HTML at each MARKER_TW; the other markers end with the value's
     * opening quote, so extractValue can read up to the closing quote.
     */
    final static String MARKER_TW = "\"tw\":";
    final static String MARKER_CHILD_ID = "\"id\":\"";
    final static String MARKER_OU = "\"ou\":\"";
    final static String MARKER_ITY = "\"ity\":\"";
    final static String ITY_GIF = "gif";

    /**
     * 从网页源码中解析图片列表
     */
    public static CopyOnWriteArrayList<ImageInfo> parseImageList(String html) {
        CopyOnWriteArrayList<ImageInfo> result = new CopyOnWriteArrayList<ImageInfo>();
        String[] samples = html.split(MARKER_TW);
        for (int i = 0; i < samples.length; i++) {
            ImageInfo info = new ImageInfo();
            String id = extractValue(MARKER_CHILD_ID, samples[i]);
            String url = extractValue(MARKER_OU, samples[i]);
            String ity = extractValue(MARKER_ITY, samples[i]);

            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) {
                continue;
            }

            info.id = id;
            info.url = url;
            // TYPE_DYNAMIC applies only when "ity" is exactly "gif". A missing or
            // different value gives TYPE_STATIC.
            info.type = ity != null && ity.equals(ITY_GIF) ? ImageInfo.TYPE_DYNAMIC : ImageInfo.TYPE_STATIC;
            result.add(info);
        }

        Logger.d(tag, "count:" + result.size());
        return result;
    }

    /**
     * 从网页源码中查找给定标记后的value
     *
     * @param text 查询的标记
     * @param html 从中查询的网页源码
     */
    public static String extractValue(String text, String html) {
        int markerIndex = html.indexOf(text);
        if (markerIndex < 0) {
            return null;
        }
        int startIndex = markerIndex + text.length();
        int endIndex = html.indexOf("\"", startIndex);
        if (endIndex > startIndex) {
            String url = html.substring(startIndex, endIndex);
            return url;
        }
        return null;
    }

    /**
     * One parsed result; type is TYPE_STATIC or TYPE_DYNAMIC and is passed to the listener with
     * the downloaded file.
     */
    static class ImageInfo {
        public final static int TYPE_STATIC = 1;
        public final static int TYPE_DYNAMIC = 2;
        String id;
        String url;
        int type;
    }
}
