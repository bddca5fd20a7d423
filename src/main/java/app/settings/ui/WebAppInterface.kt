/*
 * Exposes app functions to page JavaScript through @JavascriptInterface methods. The sign-in and
 * login methods wrap their work in a Runnable posted to handler, because bridge calls arrive on a
 * WebView background thread; the tasks reach the activity through AppState.mainActivity. The
 * Google tasks build an OAuth authorization URL and open it with ACTION_VIEW. The page's data
 * travels in the state parameter to the callback under WEB_URL. loginApp clears the cached login
 * status, requests it again and registers the stored push token for a logged-in member.
 */
package app.settings.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.settings.ui.AppState.LOGIN_STATUS
import app.settings.ui.AppState.WEB_URL
import app.settings.ui.AppState.mainActivity
import au.com.alnotra.asn_android.Api.Callback
import au.com.alnotra.asn_android.Api.NetworkUtil
import java.net.URLEncoder

class WebAppInterface(private val mContext: Activity, mAppView: WebView, val handler: Handler) {

    @JavascriptInterface
    fun getAppVersion(): String {
        return AppVersion.getCurrentVersion(mContext)
    }

    @JavascriptInterface
    fun settings() {
        mainActivity!!.openSettingActivity()
    }

    @JavascriptInterface
    fun googleJoin(param: String) {
        handler.post(GoogleJoinTask(param))
    }

    /**
     * The type argument is dropped, and param goes to googleLogin rather than GoogleJoinTask, so
     * it is treated as a forward URL.
     */
    @JavascriptInterface
    fun googleJoin(param: String, type:String) {
        googleLogin(param)
    }

    /**
     * param becomes the state value as given, and Uri.Builder encodes it once as a query value.
     */
    class GoogleJoinTask(private val param: String) : Runnable {
        override fun run() {
            val builderGoogle = Uri.Builder()
            builderGoogle.scheme("https")
                    .authority("accounts.google.com")
                    .appendPath("o")
                    .appendPath("oauth2")
                    .appendPath("auth")
                    .appendQueryParameter("client_id", "YOUR_CLIENT_ID.apps.googleusercontent.com")
                    .appendQueryParameter("scope", "email profile")
                    .appendQueryParameter("access_type", "offline")
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("approval_prompt", "force")
                    .appendQueryParameter("immediate", "false")
                    .appendQueryParameter("redirect_uri", WEB_URL + "/member/googleLoginAppCallback")
                    .appendQueryParameter("state", param)

            val googleIntent = Intent(Intent.ACTION_VIEW)
            googleIntent.data = builderGoogle.build()

            mainActivity!!.startActivity(googleIntent)
        }
    }

    @JavascriptInterface
    fun googleLogin(forwardUrl: String) {
        handler.post(GoogleLoginTask(forwardUrl))
    }

    @JavascriptInterface
    fun googleLogin(forwardUrl: String, type: String) {
        googleLogin(forwardUrl)
    }

    class GoogleLoginTask(private val forwardUrl: String) : Runnable {
        override fun run() {
            // Packs forwardUrl with fixed loginFlag and appFlag fields; for example, "/cart" gives
            // "forwardUrl:/cart,loginFlag: ,appFlag:1". URLEncoder encodes this string here, and
            // appendQueryParameter encodes it a second time.
            val state = "forwardUrl:$forwardUrl,loginFlag: ,appFlag:1"
            val builderGoogle = Uri.Builder()
            builderGoogle.scheme("https")
                    .authority("accounts.google.com")
                    .appendPath("o")
                    .appendPath("oauth2")
                    .appendPath("auth")
                    .appendQueryParameter("client_id", "YOUR_CLIENT_ID.apps.googleusercontent.com")
                    .appendQueryParameter("scope", "email profile")
                    .appendQueryParameter("access_type", "offline")
                    .appendQueryParameter("response_type", "code")
                    .appendQueryParameter("approval_prompt", "force")
                    .appendQueryParameter("immediate", "false")
                    .appendQueryParameter("redirect_uri", WEB_URL + "/member/googleLoginAppCallback")
                    .appendQueryParameter("state", URLEncoder.encode(state, "utf-8"))

            val googleIntent = Intent(Intent.ACTION_VIEW)
            googleIntent.data = builderGoogle.build()

            mainActivity!!.startActivity(googleIntent)

        }
    }

    @JavascriptInterface
    fun loginApp() {
        handler.post(LoginAppTask)
    }


    object LoginAppTask : Runnable {
        override fun run() {
            // The callback below reads LOGIN_STATUS rather than its result argument, so the cached
            // value is cleared before the status is requested again.
            LOGIN_STATUS = null
            val loginStatusCallback = LoginStatusCallback()
            NetworkUtil.getLoginStatus(loginStatusCallback)
        }

        class LoginStatusCallback : Callback {
            override fun callback(result: Any) {
                // Registration happens only when the status carries a member id. The token falls
                // back to an empty string when none is stored, and custNo comes from the same
                // LOGIN_STATUS.
                val loginStatus = LOGIN_STATUS?.memId
                if (loginStatus != null) {
                    val token = mainActivity!!.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
                            .getString("GCMToken", "")
                    NetworkUtil.pushLoginDevice(
                            token,
                            DeviceIdHelper.id(mainActivity),
                            LOGIN_STATUS!!.custNo,
                            null)
                }

            }
        }
    }
}
