package defaultpackage;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Abstract connection, header and codec operations reached through a single shared instance.
 */
public abstract class ConnectionBridge{
    public abstract void addLine(Headers.Builder builder, String line);

    public abstract void addHeader(Headers.Builder builder, String headers, String value);

    public abstract void recycle(ConnectionPool connectionPool, RealConnection connection);

    public abstract boolean isEligible(ConnectionPool connectionPool, RealConnection connection);

    public abstract RealConnection newConnection(ConnectionPool pool, Address address, Call call, CallListener listener);

    public abstract Socket openSocket(ConnectionPool connectionPool, Address address, Call call);

    /**
     * Shared instance; it stays null until assigned, and calls through it fail before then.
     */
    public static ConnectionBridge instance;

    public abstract void connectTls(ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean isFallback);

    public abstract int getCode(HttpResponse.Status type);

    public abstract HttpCodec newCodec(ConnectionPool pool);

    public abstract boolean equalsAddress(Address a, Address b);
}
