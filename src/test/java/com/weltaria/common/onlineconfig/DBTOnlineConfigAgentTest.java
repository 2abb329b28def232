/*
 * Checks against the local HTTP backend that the online-config agent fetches params when the app
 * starts and keeps the last fetched params once the host is unreachable. The backend is started
 * once for the class from example/online_params.json and stopped after it. Each fetch is started
 * by restartNewOnlineConfigImmediately and then awaited with idleUntil, which drains the
 * Robolectric main looper between sleeps.
 */
package com.weltaria.common.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaria.common.utils.OnlineConfigUtils;
import com.weltaria.common.utils.ReflectUtils;

import backend.LocalBackend;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBTOnlineConfigAgentTest {

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start("example/online_params.json");
    }

    /** The app starts with no agent: one that an earlier test fetched with is dropped. */
    @Before
    public void dropAgent() throws Exception {
        ReflectUtils.reflect(DBTOnlineConfigAgent.class.getName()).field("instance", null);
    }

    /**
     * Checks done at most 100 times, sleeping 50 ms and then running the posted main-looper tasks
     * each round, so callbacks that the network code posts to the main thread get to run; it gives
     * up after about 5 s and returns false.
     */
    static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }

    @Test
    public void appStartFetchesOnlineParamsFromTheConfigHost() throws Exception {
        DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately();
        // The result is ignored here; if the wait times out, the assert on the next line reports
        // it.
        idleUntil(() -> DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch());
        assertTrue(DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch());
        assertEquals("1", OnlineConfigUtils.getOnlineConfigParams("gameSwitch"));
        // A key that is not in the params is expected to give an empty string, not null.
        assertEquals("", OnlineConfigUtils.getOnlineConfigParams("absent"));
    }

    @Test
    public void unreachableHostKeepsTheLastFetchedParams() throws Exception {
        DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately();
        idleUntil(() -> DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch());
        LocalBackend.stop();
        try {
            // Waits until a restart is accepted again, which the test takes to mean that the
            // earlier request has ended; the accepted call starts a fetch against the stopped
            // server.
            idleUntil(() -> DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately());
            // Right after an accepted restart, a second call is expected to be refused while that
            // fetch is still in flight.
            assertFalse(DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately());
            // The failed fetch ends the request, so the next one may start, and the old params stay.
            assertTrue(idleUntil(() -> DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately()));
            assertEquals("1", OnlineConfigUtils.getOnlineConfigParams("gameSwitch"));
        } finally {
            // Restarted in finally, so later tests in the class find the backend up even when an
            // assertion above failed.
            LocalBackend.start("example/online_params.json");
        }
    }
}
