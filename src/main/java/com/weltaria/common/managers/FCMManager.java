/*
 * Receives the push messages that FirebaseMessagingServiceListener is given.
 */
package com.weltaria.common.managers;

import com.google.firebase.messaging.RemoteMessage;

public interface FCMManager {
    void receiveMessageFromRemoteMessage(RemoteMessage message);
}
