/*
 * Checks NumUtil when a limit string gives fewer fields than there are slots. A slot limited by
 * "0,2" and a network limited by "1" both allow requests at first. Both are refused once the
 * counters below have been raised. The counters are cleared in finally so other tests start from
 * zero.
 */
package com.jh.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumUtilTest {

    @Test
    public void aLimitStringOfFewerThanFourFieldsLimitsOnlyTheSlotsItGives() {
        NumUtil counts = NumUtil.getInstance();
        counts.initUtil(UserApp.curApp());
        try {
            DAUInterstitialConfig slot = new DAUInterstitialConfig();
            slot.adzType = 1;
            slot.adzId = 11;
            slot.timesLimit = "0,2";
            DAUAdPlatDistribConfig network = new DAUAdPlatDistribConfig();
            network.platId = 804;
            network.timesLimit = "1";
            assertTrue(counts.canBaseConfigReqMaxNum(slot));
            assertTrue(counts.canReqMaxNum(network, 1));

            // Two counts go on the slot's key and one on the network's key.
            counts.setNumCount("1_11_all_1");
            counts.setNumCount("1_11_all_1");
            counts.setNumCount("1_804_0");
            assertFalse(counts.canBaseConfigReqMaxNum(slot));
            assertFalse(counts.canReqMaxNum(network, 1));
        } finally {
            counts.clear();
        }
    }
}
