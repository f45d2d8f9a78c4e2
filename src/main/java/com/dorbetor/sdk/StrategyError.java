/*
 * Represents a strategy failure as a code, a message and details. Four shared instances cover
 * network, server, internal and frequency errors. The constructor replaces empty text with
 * defaults, and cloneError copies the code and message while taking new details.
 */
package com.dorbetor.sdk;

import android.text.TextUtils;

public class StrategyError {

    public static final int NETWORK_ERROR_CODE = 1000;
    public static final int SERVER_ERROR_CODE = 2000;
    public static final int INTERNAL_ERROR_CODE = 2001;
    public static final int FREQUENCY_ERROR_CODE = 2002;

    public static final StrategyError NETWORK_ERROR = new StrategyError(NETWORK_ERROR_CODE, "Network Error");
    public static final StrategyError SERVER_ERROR = new StrategyError(SERVER_ERROR_CODE, "Server Error");
    public static final StrategyError INTERNAL_ERROR = new StrategyError(INTERNAL_ERROR_CODE, "Internal Error");
    public static final StrategyError FREQUENCY_ERROR = new StrategyError(FREQUENCY_ERROR_CODE, "request to frequency");

    private final int errorCode;

    private final String errorMessage;

    private final String errorDetails;

    /**
     * Here details default to "unknown", whereas an empty details argument to the three-argument
     * constructor becomes "unknown err".
     */
    public StrategyError(int errorCode, String message) {
        this(errorCode, message, "unknown");
    }

    public StrategyError(int errorCode, String message, String details) {
        if (TextUtils.isEmpty(message)) {
            message = "unknown err";
        }
        if (TextUtils.isEmpty(details)) {
            details = "unknown err";
        }
        this.errorCode = errorCode;
        this.errorMessage = message;
        this.errorDetails = details;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    /**
     * Keeps the source's code and message. For example, cloneError(NETWORK_ERROR, "timeout") gives
     * 1000, "Network Error", "timeout". Empty details become "unknown err".
     */
    public static final StrategyError cloneError(StrategyError srcError, String erros) {
        return new StrategyError(srcError.errorCode, srcError.errorMessage, erros);
    }
}
