/* Stand-in for Chartboost's ImpressionEvent (the ad SDK is not rebuilt here): the location it is about. */
package com.chartboost.sdk.events;

public class ImpressionEvent {
    private final String location;

    public ImpressionEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "ImpressionEvent{location='" + location + "'}";
    }
}
