/* Stand-in for Chartboost's ShowError (the ad SDK is not rebuilt here): what went wrong. */
package com.chartboost.sdk.events;

public class ShowError {
    private final Exception exception;

    public ShowError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "ShowError{" + exception.getMessage() + "}";
    }
}
