/* Stand-in for Chartboost's ClickEvent (the ad SDK is not rebuilt here): the location it is about. */
package com.chartboost.sdk.events;

public class ClickEvent {
    private final String location;

    public ClickEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "ClickEvent{location='" + location + "'}";
    }
}
