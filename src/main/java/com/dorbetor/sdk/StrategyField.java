/*
 * Declares one shared constant, the key string for a zone code.
 */
package com.dorbetor.sdk;

public interface StrategyField {

    String KEY_ZONE_CODE = "zc";

}
