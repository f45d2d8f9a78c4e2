// Stand-in for an obfuscated Google Mobile Ads / Play services internal class (ad service, not rebuilt): only the members the bundled code calls.
package com.google.android.gms.internal;

import android.os.DeadObjectException;

/** The ad cache connection: a lock, the client (none is ever connected here) and the service it gave. */
public class zzid {
    private final Object lock = new Object();
    private Client client;
    private zzio service;

    public static Object zzc(zzid connection) {
        return connection.lock;
    }

    public static Client zzd(zzid connection) {
        return connection.client;
    }

    public static zzio zza(zzid connection, zzio service) {
        connection.service = service;
        return service;
    }

    /** Drops the client after a failed connection. */
    public static void zza(zzid connection) {
        connection.client = null;
        connection.service = null;
    }

    public static class Client {
        public zzio zzhk() throws DeadObjectException {
            return null;
        }
    }
}
