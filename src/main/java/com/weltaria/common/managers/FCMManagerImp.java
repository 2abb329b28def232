/*
 * Shows a push message's "title" and "content" as a notification; a tap opens the app with the
 * message's data and its id (which IntentParser reads as a Firebase push).
 */
package com.weltaria.common.managers;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.weltaria.common.UserAppHelper;
import com.weltaria.localnotify.LocalNotifyWorker;

import java.util.Map;

public class FCMManagerImp implements FCMManager {

    @Override
    public void receiveMessageFromRemoteMessage(RemoteMessage message) {
        Intent open = new Intent();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            open.putExtra(entry.getKey(), entry.getValue());
        }
        open.putExtra("google.message_id", message.getMessageId());
        LocalNotifyWorker.showNotification(UserAppHelper.curApp(), String.valueOf(message.getMessageId()),
                message.getData().get("title"), message.getData().get("content"), open);
    }
}
