/*
 * Shows full-screen web video or other custom views over the activity, and answers page dialogs
 * and file requests for a WebView. When the page asks for a custom view, onShowCustomView wraps it
 * in a black, touch-absorbing FullscreenLayout attached to the activity's decor view. It also
 * saves the orientation and system UI flags, forces landscape and hides the system bars.
 * onHideCustomView undoes these steps and restores the saved values. JavaScript alerts and
 * confirms become non-cancelable AlertDialogs whose buttons settle the JsResult, and file requests
 * store the page's callback in AppState and launch an image chooser through mainActivity under a
 * request code.
 */
package app.settings.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Message
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import au.com.alnotra.asn_android.R
import android.content.DialogInterface
import app.settings.ui.AppState.mFilePathCallbackLollipop
import app.settings.ui.AppState.mFilePathCallbackNormal
import app.settings.ui.AppState.mainActivity

class CustomWebChromeClient (internal var mContext: Context, internal var wv: WebView) : WebChromeClient() {
    /**
     * Non-null exactly while a custom view is shown; it makes onShowCustomView refuse a second
     * show and makes onHideCustomView do nothing when nothing is shown.
     */
    private var customView: View? = null
    private var customViewContainer: FrameLayout? = null
    private var customViewCallback: CustomViewCallback? = null
    /**
     * Orientation and decor system UI flags are captured on show and written back verbatim on
     * hide.
     */
    private var savedOrientation: Int = 0
    private var savedSystemUiVisibility: Int = 0
    /**
     * Shared by both addView calls, so the custom view fills its container and the container fills
     * the decor view.
     */
    private val containerLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    private val tag = CustomWebChromeClient::class.java.simpleName

    /**
     * Black, full-size backdrop that stays above the WebView while the custom view is shown.
     */
    class FullscreenLayout(ctx: Context) : FrameLayout(ctx) {

        init {
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black))
        }

        // Consume all touches so they don't reach the page underneath.
        override fun onTouchEvent(evt: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the activity window; the attributes object must be
     * assigned back for the change to apply. When clearing, it also zeroes the custom view's
     * system UI flags, which only works before onHideCustomView nulls customView.
     */
    fun setFullscreen(enabled: Boolean) {
        val win = mainActivity!!.window
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_FULLSCREEN
        if (enabled) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
            if (customView != null)
                customView!!.systemUiVisibility = 0
        }
        win.attributes = winParams
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A show request while one is active is answered by telling WebView its new view is
        // already hidden, and the current view stays in place.
        if (this.customView != null) {
            callback.onCustomViewHidden()
            return
        }

        savedOrientation = mainActivity!!.requestedOrientation
        // The container is added as the decor view's last child, so it draws above the activity
        // content.
        val decor = mainActivity!!.window.decorView as FrameLayout
        customViewContainer = FullscreenLayout(mContext)
        customViewContainer?.addView(view, containerLayoutParams)
        decor.addView(customViewContainer, containerLayoutParams)

        customView = view
        setFullscreen(true)
        customViewCallback = callback
        mainActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Read after setFullscreen, so these are the decor view's flags at this point, and hide
        // restores exactly them.
        savedSystemUiVisibility = mainActivity!!.window.decorView.systemUiVisibility
        val flag: Int = savedSystemUiVisibility
        // True only when IMMERSIVE_STICKY is already among the flags; the branch only logs.
        if ((flag or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == flag) {
            Log.i("Is on?", "Turning immersive mode mode off. ")
        } else {
            Log.i("Is on?", "Turning immersive mode mode on.")
        }

        // Each xor flips its flag rather than setting it: from 0, all three become set, but any
        // flag that is already set is cleared.
        var newUiOptions = flag
        newUiOptions = newUiOptions xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        newUiOptions = newUiOptions xor View.SYSTEM_UI_FLAG_FULLSCREEN
        newUiOptions = newUiOptions xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        mainActivity!!.window.decorView.systemUiVisibility = newUiOptions
        super.onShowCustomView(view, callback)
    }

    /**
     * The requested orientation is ignored; the two-argument version always asks for sensor
     * landscape.
     */
    override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
        onShowCustomView(view, callback)
    }

    /**
     * Order matters: fullscreen is cleared while customView is still set, then the container is
     * removed and the fields are nulled. After that WebView is notified and the saved orientation
     * and flags are restored.
     */
    override fun onHideCustomView() {
        if (customView == null) {
            return
        }

        // Leave fullscreen.
        setFullscreen(false)

        // Remove the custom view's container from the window.
        val decor = mainActivity!!.window.decorView as FrameLayout
        decor.removeView(customViewContainer)
        customViewContainer = null
        customView = null
        customViewCallback!!.onCustomViewHidden()

        mainActivity!!.requestedOrientation = savedOrientation
        mainActivity!!.window.decorView.systemUiVisibility = savedSystemUiVisibility
    }

    /**
     * Returning true claims the new-window request, but resultMsg is never sent.
     */
    override fun onCreateWindow(view: WebView, isDialog: Boolean,
                                isUserGesture: Boolean, resultMsg: Message): Boolean {
        return true
    }

    /**
     * Returning true tells WebView the app shows the alert. The page's script waits until OK calls
     * confirm(), and setCancelable(false) keeps Back or an outside touch from closing the dialog
     * without settling the result.
     */
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        AlertDialog.Builder(view.context)
                .setMessage(message)
                .setPositiveButton(mainActivity!!.getString(R.string.confirm), AlertOkListener(result))
                .setCancelable(false)
                .show()
        return true
    }

    /**
     * Returning false leaves the prompt to WebView's default handling.
     */
    override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
        return false
    }

    internal class AlertOkListener(private val result: JsResult) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            this.result.confirm()
        }
    }

    /**
     * OK maps to confirm(), so JavaScript's confirm() returns true, and Cancel maps to cancel(),
     * which returns false. Because the dialog is non-cancelable, it can only close through one of
     * these buttons.
     */
    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        AlertDialog.Builder(view.context)
                .setMessage(message)
                .setPositiveButton(mainActivity!!.getString(R.string.confirm), ConfirmOkListener(result))
                .setNegativeButton(mainActivity!!.getString(R.string.cancel), ConfirmCancelListener(result))
                .setCancelable(false)
                .show()

        return true
    }

    internal class ConfirmOkListener(private val result: JsResult) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            this.result.confirm()
        }
    }

    internal class ConfirmCancelListener(private val result: JsResult) : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            this.result.cancel()
        }
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
    }

    /**
     * On API 19 and 20 it returns true without launching a chooser. Otherwise it keeps the
     * callback in AppState for the activity-result handler and asks for any openable image;
     * fileChooserParams is not consulted.
     */
    override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams): Boolean {
        val currentApiVersion = Build.VERSION.SDK_INT
        if (currentApiVersion == Build.VERSION_CODES.KITKAT || currentApiVersion == Build.VERSION_CODES.KITKAT_WATCH) {
            return true
        } else {
            mFilePathCallbackLollipop = filePathCallback

            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"

            mainActivity!!.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    AppState.REQ_FILECHOOSER_LOLLIPOP_CODE)

            return true
        }
    }

    /**
     * Older WebView entry point that passes a single-Uri callback; acceptType is ignored, and the
     * picker is always limited to images.
     */
    fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
        openFileChooser(uploadMsg, "")
    }

    fun openFileChooser(uploadMsg: ValueCallback<Uri>,
                        acceptType: String) {
        val currentApiVersion = Build.VERSION.SDK_INT
        if (currentApiVersion == Build.VERSION_CODES.KITKAT || currentApiVersion == Build.VERSION_CODES.KITKAT_WATCH) {
            return
        } else {
            // Stored apart from the array callback, and with its own request code, so the result
            // handler can tell which callback type to answer.
            mFilePathCallbackNormal = uploadMsg

            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"

            mainActivity!!.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    AppState.REQ_FILECHOOSER_NORMAL_CODE)
        }
    }

    // The WebView of Android 4.1 to 4.3 calls this hidden method. The public SDK doesn't declare
    // it, so it isn't marked override; the suppression lets it build where the method is declared.
    @Suppress("VIRTUAL_MEMBER_HIDDEN")
    fun openFileChooser(uploadMsg: ValueCallback<Uri>,
                        acceptType: String,
                        capture: String) {
        openFileChooser(uploadMsg, acceptType)
    }
}
