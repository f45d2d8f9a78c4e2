/*
 * Runs one HTTP GET or POST as a BaseTask and hands the outcome to a Callback. A caller creates
 * the instance with a URL and a method, and sets the params, body, JSON flag and callback. It then
 * starts the task with setCallbackOnUi or setCallbackOnUiDeferred, which both submit it to
 * TaskExecutor. execute opens and sends the request, rejects status codes outside 200–399, reads
 * the response as UTF-8 text and passes it to onSuccess, while onError passes failures to
 * onFailure. In both paths the callback runs directly or is posted to the UI thread. release
 * closes the streams and disconnects.
 */
package com.dorbetor.base.http;

import android.net.Uri;

import defaultpackage.BaseTask;
import defaultpackage.HttpErrorRunnable;
import defaultpackage.HttpSuccessRunnable;
import defaultpackage.RequestParams;
import defaultpackage.ServerAddress;
import defaultpackage.TaskExecutor;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil extends BaseTask {

    /**
     * The URL as given; GET params are appended to it and ServerAddress.resolve is applied to the
     * result before connecting.
     */
    private String url;
    private RequestParams params;
    /**
     * The POST payload. buildQuery overwrites it whenever params are set, so a value from setBody
     * is sent only when params is null.
     */
    private String body;
    private HttpURLConnection connection;

    private Callback callback;
    private boolean callbackOnUi;

    private InputStream inputStream;
    private FileOutputStream fileOutput;
    private BufferedReader reader;

    private RequestMethod method;
    private boolean jsonBody;
    /**
     * Stays 0 until the server's status is read, so failures before that point are reported with
     * code 0.
     */
    private int responseCode;

    /**
     * Values are in milliseconds, as HttpURLConnection expects: 60 s to connect and 180 s between
     * reads.
     */
    private int connectTimeout = 60 * 1000;
    private int readTimeout = 180 * 1000;

    private File downloadFile;
    private String userAgent = System.getProperty("http.agent");

    // Accessors used by the runnables that deliver the result on the UI thread
    public static int getResponseCode(HttpUtil util) {
        return util.responseCode;
    }

    public static Callback getCallback(HttpUtil util) {
        return util.callback;
    }

    public HttpUtil(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public HttpUtil setParams(RequestParams params) {
        this.params = params;
        return this;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public HttpUtil setCallback(Callback cb) {
        this.callback = cb;
        return this;
    }

    /**
     * Stores the thread choice and submits this task to TaskExecutor at once, so call it only
     * after params, body, JSON flag and callback are set.
     */
    public void setCallbackOnUi(boolean run) {
        this.callbackOnUi = run;
        TaskExecutor.execute(false, this);
    }

    /**
     * Same as setCallbackOnUi, but submits through the single-argument TaskExecutor.execute
     * overload.
     */
    public void setCallbackOnUiDeferred(boolean run) {
        this.callbackOnUi = run;
        TaskExecutor.execute(this);
    }

    @Override
    public void execute() throws Throwable {
        openConnection2();
        responseCode = connection.getResponseCode();
        // Only codes 200 to 399 pass; a 404, for example, throws IllegalStateException before any
        // body is read.
        if (!(responseCode >= 200 && responseCode < 400)) {
            throw new IllegalStateException("scCode must (mSC >= 200 && mSC < 400) current sc=" + responseCode);
        }
        String body;
        if (downloadFile != null) {
            // Download into a temporary file first, then rename it to the target
            File tmpFile = new File(downloadFile.getParent(), String.format("%d_%s", System.currentTimeMillis(), downloadFile.getName()));
            fileOutput = new FileOutputStream(tmpFile);
            inputStream = connection.getInputStream();
            connection.getInputStream();
            byte[] b = new byte[1024];
            int j;
            while ((j = inputStream.read(b)) != -1) {
                fileOutput.write(b, 0, j);
            }
            fileOutput.flush();
            body = downloadFile.getAbsolutePath();
            tmpFile.renameTo(downloadFile);
        } else {
            inputStream = connection.getInputStream();
            // Lines are decoded as UTF-8 and joined without separators, so a body "a\nb" arrives
            // as "ab".
            reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            body = builder.toString();
        }

        // With no callback set, the response is read and then dropped.
        if (callback != null) {
            // When true, the body is posted with TaskExecutor.runOnUiThread; otherwise onSuccess
            // runs on the thread that is executing the task.
            if (callbackOnUi) {
                TaskExecutor.runOnUiThread(new HttpSuccessRunnable(this, body));
            } else {
                callback.onSuccess(responseCode, body);
            }
        }
    }

    /**
     * Sends body as UTF-8 and closes the output stream. It runs inside openConnection2, so the
     * request is fully written before execute asks for the response code.
     */
    private void writeBody() throws IOException {
        final OutputStream output = connection.getOutputStream();
        output.write(body.getBytes("UTF-8"));
        output.close();
    }

    /**
     * Encodes each param as key=value, joins the pairs with & in the map's iteration order and
     * stores the result in body. For example, a=1 and b="x y" give "a=1&b=x%20y". Values go
     * through String.valueOf, so a null value becomes "null".
     */
    private void buildQuery() {
        if (params == null) {
            return;
        }
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        body = builder.build().getEncodedQuery();
    }

    private void openConnection2() throws IOException {
        String finalUrl = url;
        // For GET, params go into the URL's query string; for POST, buildQuery places them in the
        // body instead.
        if (params != null && method != RequestMethod.POST) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            finalUrl = builder.toString();
        }
        connection = (HttpURLConnection) new URL(ServerAddress.resolve(finalUrl)).openConnection();
        // Uses name(), which matches getMethod() for both constants.
        connection.setRequestMethod(method.name());
        connection.setUseCaches(false);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (jsonBody) {
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        }
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", userAgent);
        // Output must be enabled before writeBody calls getOutputStream. Body stays null when
        // neither params nor setBody supplied one, and then nothing is written.
        if (method == RequestMethod.POST) {
            connection.setDoOutput(true);
            buildQuery();
            if (body != null) {
                writeBody();
            }
        }
    }

    public void setJsonBody(boolean jsonBody) {
        this.jsonBody = jsonBody;
    }

    /**
     * Reports the failure with the last responseCode that was read, using the same thread choice
     * as the success path.
     */
    @Override
    public void onError(Throwable error) {
        if (callback != null) {
            if (callbackOnUi) {
                TaskExecutor.runOnUiThread(new HttpErrorRunnable(this, error));
            } else {
                callback.onFailure(responseCode, error);
            }
        }
    }

    /**
     * Closes the file output, reader and raw stream, skipping any that were never opened, and then
     * disconnects. Close errors are swallowed by closeQuietly.
     */
    @Override
    public void release() {
        closeQuietly(fileOutput);
        closeQuietly(reader);
        closeQuietly(inputStream);
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Ignore exceptions happened when closing
        }
    }

    public interface Callback {
        void onSuccess(int code, String response);

        void onFailure(int code, Throwable error);
    }

    public enum RequestMethod{
        GET("GET"),POST("POST");

        private String value;

        RequestMethod(String value) {
            this.value = value;
        }

        public String getMethod(){
            return value;
        }
    }
}
