/*
 * An interstitial slot: whether it is the in-play one (playinters), the least seconds after
 * another interstitial (interOtherItst).
 */
package com.jh.config;

public class DAUInterstitialConfig extends DAUAdzBaseConfig {
    public int playinters;
    public int interOtherItst;
}
