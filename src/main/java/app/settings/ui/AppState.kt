/*
 * Holds the app's constants and its mutable shared state in one process-wide singleton. The
 * constants cover server base URLs and page paths for the WebView, request codes for activity
 * results and permissions, preference file and key names, notification kinds and API path
 * templates. The var fields, such as the current MainActivity and the WebView file-chooser
 * callbacks, are read and written by other classes and live as long as the process. Nothing here
 * synchronises access to them.
 */
package app.settings.ui

import android.net.Uri
import android.webkit.ValueCallback

import au.com.alnotra.asn_android.Api.ApiResponseLoginStatus
import au.com.alnotra.asn_android.MainActivity

// データを保持等の情報保持類。シングルトンに持つ。

object AppState {
    // Application設定
    const val GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"

    // WebView設定
    const val DEBUG_SERVER = "http://203.0.113.10:8080"
    const val REAL_URL = "https://store.example"
    const val REAL_SSL_URL = "https://store.example"
    const val HOME = "/index"

    // 共通
    val WEB_URL: String
        get() = System.getProperty("shop.server.url", REAL_URL)
    /**
     * These are getters evaluated on each read, and both return the release URL unless the
     * shop.server.url system property names another server.
     */
    val WEB_SSL_URL: String
        get() = System.getProperty("shop.server.url", REAL_SSL_URL)
    /**
     * Page and API paths begin with a slash, so they join onto a base with no trailing slash, as
     * REAL_URL has, by plain concatenation.
     */
    const val LOGIN_PAGE = "/member/login"
    const val LOGOUT_PAGE = "/member/logout"
    const val KEY_PRIVACY_POLICY = "checkPrivacyPolicy"

    // 画面遷移用のキーコード
    const val REQ_CODE_SETTING = 110
    /**
     * Request codes tell activity results apart. Each value here is distinct from the others, and
     * it must stay so, or a result would reach the wrong handler.
     */
    const val REQ_LAUNCH_CODE = 114
    const val REQ_FILECHOOSER_NORMAL_CODE = 115
    const val REQ_FILECHOOSER_KIKAT_CODE = 116
    const val REQ_FILECHOOSER_LOLLIPOP_CODE = 117

    /**
     * Permission request codes are matched in the permission result callback, separately from the
     * activity request codes above.
     */
    const val MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 200
    const val MY_PERMISSIONS_REQUEST_READ_PHONE_STATE_AND = 201
    const val REQ_DRAW_OVERLAY_CODE = 120

    // SharedPreference系
    const val PREFS_FILENAME = "Shoppingnt_Prefs"
    /**
     * Key names inside the PREFS_FILENAME preferences. Changing a key string leaves values saved
     * under the old name unread.
     */
    const val KEY_TOKEN = "GCMToken"
    const val KEY_PUSH_ON = "SetPushOn"

    const val KEY_PRE_PUSH_NO = "prePushNo"
    const val KEY_NOTIFICATION_TITLE = "KeyAlertDialogTitle"
    const val KEY_NOTIFICATION_MESSAGE = "KeyAlertDialogMessage"
    const val KEY_NOTIFICATION_TYPE = "KeyAlertDialogNotificationType"
    const val KEY_NOTIFICATION_IN_TYPE = "KeyAlertDialogNotificationInType"
    const val KEY_NOTIFICATION_KIND_OF_MESSAGE = "KeyAlertDialogKind"
    const val KEY_NOTIFICATION_URL = "KeyAlertDialogURL"
    const val SPLASH_IMAGE = "splashImagePath"
    const val SPLASH_IMAGE_FILE_NAME = "splashImageFileName"

    /**
     * Distinct values for alert-only, status-bar-only or both kinds of notification display.
     */
    const val KIND_OF_NOTIFICATION_ALERT = 10
    const val KIND_OF_NOTIFICATION_STATUSBAR = 20
    const val KIND_OF_NOTIFICATION_BOTH = 30
    const val KIND_OF_MESSAGE_DEFAULT = 0
    /**
     * Braces mark placeholders such as {deviceType} and {imageType}, which callers must replace
     * before sending a request.
     */
    const val API_VERSION_CHECK = "/app/{deviceType}/version"
    const val API_AGREE_PUSH = "/app/push/agree-push"
    const val API_RECEIVE_PUSH = "/app/push/receive-push"
    const val API_REG_DEVICE = "/app/push/register"
    const val API_LAUNCH_IMAGE = "/app/{deviceType}/splash/{imageType}"
    const val API_LAUNCH_IMAGE_DEFAULT = "/app/{deviceType}/splash"
    const val API_LOGIN_PUSH = "/app/push/loginDevice"
    const val API_LOGOUT_PUSH = "/app/push/logoutDevice"
    const val API_CHECK_LOGIN = "/app/loginCheck"
    const val API_LOGOUT = "/app/logout"

    /**
     * Both start null, so readers must handle the case where no version is known yet.
     */
    var LATEST_APPLICATION_VERSION: String? = null
    var CURRENT_APPLICATION_VERSION: String? = null

    /**
     * Computed on each read and fixed to false, so any check against it always sees false.
     */
    val DEBUG_MODE: Boolean
        get() = false

    val PRIRIRA_ACCESS_SERVER: String
        get() = "https://storetv.example/cfg/global_production.cfg "

    val PRIRIRA_USER_ID: String
        get() = "store"


    /**
     * Other classes dereference this with !! or pass it to AlertDialog.Builder, so it must be set
     * before they run. While it holds an activity, that activity stays reachable for the life of
     * the process.
     */
    var mainActivity: MainActivity? = null

    /**
     * These are the two shapes of pending file-chooser callback, one Uri or an array of Uris; both
     * start null.
     */
    var mFilePathCallbackNormal: ValueCallback<Uri>? = null
    var mFilePathCallbackLollipop: ValueCallback<Array<Uri>>? = null

    var regid: String? = null
    var LOGIN_STATUS: ApiResponseLoginStatus? = null
}
