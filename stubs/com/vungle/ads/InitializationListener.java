/* Stand-in for the Vungle SDK's InitializationListener (the ad SDK is not rebuilt here). */
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
