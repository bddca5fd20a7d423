/*
 * Drives the app's WebView. It shows or hides the MainActivity loading view around each page load,
 * turns network failures into a dialog whose button ends the process, cancels any page with an SSL
 * error, and sends links that the WebView should not load to other apps. Every callback reaches
 * the activity through AppState.mainActivity with !!, so that field must be set before the WebView
 * loads anything. shouldOverrideUrlLoading first checks connectivity, then tests the URL against
 * an ordered chain of prefixes and substrings. The first match wins, and returning false lets the
 * WebView load the URL itself.
 */
package app.settings.ui

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Process
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import au.com.alnotra.asn_android.Api.NetworkUtil
import au.com.alnotra.asn_android.MainActivity
import au.com.alnotra.asn_android.R

import java.net.URISyntaxException

class WebClient : WebViewClient() {
    @JvmField
    val logTag = WebClient::class.java.simpleName

    /**
     * Kills the app's own process once the network-error dialog is confirmed.
     */
    object ExitListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
            Process.killProcess(Process.myPid())
        }
    }

    object NoNetworkExitListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Uses the older int-code error callback. Codes not listed in the when fall through with no
     * action and leave the page as it is.
     */
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        when (errorCode) {
            WebViewClient.ERROR_AUTHENTICATION,
            WebViewClient.ERROR_BAD_URL,
            WebViewClient.ERROR_CONNECT,
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE,
            WebViewClient.ERROR_FILE,
            WebViewClient.ERROR_FILE_NOT_FOUND,
            WebViewClient.ERROR_HOST_LOOKUP,
            WebViewClient.ERROR_IO,
            WebViewClient.ERROR_PROXY_AUTHENTICATION,
            WebViewClient.ERROR_REDIRECT_LOOP,
            WebViewClient.ERROR_TIMEOUT,
            WebViewClient.ERROR_TOO_MANY_REQUESTS,
            WebViewClient.ERROR_UNKNOWN,
            WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> {
                // A blank page replaces the WebView's own error page behind the dialog.
                view.loadUrl("about:blank")

                // This dialog keeps the default cancelable setting, so the back key dismisses it,
                // leaving the blank page shown and the process running.
                AlertDialog.Builder(AppState.mainActivity)
                    .setMessage(R.string.network_unstable)
                    .setPositiveButton(
                        AppState.mainActivity!!.getString(R.string.confirm),
                        ExitListener
                    )
                    .show()
            }
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Every SSL error cancels the load, whatever its type, so the page is never shown past a
        // certificate problem.
        handler.cancel()
    }

    override fun onPageFinished(view: WebView, url: String) {
        // This pairs with onPageStarted, so the loading view is visible only between the start and
        // the finish of a load.
        AppState.mainActivity!!.loading.visibility = View.GONE
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        AppState.mainActivity!!.loading.visibility = View.VISIBLE
        super.onPageStarted(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        val context = view.context

        // The offline check runs before any URL test, so every link, even tel: or mailto:, is
        // swallowed while offline. Returning true stops the load, and the dialog's only button
        // ends the process.
        if (!NetworkUtil.isNetworkConnected(AppState.mainActivity)) {
            AlertDialog.Builder(AppState.mainActivity)
                .setTitle("")
                .setMessage(AppState.mainActivity!!.getString(R.string.network_unstable))
                .setPositiveButton(
                    AppState.mainActivity!!.getString(R.string.confirm),
                    NoNetworkExitListener
                )
                .setCancelable(false)
                .show()
            return true
        } else {
            // When online, checkServerConnection runs on every navigation, before the URL is
            // examined.
            AppState.mainActivity!!.checkServerConnection()
        }

        if (url.startsWith("tel:")) {
            val intent = Intent(Intent.ACTION_DIAL, uri)
            context.startActivity(intent)
            return true

        } else if (url.startsWith(context.getString(R.string.app_scheme) + "://")) {
            return true

        } else if (url.startsWith("intent:")) {
            try {
                var intent: Intent

                try {
                    // The !! checks below throw NullPointerException when the parsed intent lacks
                    // a scheme or data, and the outer catch turns that into false.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                    // scheme and data string must be present
                    intent.scheme!!
                    intent.dataString!!
                } catch (e: URISyntaxException) {
                    Log.e(logTag, "Bad URI $url:${e.message}")
                    return false
                }

                // If no activity handles the intent but it names a package, a store search for
                // that package opens instead. Without a package name the code falls through to
                // viewing the data string.
                if (null === context.packageManager.resolveActivity(intent, 0)) {
                    val packageName = intent.getPackage()
                    if (packageName != null) {
                        val packageUri = Uri.parse("market://search?q=pname:$packageName")
                        intent = Intent(Intent.ACTION_VIEW, packageUri)
                        context.startActivity(intent)
                        return true
                    }
                }

                intent = Intent(Intent.ACTION_VIEW, Uri.parse(intent.dataString))
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                // Any failure, such as no activity for the view intent, returns false, so the
                // WebView tries to load the intent: URL itself.
                return false
            }
        } else if (url.contains("http://market.android.com") ||
            url.contains("vguard") ||
            url.contains("smshinhanansimclick://") ||
            url.contains("smhyundaiansimclick://") ||
            url.contains("smshinhancardusim://") ||
            url.contains("shinhan-sr-ansimclick://") ||
            url.contains("market://") ||
            url.contains("tstore://") ||
            url.contains("v3mobile") ||
            url.contains("ahnlabv3mobile:") ||
            url.contains("https://ansimclick.hyundaicard.com") ||
            url.contains("droidxantivirus") ||
            url.contains("hanaansim://") ||
            url.endsWith("ansimclick") ||
            url.contains("ansimclick") ||
            url.contains("http://m.ahnlab.com/kr/site/download") ||
            url.contains("visasktsecurity://") ||
            url.contains("kakaolink:") ||
            url.contains("ilkansimmobilevaccine://") ||
            url.contains("hdcardappcardansimclick://") ||
            url.contains("lottesmartpay://") ||
            url.contains("ansimclickscard://") ||
            url.contains("mpocket.online.ansimclick://") ||
            url.contains("vguardstart://") ||
            url.contains("kftc-bankpay://") ||
            url.contains("ispmobile://") ||
            url.contains("kakaotalk://") || url.endsWith(".apk")
        ) {
            // Matching is by substring, so even an https page whose URL merely contains one of
            // these words leaves the WebView. If no app handles the link, false hands it back to
            // the WebView.
            try {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                return false
            }

            return true
        } else if (url.startsWith("sms:")) {
            // sms: handling is delegated to the activity, and its Boolean becomes the override
            // result.
            return AppState.mainActivity!!.sendSms(view.context, uri)
        } else if (url.startsWith("mailto:")) {
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            // Without a mail app the link does nothing.
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
            return true
        } else if (url.endsWith(".mp4") || url.endsWith(".m3u8")) {
            // Videos are matched by the URL's ending only. For example, .../clip.mp4 opens in a
            // video player, but .../clip.mp4?t=1 does not match and loads in the WebView.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "video/*")
            context.startActivity(intent)

            return true
        } else if (uri.scheme == "netplay") {
            return true
        }

        // Everything else, including ordinary http and https pages, loads inside the WebView.
        return false
    }
}
