/*
 * Stand-in of the GCM client library (Google's push service can't be had here, and no
 * registry serves the library): only the members the app calls. register() answers at once
 * with an id made from the app and the sender ids it is given; no message is ever sent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private final Context context;

    private GoogleCloudMessaging(final Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(final Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(final String... senderIds) throws IOException {
        return context.getPackageName() + ":" + TextUtils.join(",", senderIds);
    }

    /** The message_type extra of a push broadcast; a plain message carries none. */
    public String getMessageType(final Intent intent) {
        final String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }
}
