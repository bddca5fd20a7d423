/*
 * Shows a full-screen splash image and closes itself with RESULT_OK after three seconds, or
 * earlier when finishLaunch is called. The bundled loading image is replaced by an image file when
 * shared preferences store a path to a file that exists. The companion's launchActivity field is
 * the route outside code uses to reach the current instance. onDestroy clears that field only when
 * it still points to this instance, so an older instance being destroyed does not unregister a
 * newer one.
 */
package au.com.alnotra.asn_android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import java.io.File

class LaunchActivity : Activity() {

    private var handler: Handler? = null
    lateinit var imageView: ImageView

    companion object {
        /**
         * Holds the most recently created instance, until it is destroyed, so that finishLaunch can
         * close the splash from outside.
         */
        var launchActivity: LaunchActivity? = null

        /**
         * Returns "" in every case. It does nothing when no instance is registered or the instance
         * is already finishing, for example after the timer has closed it.
         */
        fun finishLaunch() :String {
            if (launchActivity != null && !launchActivity!!.isFinishing) {
                val intData = Intent()
                launchActivity!!.setResult(Activity.RESULT_OK, intData)
                launchActivity!!.finish()
            }
            return ""
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        with(this) {
            // FIT_XY stretches the image to fill the layout without keeping its aspect ratio.
            linearLayout {
                imageView = imageView{
                    setImageResource(R.drawable.loading)
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams(matchParent, matchParent)
            }
        }

        // set instance
        launchActivity = this

        // set imageview

        try {
            val sPrefs = getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
            // An empty path means no custom splash is set; a path to a missing file also leaves
            // the bundled image in place.
            var splash_image_path = sPrefs.getString("splashImagePath", "")
            if (splash_image_path != "") {
                if (File(splash_image_path!!).exists()) {
                    val imageBytes = BitmapFactory.decodeFile(splash_image_path)
                    imageView.setImageBitmap(imageBytes)
                }
            }
        } catch (e: Exception) {}

        // close the splash screen after a short delay
        handler = object : Handler() {
            // The checks read the registered instance, but setResult and finish act on the
            // activity that created this handler.
            override fun handleMessage(msg: Message) {
                if (LaunchActivity.launchActivity != null) {
                    if (!launchActivity!!.isFinishing) {
                        val intData = Intent()
                        setResult(Activity.RESULT_OK, intData)
                        finish()
                    }
                }
            }
        }
        // Sends message 0 after 3000 ms.
        handler!!.sendEmptyMessageDelayed(0, 3000L)

    }

    override fun onDestroy() {
        super.onDestroy()
        if (launchActivity === this) launchActivity = null
    }


}
