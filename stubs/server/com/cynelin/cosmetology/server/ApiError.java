// Backend stand-in (test-only): a failed call, answered as an envelope with success=false.
package com.cynelin.cosmetology.server;

public class ApiError extends RuntimeException {
    public final String reason;
    public final int errorCode;

    public ApiError(String message) {
        this(message, "", 500);
    }

    public ApiError(String message, String reason) {
        this(message, reason, 500);
    }

    public ApiError(String message, String reason, int errorCode) {
        super(message);
        this.reason = reason == null ? "" : reason;
        this.errorCode = errorCode;
    }
}
