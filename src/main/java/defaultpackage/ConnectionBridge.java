/*
 * Declares internal OkHttp operations as abstract methods: header lines, pooled connection reuse
 * and eviction, socket and TLS setup, and address comparison. Code reaches them through the one
 * implementation held in the static instance field.
 */
package defaultpackage;

import java.net.Socket;

import javax.net.ssl.SSLSocket;
import okhttp3.Address;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.StreamAllocation;

public abstract class ConnectionBridge{
    public abstract void addLine(Headers.Builder builder, String line);

    public abstract void addHeader(Headers.Builder builder, String headers, String value);

    public abstract void recycle(ConnectionPool connectionPool, RealConnection connection);

    public abstract boolean isEligible(ConnectionPool connectionPool, RealConnection connection);

    public abstract RealConnection newConnection(ConnectionPool pool, Address address, StreamAllocation call, Route listener);

    public abstract Socket openSocket(ConnectionPool connectionPool, Address address, StreamAllocation call);

    /**
     * Shared by all callers of the bridge; it is null until an implementation is assigned.
     */
    public static ConnectionBridge instance;

    public abstract void connectTls(ConnectionSpec connectionSpec, SSLSocket sslSocket, boolean isFallback);

    public abstract int getCode(Response.Builder type);

    public abstract RouteDatabase newCodec(ConnectionPool pool);

    public abstract boolean equalsAddress(Address a, Address b);
}
