// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (it binds to Google Play services, a host
// program these machines lack): the host side calls onNewToken / onMessageReceived as a push would.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
