/*
 * Stands in for QueuedWork's list of finishers (Android 8 and later). Finishers are kept as
 * usual, but poll() hands none out, so waitToFinish() no longer blocks the main thread on pending
 * SharedPreferences writes, which is what caused the ANRs.
 */
package com.weltaria.common.anr;

import java.util.Collection;
import java.util.LinkedList;

public class LinkedListProxy<E> extends LinkedList<E> {

    public LinkedListProxy(Collection<? extends E> finishers) {
        if (finishers != null) {
            addAll(finishers);
        }
    }

    @Override
    public E poll() {
        return null;
    }
}
