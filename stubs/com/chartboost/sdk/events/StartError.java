/* Stand-in for Chartboost's StartError (the ad SDK is not rebuilt here): what went wrong. */
package com.chartboost.sdk.events;

public class StartError {
    private final Exception exception;

    public StartError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "StartError{" + exception.getMessage() + "}";
    }
}
