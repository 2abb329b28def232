/* Stand-in for Chartboost's ShowEvent (the ad SDK is not rebuilt here): the location it is about. */
package com.chartboost.sdk.events;

public class ShowEvent {
    private final String location;

    public ShowEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "ShowEvent{location='" + location + "'}";
    }
}
