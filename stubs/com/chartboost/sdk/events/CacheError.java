/* Stand-in for Chartboost's CacheError (the ad SDK is not rebuilt here): what went wrong. */
package com.chartboost.sdk.events;

public class CacheError {
    private final Exception exception;

    public CacheError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "CacheError{" + exception.getMessage() + "}";
    }
}
