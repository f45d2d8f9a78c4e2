// Stand-in for the legacy Google Ads AdRequest (ad service, not rebuilt): its error codes.
package com.google.ads;

public class AdRequest {
    public enum ErrorCode { INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR }
}
