/*
 * Crash reporting: exceptions that the code catches are handed on here.
 */
package com.weltaria.common.managers;

public interface BuglyManager {
    void postCatchedException(Throwable throwable);
}
