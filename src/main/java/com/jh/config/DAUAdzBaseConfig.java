/*
 * An ad slot: its type (0 banner, 1 interstitial, 4 video), ids and reserved report fields, its
 * waterfall (adPlatDistribConfigs), fallback networks (outAdPlatDistribConfigs) and bidders
 * (bidPlatVirIds), and its timing in seconds (request timeout, group skip time, retry interval,
 * bid timeout, least time between shows, seconds of play before the first show, all time and
 * per day) and its request limits (timesLimit).
 */
package com.jh.config;

import java.util.ArrayList;
import java.util.List;

public class DAUAdzBaseConfig {
    public int adzType;
    public int adzId;
    public String adzCode = "";
    public int adzUnionType;
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved = "";
    public String setReserved = "";
    public String flowGroupReserved = "";
    public String rotaReserved = "";
    public double reqOutTime;
    public double skipOutTime;
    public double reqInterTime;
    public double bidTimeOut;
    public double spaceTime;
    public int delayTime;
    public int dayDelayTime;
    public String timesLimit = "";
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
    public List<DAUAdPlatDistribConfig> outAdPlatDistribConfigs = new ArrayList<>();
    public List<DAUBiddingConfig> bidPlatVirIds = new ArrayList<>();
}
