/* Stand-in for Chartboost's DismissEvent (the ad SDK is not rebuilt here): the location it is about. */
package com.chartboost.sdk.events;

public class DismissEvent {
    private final String location;

    public DismissEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "DismissEvent{location='" + location + "'}";
    }
}
