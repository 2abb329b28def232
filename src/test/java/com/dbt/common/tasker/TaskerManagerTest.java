/*
 * Tests of TaskerManager against a local backend that is started once for the class with the
 * example online params. One test waits for the online config fetched at app start; the other runs
 * a two-task project and checks the order. Tasks name a class and a static method that takes a
 * Context; first and second record their runs in ran.
 */
package com.dbt.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.LocalBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskerManagerTest {

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * Static because tasks call static methods, and synchronized because those methods may run off
     * the test thread.
     */
    static final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    public static void first(Context context) {
        ran.add("first");
    }

    public static void second(Context context) {
        ran.add("second");
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start("example/online_params.json");
    }

    @Test
    public void appStartRunsTheLaunchTasksOfTheAssets() throws Exception {
        // Polls up to 100 times, 50 ms apart (about five seconds), idling the main looper each
        // time so work posted there can finish.
        for (int i = 0; i < 100 && !DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch());
    }

    @Test
    public void aTaskRunsAfterTheTasksItWaitsFor() throws Exception {
        // b is written first but runs after a. Its after attribute sets the run order, not its
        // place in the XML.
        String project = "<project><task name='b' class='" + getClass().getName() + "' method='second' after='a'/>"
                + "<task name='a' class='" + getClass().getName() + "' method='first'/></project>";
        final List<String> finished = new ArrayList<>();
        // Held in an array so the anonymous callback can set it. It stays -1 until the project
        // reports its execute time, which the wait below takes as the end signal.
        final long[] total = {-1};
        TaskerManager tasker = TaskerManager.getInstance(UserApp.curApp());
        tasker.addProjectsViaFile(new ByteArrayInputStream(project.getBytes(StandardCharsets.UTF_8)), new OnProjectExecuteListener() {
            public void onProjectStart() {
            }

            public void onTaskFinish(String taskName) {
                finished.add(taskName);
            }

            public void onProjectFinish() {
            }
        }, new OnGetMonitorRecordCallback() {
            public void onGetTaskExecuteRecord(Map<String, Long> record) {
            }

            public void onGetProjectExecuteTime(long executeTime) {
                total[0] = executeTime;
            }
        });
        tasker.start();
        for (int i = 0; i < 100 && total[0] < 0; i++) {
            Thread.sleep(20);
        }
        assertEquals("[first, second]", ran.toString());
        assertEquals("[a, b]", finished.toString());
    }
}
