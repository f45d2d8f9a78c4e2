package defaultpackage;

/**
 * The one setting that points the app's servers at another machine: when the system property
 * "melbera.server" holds a base address (for example http://127.0.0.1:8765), every request to a
 * host of the code's *.example servers goes to that address instead, with the original host kept
 * as the first path segment (https://face-api.example/face/check becomes
 * http://127.0.0.1:8765/face-api.example/face/check). Unset, addresses are left as they are.
 */
public final class ServerAddress {
    public static final String PROPERTY = "melbera.server";

    private ServerAddress() {
    }

    public static String resolve(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String host = pathStart < 0 ? url.substring(schemeEnd + 3) : url.substring(schemeEnd + 3, pathStart);
        String bareHost = host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
        if (!bareHost.endsWith(".example") && !bareHost.equals("www.google.com")) {
            return url;
        }
        String rest = pathStart < 0 ? "/" : url.substring(pathStart);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + "/" + bareHost + rest;
    }
}
