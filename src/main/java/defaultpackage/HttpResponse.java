package defaultpackage;

/**
 * The raw HTTP answer of a request: status code and body.
 */
public class HttpResponse {

    private final int code;
    private final ResultBody body;

    public HttpResponse(int code, ResultBody body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public ResultBody getBody() {
        return body;
    }

    public ResultBody getResultBody() {
        return body;
    }
}
