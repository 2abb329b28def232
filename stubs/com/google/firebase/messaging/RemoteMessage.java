/*
 * Stand-in for Firebase's RemoteMessage (Firebase messaging is not served here): the data of a
 * push message, read from the extras of the intent that delivered it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final String messageId;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null && !key.startsWith("google.")) {
                data.put(key, value.toString());
            }
        }
        messageId = extras.getString("google.message_id");
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageId() {
        return messageId;
    }
}
