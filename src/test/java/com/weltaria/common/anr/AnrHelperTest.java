/*
 * Checks that once the app has started, QueuedWork's finisher list has been replaced by a
 * LinkedListProxy that hands out no finisher, even right after one is added.
 */
package com.weltaria.common.anr;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnrHelperTest {

    @Test
    public void appStartHooksQueuedWorkSoWaitingHandsOutNoFinisher() throws Exception {
        // QueuedWork is a hidden framework class, so its static field is reached by reflection.
        Field field = Class.forName("android.app.QueuedWork").getDeclaredField("sFinishers");
        field.setAccessible(true);
        Object finishers = field.get(null);
        assertTrue(finishers instanceof LinkedListProxy);
        ((LinkedList<Runnable>) finishers).add(() -> { });
        // poll returns null right after an add, so a waiting caller finds no finisher to run.
        assertNull(((LinkedList<Runnable>) finishers).poll());
    }
}
