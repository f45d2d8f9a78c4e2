package defaultpackage;

/**
 * The outcome of a request: the converted body, or the error; and the raw HTTP answer.
 */
public class Response<T> {

    private final T body;
    private final Throwable exception;
    private final HttpResponse httpResponse;

    public Response(T body, Throwable exception, HttpResponse httpResponse) {
        this.body = body;
        this.exception = exception;
        this.httpResponse = httpResponse;
    }

    public static <T> Response<T> success(T body, HttpResponse httpResponse) {
        return new Response<>(body, null, httpResponse);
    }

    public static <T> Response<T> error(Throwable exception, HttpResponse httpResponse) {
        return new Response<>(null, exception, httpResponse);
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Throwable getException() {
        return exception;
    }

    /** The error's message, or null. */
    public String getMessage() {
        return exception == null ? null : exception.getMessage();
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }
}
