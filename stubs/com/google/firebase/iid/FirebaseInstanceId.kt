// Stand-in for Firebase's FirebaseInstanceId and InstanceIdResult. The real client gets its token from
// Google's servers, which can't be reached here. This one makes a random token once per install,
// keeps it in the app's SharedPreferences, and hands it back in a completed Task (play-services-tasks).
package com.google.firebase.iid

import android.app.Application
import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/** The instance token of this install. */
class InstanceIdResult(val token: String)

class FirebaseInstanceId private constructor(private val context: Context) {

    /** The token kept for this install; the first call makes and stores it. */
    fun getInstanceId(): Task<InstanceIdResult> = synchronized(Companion) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        var token = prefs.getString(KEY_TOKEN, null)
        if (token == null) {
            token = UUID.randomUUID().toString()
            prefs.edit().putString(KEY_TOKEN, token).commit()
        }
        Tasks.forResult(InstanceIdResult(token))
    }

    companion object {
        private const val PREFS = "firebase_instance_id"
        private const val KEY_TOKEN = "token"

        /**
         * The instance for the running application. The callers pass no context, so the application
         * is read from android.app.ActivityThread (by reflection: it is not public API), which
         * Robolectric and a device both set.
         */
        fun getInstance(): FirebaseInstanceId {
            val app = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Application
            return FirebaseInstanceId(app)
        }
    }
}
