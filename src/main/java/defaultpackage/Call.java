package defaultpackage;

import java.io.IOException;

/**
 * One prepared HTTP request: run it now (execute) or in the background with a callback
 * (enqueue).
 */
public interface Call<T> {

    Response<T> execute() throws IOException;

    void enqueue(CallCallback<T> callback);

    void cancel();
}
