/* Stand-in for the Vungle SDK's VungleError (the ad SDK is not rebuilt here). */
package com.vungle.ads;

public class VungleError {
    private final String message;

    public VungleError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
