/*
 * Runs background work for forwarded push intents: when an intent carries a notification body, it
 * reports receipt of the push with the token stored in shared preferences. enqueueWork schedules
 * all work under one fixed job id.
 */
package au.com.alnotra.asn_android

import android.content.Context
import android.content.Intent
import android.support.v4.app.JobIntentService
import au.com.alnotra.asn_android.Api.NetworkUtil

class PushJobIntentService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        if (intent.getExtras() != null) {
            for (key in intent.getExtras()!!.keySet()) {
                val value = intent.getExtras()!!.get(key)
                // Keys are compared case-insensitively, so each key that matches in a different
                // casing sends its own receipt.
                if (key.equals("gcm.notification.body", ignoreCase = true) && value != null) {
                    val pushNo = intent.getExtras()!!.getString("pushNo")
                    val pushFlag = intent.getExtras()!!.getString("pushFlag")
                    val regiString =
                        this.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
                            .getString("GCMToken", "")
                    // Without pushNo or pushFlag in the extras there is no receipt to report.
                    if (pushNo != null && pushFlag != null)
                        NetworkUtil.getReceivePush(regiString, "received", pushNo, pushFlag, null)
                }
            }
        }
    }


    companion object {
        /**
         * JobIntentService expects the same job id for all work enqueued to this class.
         */
        private val JOB_ID = 1000

        fun enqueueWork(ctx: Context, intent: Intent) {
            JobIntentService.enqueueWork(ctx, PushJobIntentService::class.java, JOB_ID, intent)
        }
    }
}
