/*
 * Forwards every broadcast it receives, unchanged, to PushJobIntentService as background work.
 */
package au.com.alnotra.asn_android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FirebaseBackgroundService : BroadcastReceiver(){
    override fun onReceive(context: Context?, intent: Intent?) {
        PushJobIntentService.enqueueWork(context!!, intent!!)
    }
}
