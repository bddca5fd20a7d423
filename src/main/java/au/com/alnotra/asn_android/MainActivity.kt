/*
 * Hosts the app's single WebView screen and routes intents, push registration, permission and
 * activity results, and the back key to it. onCreate builds the layout and configures the WebView.
 * It then loads the home page, handles the launching intent and starts LaunchActivity for a
 * result. When LaunchActivity returns, checkFirstPermission starts the Pririra SDK either directly
 * or through onRequestPermissionsResult. The Firebase token goes to initPushDevice, which keeps it
 * in the "Shoppingnt_Prefs" preferences with a "SetPushOn" flag and copies it into a cookie for
 * the web site. AppState holds state shared with other classes: this activity and the pending
 * file-chooser callbacks.
 */
package au.com.alnotra.asn_android

import android.support.v4.app.FragmentActivity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.provider.Telephony
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import au.com.alnotra.asn_android.Api.ApiResponseInitDevice
import au.com.alnotra.asn_android.Api.Callback
import au.com.alnotra.asn_android.Api.NetworkUtil
import au.com.alnotra.asn_android.Api.SplashUtil

import app.settings.ui.AppState
import app.settings.ui.AppVersion
import app.settings.ui.CustomWebChromeClient
import app.settings.ui.WebClient
import app.settings.ui.UpdateCallback
import app.settings.ui.WebAppInterface

import com.pririra.launcher.LauncherLinker
import com.pririra.launcher.LauncherListener
import com.google.firebase.iid.FirebaseInstanceId

import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.webView

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * Receives Pririra launcher results through LauncherListener, but recvLauncherResult ignores them.
 */
@Suppress("NON_EXHAUSTIVE_WHEN")
class MainActivity : FragmentActivity(), LauncherListener {
    /**
     * Assigned inside onCreate's layout block, so any method that reaches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView
    /**
     * Two-press exit flag: the first back press sets it, and it is cleared again 1800 ms later or
     * on the second press.
     */
    private var userWantExit: Boolean = false
    private val TAG = "MainActivity"
    /**
     * Fetched from PopupOverlay on every access rather than cached, so it reflects whichever
     * overlay is current.
     */
    private val overlayView: View? get() = app.launch.PopupOverlay.getOverlayView()
    /**
     * Handed to WebAppInterface in onCreate.
     */
    val mHandler = Handler()

    /**
     * An "rurl" extra takes precedence; the data URI is read only when that extra is absent. Loads
     * are posted so they run after the current message, which in onCreate means after goHome's
     * load, so they replace it.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) return

        var requestURL: String? = intent.getStringExtra("rurl")
        var default_scheme: String = "${getString(R.string.app_scheme)}://"
        if (requestURL != null) {
            // A URL on another host is not loaded, but the push-opened report below is still sent.
            if (isAppUrl(requestURL)) {
                webView.post { webView.loadUrl(requestURL) }
            }
            var pushNo = intent.getStringExtra("pushNo")
            var pushFlag = intent.getStringExtra("pushFlag")
            // Only an intent that also carries "pushNo" and "pushFlag" is reported.
            if (pushNo != null && pushFlag != null)
                // Sends the stored token, or an empty string if none has been saved yet.
                NetworkUtil.getReceivePush(this.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE).getString("GCMToken", ""), "opened", pushNo, pushFlag, null)

        } else if (intent.dataString != null) {
            if (intent.dataString?.startsWith("${getString(R.string.app_scheme)}://signin") == true) {
                val JSURL = URLDecoder.decode(intent.dataString!!.replace("${getString(R.string.app_scheme)}://signin", "${AppState.WEB_URL}/member/googleLoginCallback"), "utf-8")
                webView.post { webView.loadUrl(JSURL) }
            } else if (intent.dataString?.startsWith("${default_scheme}scan?url=") == true) {
                val JSURL = intent.dataString!!.replace("${default_scheme}scan?url=","")
                if (isAppUrl(JSURL)) {
                    webView.post { webView.loadUrl(JSURL) }
                }
            }
        }
    }

    private fun isAppUrl(url: String): Boolean {
        val target = Uri.parse(url)
        val base = Uri.parse("${AppState.WEB_URL}")
        val scheme = target.scheme?.toLowerCase() ?: return false
        if (scheme != "http" && scheme != "https") return false
        val host = target.host ?: return false
        return host.equals(base.host, ignoreCase = true)
    }

    /**
     * Request code 201 is answered in onRequestPermissionsResult. The Pririra SDK is initialised
     * only when the permission is already held, on API below 23, or after a grant.
     */
    private fun checkFirstPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.READ_PHONE_STATE"
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Both branches make the same request, so the rationale check does not change what
                // happens.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        "android.permission.READ_PHONE_STATE"
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf("android.permission.READ_PHONE_STATE"),
                        AppState.MY_PERMISSIONS_REQUEST_READ_PHONE_STATE_AND
                    )
                    return
                }
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf("android.permission.READ_PHONE_STATE"),
                    AppState.MY_PERMISSIONS_REQUEST_READ_PHONE_STATE_AND
                )
                return
            }
            // The permission is already held, so no dialog is needed.
            launcherLinker.initPririraSDK(
                AppState.PRIRIRA_USER_ID,
                AppState.PRIRIRA_ACCESS_SERVER
            )
            return
        }
        // Below API 23 there are no runtime permissions, so the SDK starts at once.
        launcherLinker.initPririraSDK(
            AppState.PRIRIRA_USER_ID,
            AppState.PRIRIRA_ACCESS_SERVER
        )
    }

    /**
     * The callback result is cast to Boolean. True does nothing. False stops loading and shows a
     * non-cancellable dialog whose only button kills the process. The dialog is posted to the main
     * looper so it is built on the UI thread whichever thread runs the callback, and any exception
     * is swallowed.
     */
    fun checkServerConnection() {
        Log.i(TAG, "checkServerConnection")
        NetworkUtil.checkServerConnection(this, object : Callback {
            override fun callback(result: Any) {
                if (result as Boolean) {
                    return
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    try {
                        webView.stopLoading()
                        AlertDialog.Builder(AppState.mainActivity)
                            .setTitle("").setMessage(getString(R.string.network_unstable))
                            .setPositiveButton(getString(R.string.confirm)
                            ) { dialog, which -> Process.killProcess(Process.myPid()) }
                            .setCancelable(false).show()
                    } catch (e: Exception) {
                    }
                }, 0)
            }
        })
    }

    fun goHome() {
        // Other classes and onCreate use this to return to the site's index page.
        webView.loadUrl("${AppState.WEB_URL}/index")
    }

    fun goUrl(url: String) {
        // Every exception is swallowed, including the one thrown when webView is not yet assigned.
        try {
            webView.loadUrl(url)
        } catch (e: Exception) {
        }

    }

    override fun recvLauncherResult(resultCode: Int, msg: String) {
    }

    /**
     * Runs only when the token differs from the stored one. A first token is saved, set as a
     * cookie and followed by a consent dialog. A changed token is saved, set as a cookie and
     * registered with the stored SetPushOn choice. An unchanged token does nothing.
     */
    fun initPushDevice(regId: String?) {
        var storedRegId: String = this.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE).getString("GCMToken", "")!!
        if (storedRegId.isEmpty()) {
            Log.i(TAG, "Registration not found.")
            storedRegId = ""
        }
        if (storedRegId.isEmpty() || storedRegId != regId) {

            val storedPrefs = this.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
            val pushEditor: SharedPreferences.Editor = storedPrefs.edit()
            pushEditor.putString("GCMToken",regId);
            pushEditor.commit();

            // The cookie is sent with requests to WEB_URL, so the site can see the device token.
            CookieSyncManager.createInstance(this)
            CookieManager.getInstance().setCookie(AppState.WEB_URL, "deviceToken=$regId")
            CookieSyncManager.getInstance().sync()

            // storedRegId still holds the value read before the write above, so only a device that
            // never stored a token is asked.
            if (storedRegId.isEmpty() ) {
                AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle("Notification")
                    .setMessage(getString(R.string.ask_push))
                    .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                        NetworkUtil.initDevice(regId, false, object : Callback {
                            override fun callback(result: Any) {
                                run {
                                    val response = result as ApiResponseInitDevice
                                    if (response.status == ApiResponseInitDevice.INIT_OK) {

                                        val storedPrefs = getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
                                        val pushEditor: SharedPreferences.Editor = storedPrefs.edit()
                                        pushEditor.putBoolean("SetPushOn", false);
                                        pushEditor.commit();
                                    }
                                }
                            }
                        },this@MainActivity)
                    }.setPositiveButton(getString(R.string.confirm)) { _, _ ->
                        NetworkUtil.initDevice(regId, true, object : Callback {
                            override fun callback(result: Any) {
                                run {
                                    val response = result as ApiResponseInitDevice
                                    if (response.status == ApiResponseInitDevice.INIT_OK) {

                                        val storedPrefs = getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
                                        val pushEditor: SharedPreferences.Editor = storedPrefs.edit()
                                        pushEditor.putBoolean("SetPushOn", true);
                                        pushEditor.commit();
                                    }
                                }
                            }
                        },this@MainActivity)
                    }.setCancelable(false).show()
            } else {
                val storedPrefs = getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
                val storedPushOn: Boolean = storedPrefs.getBoolean("SetPushOn", false)
                // For a changed token, the saved consent (false if never stored) is reused without
                // asking again.
                NetworkUtil.initDevice(regId, storedPushOn , object : Callback {
                    override fun callback(result: Any) {
                        run {
                            // 결과는 사용하지 않음
                            result as ApiResponseInitDevice
                        }
                    }
                },this)
            }
        }
    }

    /**
     * Dispatches results by request code; any code not listed, including REQ_CODE_SETTING, is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The splash screen returning, with any result code, is what triggers the permission
            // check and SDK start.
            AppState.REQ_LAUNCH_CODE -> this.checkFirstPermission()
            // The file chooser's pick (none when cancelled) goes to the page's waiting callback.
            AppState.REQ_FILECHOOSER_NORMAL_CODE -> {
                AppState.mFilePathCallbackNormal?.onReceiveValue(if (resultCode == RESULT_OK) data?.data else null)
                AppState.mFilePathCallbackNormal = null
            }
            // Only the single data Uri is forwarded. A cancelled pick, or one returning no data
            // Uri, sends null. The callback is then cleared so the page can open the chooser
            // again.
            AppState.REQ_FILECHOOSER_LOLLIPOP_CODE -> {
                AppState.mFilePathCallbackLollipop?.onReceiveValue(if (resultCode == RESULT_OK && data?.data != null) arrayOf(data.data!!) else null)
                AppState.mFilePathCallbackLollipop = null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The WebView fills the screen. A 100 dp progress bar sits centred above it and starts
        // hidden.
        relativeLayout {
            linearLayout {
                webView = webView {
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent)

            loading = progressBar {
                var drawable: Drawable? = ContextCompat.getDrawable(this@MainActivity, R.drawable.loading_progress_dialog)
                indeterminateDrawable = drawable
                visibility = View.GONE
            }.lparams(width = dip(100), height = dip(100)) {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule((RelativeLayout.CENTER_HORIZONTAL))
            }
        }

        // Must exist before LaunchActivity returns, because checkFirstPermission uses it.
        launcherLinker = LauncherLinker(this,this)
        // Read by checkServerConnection to build its dialog.
        AppState.mainActivity = this;

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = true
        settings.setSupportMultipleWindows(false)
        settings.builtInZoomControls = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // Turns off Safe Browsing checks on API 26 and up.
            settings.safeBrowsingEnabled = false

        /**
         * Network manager
         */
        webView.setNetworkAvailable(true)

        /**
         * Custom user agent
         */
        settings.userAgentString = "${settings.userAgentString}-app"

        // Every page is fetched from the network and never served from the HTTP cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        /**
         * Web view debug
         */
        if (AppState.DEBUG_MODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(true)

        // Pages loaded from file URLs cannot read other files or other origins.
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.setAllowFileAccessFromFileURLs(false)

        var myWebAppInterface = WebAppInterface(this, webView, mHandler)
        // The object is exposed to page scripts under the name held in app_scheme, the same string
        // used as the deep-link scheme.
        webView.addJavascriptInterface(myWebAppInterface, getString(R.string.app_scheme));
        webView.webViewClient = WebClient()
        // WebClient and CustomWebChromeClient take over page navigation and browser UI events such
        // as file choosing.
        webView.webChromeClient = CustomWebChromeClient(this, webView)

        settings.domStorageEnabled = true

        /**
         * Setup user agent
         */
        val currentAgent = settings.userAgentString
        // Appends to the agent that already ends in "-app", giving the default agent, then "-app",
        // then agent_settings.
        settings.userAgentString = "$currentAgent${getString(R.string.agent_settings)}"

        goHome()
        // Runs after goHome, so a deep link or push URL replaces the home page once its posted
        // load runs.
        handleIntent(intent)
        // 스플래쉬
        try {
            // If starting LaunchActivity throws, the error is ignored and no REQ_LAUNCH_CODE
            // result arrives, so checkFirstPermission is never reached.
            startActivityForResult(Intent(this, LaunchActivity::class.java), AppState.REQ_LAUNCH_CODE)
        } catch (e: java.lang.Exception) {
        }

        // Splash 이미지 로딩
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels
        val densityDpi = resources.displayMetrics.densityDpi
        // Integer maths picks the size. A 1080x2340 screen gives 1080*16/9 = 1920, which is less
        // than 2340, so "xxhdpi". A 1080x1920 screen is not taller, so its density decides: 480
        // dpi is not below 320, so "xhdpi".
        if (displayHeight > ((displayWidth*16)/9)) {
            SplashUtil.getSplashImagePath("android", "xxhdpi", null)
        } else {
            if (densityDpi < 320) {
                SplashUtil.getSplashImagePath("android", "hdpi", null);
            } else {
                SplashUtil.getSplashImagePath("android", "xhdpi", null);
            }
        }

        // 서버 접속 체크
        checkServerConnection()

        // 버전 체크
        Log.i(TAG, "checkLatestVersion")
        AppVersion.checkLatestVersion(this, UpdateCallback(this));

        // push 관련
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this) { instanceIdResult ->
            AppState.regid = instanceIdResult.token
            initPushDevice(AppState.regid)
            Log.e("newToken", AppState.regid);
        }

        // Login check
        NetworkUtil.getLoginStatus(object : Callback {
            override fun callback(result: Any) {
            }
        });

    }

    /**
     * Only back-key down events are handled here; every other key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (!userWantExit) {
                        val mView = overlayView
                        if (mView != null)
                            // A visible overlay is hidden first and the press ends there.
                            if (mView.visibility == View.VISIBLE) {
                                overlayView?.visibility = View.GONE
                                return true
                            }
                        // True when the page has history to go back to.
                        val isBlanked = webView.url != null && webView.canGoBack()
                        /**
                         * Check conditions about app state
                         */
                        if (isBlanked || webView.url?.contains("404.html") == true || webView.url?.contains("300.html") == true || webView.url?.contains("303.html") == true) {
                            webView.goBack()
                            return true //뒤로 가기 버튼만 동작 하도록 함.
                        }
                        Toast.makeText(this, getString(R.string.finish_message), Toast.LENGTH_SHORT).show()
                        userWantExit = true

                        // Posted on the thread handling the key event, this reopens the window for
                        // a second press after 1800 ms.
                        Handler().postDelayed({ userWantExit = false }, 1800)
                    } else {
                        userWantExit = false
                        // A second press inside the window closes the activity.
                        this@MainActivity.finish()
                    }
                    return true
                }

            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Starts hidden; nothing in this file makes it visible.
     */
    lateinit var loading: ProgressBar
    private lateinit var launcherLinker: LauncherLinker

    override fun onNewIntent(intent: Intent) {
        // getIntent() keeps returning the first intent, because setIntent is not called here.
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when(requestCode){
            AppState.MY_PERMISSIONS_REQUEST_READ_PHONE_STATE_AND->{
                // A denied or empty result leaves the Pririra SDK uninitialised.
                if (grantResults.isEmpty() || grantResults[0] !== PackageManager.PERMISSION_GRANTED) {

                }
                else{
                    launcherLinker.initPririraSDK(AppState.PRIRIRA_USER_ID, AppState.PRIRIRA_ACCESS_SERVER);

                }
            }
        }
    }

    /**
     * Setting activity navigation
     */
    fun openSettingActivity() {
        // The result comes back under REQ_CODE_SETTING, which onActivityResult does not handle.
        val intent = Intent(this@MainActivity, SettingActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        startActivityForResult(intent, AppState.REQ_CODE_SETTING)
    }

    /**
     * The uri stays as the intent data, so its recipient part reaches the SMS app. The body goes
     * in both EXTRA_TEXT and "sms_body" so either key can be read.
     */
    fun sendSms(context: Context, uri: Uri): Boolean {
        //파라미터 가져오기
        var body: String = ""
        try {
            val query = uri.query
            if (query != null) {
                // The query is already decoded. "--" becomes a newline, and the whole query is used
                // only if it starts with "body=". For example, "body=hi--there" gives "hi\nthere", while
                // "a=1&body=x" gives an empty body. Any later parameters stay in the text, so
                // "body=x&y=1" gives "x&y=1".
                val keyValue = Regex("--").replace(query, "\n")
                if (keyValue.startsWith("body=")) {
                    body = keyValue.substring(5)
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            body = ""
        }
        val intent = Intent()
        // On the pre-KitKat path setDataAndType replaces this with the same uri plus the MMS/SMS
        // type.
        intent.data = uri
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.putExtra("sms_body", body)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.action = Intent.ACTION_SENDTO
            val defaultPackage = Telephony.Sms.getDefaultSmsPackage(context)
            // With no default SMS app, the system resolves ACTION_SENDTO on its own.
            if (defaultPackage != null) intent.setPackage(defaultPackage)
        } else {
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(uri, "vnd.android-dir/mms-sms")
        }


        // Returns true whenever startActivity returns normally, and false when no SMS app takes it.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return false
        }
        return true
    }
}
