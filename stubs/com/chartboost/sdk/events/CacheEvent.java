/* Stand-in for Chartboost's CacheEvent (the ad SDK is not rebuilt here): the location it is about. */
package com.chartboost.sdk.events;

public class CacheEvent {
    private final String location;

    public CacheEvent(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "CacheEvent{location='" + location + "'}";
    }
}
