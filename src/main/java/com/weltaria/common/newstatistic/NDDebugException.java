/*
 * Raised in DEBUG mode when the SDK is given properties it cannot use.
 */
package com.weltaria.common.newstatistic;

public class NDDebugException extends RuntimeException {
    public NDDebugException(String message) {
        super(message);
    }
}
