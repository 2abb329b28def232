/* Stand-in for Chartboost's ClickError (the ad SDK is not rebuilt here): what went wrong. */
package com.chartboost.sdk.events;

public class ClickError {
    private final Exception exception;

    public ClickError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ClickError{" + exception.getMessage() + "}";
    }
}
