/*
 * One ad network in a slot's waterfall: its platform id, its ids at the network (adIdVals,
 * comma separated), its waterfall group, priority and share, its price and the rotation timeout in
 * seconds and its request limits (timesLimit).
 */
package com.jh.config;

public class DAUAdPlatDistribConfig {
    public int platId;
    public String adIdVals = "";
    public int groupId = 1;
    public int priority;
    public double percent;
    public double price;
    public double rate;
    public int rotaTimeout;
    public String timesLimit = "";
}
