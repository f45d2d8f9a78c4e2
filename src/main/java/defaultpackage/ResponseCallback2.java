package defaultpackage;

import java.io.IOException;

public interface ResponseCallback2 {

    /**
     * May throw IOException while handling the response.
     */
    void onResponse(RequestCall call, HttpResponse response) throws IOException;

    void onFailure(RequestCall call, IOException ex);
}
