// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService and RemoteMessage. The real client
// works only against Google's push servers, which can't be reached here. This is a plain Android
// Service: a message or a new token reaches it when the host (a run or a test) calls
// onMessageReceived or onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    /** Called with each push message. */
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    /** Called when the instance token changes. */
    open fun onNewToken(token: String?) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

/** A push message: its sender and its data payload. */
class RemoteMessage(val from: String?, val data: Map<String, String>)
