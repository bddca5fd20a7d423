/*
 * Turns incoming push data messages into one system notification and reports their receipt, and
 * handles push token refreshes. On KitKat and later, each message is first offered to the launcher
 * linker; if the linker claims it, nothing else happens. Otherwise the message fields are copied
 * into this service's fields, the push number is saved in shared preferences, a receipt is sent
 * using the stored token, and a notification is posted that opens MainActivity at the message's
 * URL. The title, message, rurl, pushNo and pushFlag fields are overwritten by each message, and
 * every notification uses the same id, so a newer one replaces the older. onNewToken saves the
 * token in AppState, posts InitPushDeviceTask to MainActivity's handler, and initialises the SDK
 * through a linker created on first use.
 */
package au.com.alnotra.asn_android

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import app.settings.ui.AppState
import au.com.alnotra.asn_android.Api.NetworkUtil
import com.pririra.launcher.FCCIntentService
import com.pririra.launcher.LauncherLinker
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class CwareFirebaseMessagingService : FirebaseMessagingService() {
    private val tag = "FirebaseService"
    /**
     * Null until the first message that reaches the notification step; it is looked up again on
     * every such message.
     */
    internal var notificationManager: NotificationManager? = null

    private var title: String? = null
    private var message: String? = null
    private var rurl: String? = null
    /**
     * Every notification is posted with this fixed id, so a new message replaces the one already
     * showing.
     */
    val NOTIFICATION_ID = 1
    private var pushNo: String? = null
    private var pushFlag: String? = null
    private var launcherLinker: LauncherLinker? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // messages meant for the Pririra SDK are handed over to it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val fccIntent = Intent(
                applicationContext,
                FCCIntentService::class.java
            )
            // The intent is built as a receive broadcast would be, with this action and every data
            // entry as a string extra, and the linker's check runs against it.
            fccIntent.action = "com.google.android.c2dm.intent.RECEIVE"
            val extras = Bundle()
            for ((key, value) in remoteMessage.data) {
                extras.putString(key, value)
            }
            fccIntent.putExtras(extras)
            // A fresh linker is made for each message; the launcherLinker field is used only by
            // onNewToken.
            val linker = LauncherLinker(applicationContext)
            if (linker.isCloudMessageForFCC(fccIntent)) {
                linker.runPririraService(fccIntent)
                return
            }
        }

        // Reached below KitKat, or when the linker does not claim the message.
        val data = remoteMessage.data

        pushNo = data["pushNo"]
        rurl = data["rurl"]
        title = data["title"]
        pushFlag = data["pushFlag"]
        val content = data["content"]
        var regiString = ""
        val sPrefs = getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
        val appPrefs_editor = sPrefs.edit()
        message = content
        // If the message has no pushNo, the value is null, and putString with null removes
        // prePushNo. commit writes synchronously before the receipt is sent.
        appPrefs_editor.putString("prePushNo", pushNo)
        appPrefs_editor.commit()

        // Defaults to an empty string when no token has been stored.
        regiString = sPrefs.getString("GCMToken", "")
        // A message without pushNo or pushFlag has no receipt to report, and is still shown.
        if (pushNo != null && pushFlag != null)
            NetworkUtil.getReceivePush(regiString, "received", pushNo!!, pushFlag!!, null)

        notificationManager = this
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val intent = Intent(this, MainActivity::class.java)

        // With SINGLE_TOP, a MainActivity already on top receives the intent through onNewIntent
        // instead of being started again.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // A missing or empty rurl falls back to a fixed storefront URL. For example, rurl = ""
        // takes this branch, while rurl = "a" takes the else branch. pushFlag and pushNo are
        // attached either way, even when null.
        if (rurl == null || rurl!!.length == 0) {
            intent.putExtra("rurl", "https://storefront.example")
            intent.putExtra("pushFlag", pushFlag)
            intent.putExtra("pushNo", pushNo)
            intent.data = Uri.parse("https://storefront.example")
        } else {
            intent.putExtra("rurl", rurl)
            intent.putExtra("pushFlag", pushFlag)
            intent.putExtra("pushNo", pushNo)
            intent.data = Uri.parse(rurl)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means all notifications share one PendingIntent,
        // and its extras are replaced by the newest message. Android 12 and later require a
        // mutability flag.
        val contentIntent = PendingIntent.getActivity(
                this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val channelId = "openshop_push"
        // Creating a channel whose id already exists does not change its importance, so repeating
        // this on every message keeps the first settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    channelId,
                    "storefront_push",
                    NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager!!.createNotificationChannel(channel)
        }
        // On Android O and later, the channel decides sound and vibration; the builder's vibrate
        // and sound settings apply to earlier versions. The pattern waits 1000 ms, vibrates 1000
        // ms, then pauses 1000 ms.
        val b = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            R.drawable.noti_small
                        else
                            R.drawable.noti_icon
                )
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                resources,
                                R.drawable.noti_icon
                        )
                )
                .setVibrate(longArrayOf(1000, 1000, 1000))

                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setColor(ContextCompat.getColor(this, R.color.notiColor))
                .setTicker(message)
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        // wake the screen so the notification is seen
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        val wl = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "storefront:tags"
        )
        // The lock turns the screen on and is released automatically after 13 seconds; nothing
        // releases it sooner.
        wl.acquire(13000)

        // The title and text may be null when the message lacks those fields.
        notificationManager!!.notify(NOTIFICATION_ID, b!!.build())

    }


    /**
     * Stores the token and posts device registration to MainActivity's handler. Without a
     * MainActivity the token waits in AppState.regid, and the next start registers it.
     */
    override fun onNewToken(token: String?) {
        AppState.regid = token
        AppState.mainActivity?.mHandler?.post(InitPushDeviceTask)
        // Created once per service instance and reused on later token refreshes.
        if (launcherLinker == null) {
            launcherLinker = LauncherLinker(applicationContext)
        }
        launcherLinker!!.initPririraSDK(
            AppState.PRIRIRA_USER_ID,
            AppState.PRIRIRA_ACCESS_SERVER
        )
    }

    /**
     * Reads AppState.mainActivity and AppState.regid when it runs on the handler, not when it is
     * posted, so it uses the latest token.
     */
    internal object InitPushDeviceTask : Runnable {
        override fun run() {
            AppState.mainActivity!!.initPushDevice(AppState.regid)
        }
    }


}
