/*
 * Stands in for QueuedWork's queue of pending finishers (before Android 8): poll() hands none out,
 * so waitToFinish() no longer blocks the main thread.
 */
package com.weltaria.common.anr;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ConcurrentLinkedQueueProxy<E> extends ConcurrentLinkedQueue<E> {

    public ConcurrentLinkedQueueProxy(Collection<? extends E> finishers) {
        if (finishers != null) {
            addAll(finishers);
        }
    }

    @Override
    public E poll() {
        return null;
    }
}
