package defaultpackage;

/**
 * Callback of a request whose answer is read as text; callers override what they handle.
 */
public class ResponseCallback extends AbstractResponseCallback<String> {

    @Override
    public void onError(Response<String> response) {
    }
}
