/*
 * Told when the game should show its own exit prompt.
 */
package com.valdarix.common.pay;

public interface ExitDelegate {
    void showExit();
}
