/*
 * Handles the app's networking: one shared OkHttpClient limited to TLS 1.2 and a fixed list of
 * cipher suites, Retrofit services built lazily on top of it, a raw reachability probe, and
 * helpers that report the type of connectivity. Each service getter calls gOkHttpClient() the
 * first time it runs and then caches its result in a companion field, so the base URL read from
 * AppState at that moment stays fixed afterwards. Every OkHttp request passes through an
 * interceptor that adds the WebView's cookies, so API calls share the web session. The push and
 * login calls are enqueued asynchronously. They pass a parsed body to the caller's Callback only
 * on an HTTP success and otherwise just log.
 */
package au.com.alnotra.asn_android.Api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.util.Log
import android.webkit.CookieManager
import app.settings.ui.AppState
import app.settings.ui.DeviceIdHelper
import au.com.alnotra.asn_android.R
import com.google.gson.Gson
import okhttp3.CertificatePinner
import okhttp3.CipherSuite
import okhttp3.ConnectionPool
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.KeyStore
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class NetworkUtil {

    /**
     * All state lives in the companion, so the client and the cached services are shared by every
     * caller in the process.
     */
    companion object {


        val certificatePinner = CertificatePinner.Builder().build()

        var TAG = "NetworkUtil"

        /*
         * Interface makes call to api
         * */
        var apiService: ApiList? = null
        /**
         * Built and cached by getSSLApiService() against AppState.WEB_SSL_URL.
         */
        var sslApiService: ApiList? = null
        var trackingApiService: ApiList? = null

        /**
         * Null until gOkHttpClient() first runs; after that, every Retrofit service built here
         * reuses this one instance.
         */
        var okHttpClient: OkHttpClient? = null

        /*
         * Check server connection on a background thread
         *
         */
        fun checkServerConnection(context: Context, callbackObject: Callback) {

            // With no active connected network the callback runs at once with false, on the
            // caller's thread; otherwise it runs later, with the probe result, on the worker
            // thread below.
            val cm = context.getSystemService( Context.CONNECTIVITY_SERVICE ) as ConnectivityManager
            val networkInfo: NetworkInfo? = cm.activeNetworkInfo

            // 인터넷 불가능 - !network_connected
            if( networkInfo==null || !networkInfo.isConnected ) {
                callbackObject.callback(false)
                return
            }

            Log.d(TAG, "#1 SERVER_HOST: " + AppState.WEB_URL)

            // The probe runs on its own thread because Android forbids network I/O on the main
            // thread; the callback is called from this worker, so callers that touch UI must
            // switch threads themselves.
            val thread = Thread(Runnable {
                Log.d(TAG, "#2 SERVER_HOST: " + AppState.WEB_URL)
                // Stays false if the URL is malformed or any I/O step throws, so every caught
                // error reports the server as unreachable.
                var result = false

                try {
                    val original = HttpsURLConnection.getDefaultSSLSocketFactory()
                    // This replaces the process-wide default, so every HttpsURLConnection opened
                    // afterwards, not just this probe, uses the wrapped factory.
                    HttpsURLConnection.setDefaultSSLSocketFactory(TLSOnlySocketFactory(original))

                    val url = URL(AppState.WEB_URL)

                    if (AppState.WEB_URL.startsWith("https://")) {
                        val ucHttps = url.openConnection() as HttpsURLConnection
                        ucHttps.setRequestProperty("User-Agent", "Android Application")
                        // Asks the server not to keep the socket alive after this single probe.
                        ucHttps.setRequestProperty("Connection", "close")
                        ucHttps.connectTimeout = 10*1000 // 10초
                        ucHttps.connect()

                        // Reading responseCode sends the request and waits for the status line;
                        // connectTimeout bounds only how long opening the connection may take, not
                        // this wait.
                        val responseCode = ucHttps.responseCode
                        // Only 200 counts as reachable; a 204, 302 or 404 all give false.
                        result = responseCode == HttpURLConnection.HTTP_OK

                    } else {
                        val connection = url.openConnection() as HttpURLConnection
                        connection.setRequestProperty("User-Agent", "Android Application")
                        connection.setRequestProperty("Connection", "close")
                        connection.connectTimeout = 10*1000 // 10초
                        connection.connect()

                        val responseCode = connection.responseCode
                        result = responseCode == HttpURLConnection.HTTP_OK
                    }
                    Log.d(TAG, "#3 SERVER_HOST: $result")
                } catch (e: MalformedURLException) {
                    Log.e(TAG, "ERROR e1", e)
                } catch (e1: IOException) {
                    Log.e(TAG, "ERROR e2", e1)
                }
                // Called exactly once per probe, whether the try finished or a caught exception
                // left result false.
                callbackObject.callback(result)
            })

            thread.start()

        }

        fun gOkHttpClient() : OkHttpClient? {

            // Built once; later calls return the same client even if AppState.WEB_URL has changed
            // since.
            if (okHttpClient == null) {

                val cs = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                        .supportsTlsExtensions(true)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .cipherSuites(
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                                CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA
                        )
                        .build()

                // The platform trust manager is used both to build the socket factory and as the
                // second argument to sslSocketFactory(), so OkHttp checks certificates with the
                // same instance.
                val trustManager = defaultTrustManager()
                val sslSocketFactory = defaultSslSocketFactory(trustManager)

                // configureSocket enables only those suites from cs that this socket supports.
                // Passing an unsupported name to enabledCipherSuites would throw. For example, on
                // a device without the DHE suites only the ECDHE ones stay enabled; if none match,
                // the array is empty and the handshake cannot succeed.
                val socketFactory: SSLSocketFactory = object : TLSOnlySocketFactory(sslSocketFactory) {
                    override fun configureSocket(socket: SSLSocket): SSLSocket {
                        socket.enabledCipherSuites = NetworkUtil.javaNames(cs.cipherSuites()).filter { it in socket.supportedCipherSuites }.toTypedArray()
                        return socket
                    }

                }

                val httpClient =
                    OkHttpClient.Builder()
                            .addInterceptor(object : Interceptor{

                                // Reads AppState.WEB_URL on every request, so the Cookie header
                                // always comes from the WebView cookies for the current app host,
                                // whatever host this particular request targets.
                                override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                                    val request = chain.request()
                                    val builder = request.newBuilder()

                                    val cookies = NetworkUtil.getCookieFromAppCookieManager(AppState.WEB_URL)
                                    // No header is added when the cookie lookup returns null (no
                                    // cookies, or an unparsable URL).
                                    if (cookies != null) {
                                        builder.addHeader("Cookie", cookies)
                                    }
                                    val newRequest = builder.build()

                                    return chain.proceed(newRequest)
                                }
                            })
                            .connectTimeout( 3, TimeUnit.MINUTES )
                            .connectionSpecs(Collections.singletonList(cs))
                            .sslSocketFactory( socketFactory, trustManager )
                            .followRedirects(true)
                            .readTimeout( 3, TimeUnit.MINUTES )
                            .retryOnConnectionFailure(false)
                            .writeTimeout( 3, TimeUnit.MINUTES )
                            .connectionPool(ConnectionPool(5,    //		NUM_CONNECTIONS,
                                    1,    //    KEEP_ALIVE_SECONDS,
                                    TimeUnit.SECONDS))
                            .build()

                okHttpClient = httpClient
            }
            return okHttpClient
        }


        private fun defaultTrustManager() : X509TrustManager {
            // Initialising with a null KeyStore makes the factory use the system CA store;
            // anything other than exactly one X509TrustManager throws IllegalStateException.
            val factory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() )
            factory.init(null as KeyStore?)
            val trustManagers = factory.trustManagers
            if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
            }
            return trustManagers[0] as X509TrustManager

        }

        private fun defaultSslSocketFactory(manager: X509TrustManager): SSLSocketFactory {

            // No key managers are passed, so no client certificate is offered; the null third
            // argument selects the default SecureRandom.
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(manager), null)
            return sslContext.socketFactory

        }

        /**
         * Turns OkHttp's CipherSuite objects into the JSSE names that SSLSocket understands; the
         * array type allows nulls, but the loop fills every slot.
         */
        private fun javaNames(list: List<CipherSuite>): Array<String?> {
            val ss = arrayOfNulls<String>( list.size )
            for (i in ss.indices) {
                ss[i] = list[i].javaName()
            }

            return ss
        }

        fun gApiService() : ApiList? {

            if( apiService==null ) {
                val url: String = AppState.WEB_URL
                val retrofit = Retrofit.Builder()
                        .baseUrl("$url/")
                        .client( gOkHttpClient() )
                        .addConverterFactory( ScalarsConverterFactory.create() )
                        .addConverterFactory( GsonConverterFactory.create() )
                        .build()
                apiService = retrofit.create( ApiList::class.java )
            }
            return apiService
        }

        fun initDevice( token: String?, pushYN: Boolean, callback: Callback?, context : Context){

            // The lazy getters never return null after building, so the !! here and in the other
            // calls only guards the declared nullable type.
            val callService = gApiService()!!
            // The value sent as app_version is the Android OS release string, not the app's own
            // version.
            val app_version = Build.VERSION.RELEASE
            val app_model = getDeviceName()
            val app_name = context.getString(R.string.app_name)

            // Uses AppState.mainActivity rather than the context parameter, so that activity must
            // already be set when this runs.
            val uuid = DeviceIdHelper.id(AppState.mainActivity)
            val receive_yn = if( pushYN ) "1" else "0"
            val sender = "fcm"

            // token must be non-null here; token!! throws before any request is made.
            callService.initDevice( token!!, "android", app_version, app_model, app_name, uuid, receive_yn, sender ).enqueue( object :
                    retrofit2.Callback<ApiResponseInitDevice> {
                override fun onResponse( call : Call<ApiResponseInitDevice>, response: Response<ApiResponseInitDevice> ) {
                    // On success the body, which may be null, goes to the optional callback. Any
                    // non-2xx status or transport failure instead clears the stored token through
                    // forgetToken().
                    if( response.isSuccessful ) {
                        val res = response.body()
                        Log.i( TAG, "INIT DEVICE RESULT: ${Gson().toJson(res)}" )
                        callback?.callback(res)
                    } else {
                        val error = response.errorBody()
                        Log.e( TAG, "FAIL: initDevice: $error" )
                        forgetToken()
                    }
                }

                override fun onFailure( call: Call<ApiResponseInitDevice>, t: Throwable) {
                    Log.e( TAG, "FAIL: initDevice: $t")
                    forgetToken()
                }

                // MainActivity stores the token before it is registered. A failed registration
                // drops it, so the next start registers the token again.
                fun forgetToken() {
                    // commit() writes synchronously, so the token is already gone once this
                    // callback returns.
                    context.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE).edit().remove("GCMToken").commit()
                }
            } )

        }

        /**
         * Only a successful response reaches the callback; HTTP errors and transport failures are
         * logged, and the caller is never told.
         */
        fun pushLoginDevice( token: String, uuid: String, custNo : String, callback: Callback? ) {

            val callService = gApiService()!!
            callService.loginPush( token, uuid, custNo ).enqueue( object :
                    retrofit2.Callback<ApiResponseLoginPush> {

                override fun onResponse(call: Call<ApiResponseLoginPush>, response: Response<ApiResponseLoginPush>) {
                    if(response.isSuccessful) {
                        val res = response.body()
                        callback?.callback(res)
                    } else {
                        val error = response.errorBody()
                        Log.e(TAG, "FAIL: pushLoginDevice: $error")
                    }
                }
                override fun onFailure(call: Call<ApiResponseLoginPush>, t: Throwable) {
                    Log.e(TAG, "pushLoginDevice")
                }
            })

        }

        /**
         * Sends the push consent value exactly as given; as with pushLoginDevice, only a
         * successful response reaches the callback.
         */
        fun agreePush( token: String, pushYn : String, callback: Callback? ) {

            val callService = gApiService()!!
            callService.agreePush( token, pushYn ).enqueue( object :
                    retrofit2.Callback<ApiResponseAgreePush> {

                override fun onResponse(call: Call<ApiResponseAgreePush>, response: Response<ApiResponseAgreePush>) {
                    if(response.isSuccessful) {
                        val res = response.body()
                        callback?.callback(res)
                    } else {
                        val error = response.errorBody()
                        Log.e(TAG, "FAIL: agreePush: $error")
                    }
                }
                override fun onFailure(call: Call<ApiResponseAgreePush>, t: Throwable) {
                    Log.e(TAG, "agreePush")
                }
            })

        }

        /**
         * Reports a push action to the server; the outcome, success or not, is only written to the
         * log.
         */
        fun getReceivePush( token : String, pushAction : String, pushNo: String, pushFlag: String, callback: Callback? ) {

            val callService = gApiService()!!
            callService.receivePush( token, pushAction, pushNo, pushFlag ).enqueue( object :
                    retrofit2.Callback<ApiResponseReceivePush> {

                override fun onResponse(call: Call<ApiResponseReceivePush>,  response: Response<ApiResponseReceivePush>) {
                    if(response.isSuccessful) {
                        Log.d( TAG, "getReceivePush success! token:$token pushAction:$pushAction pushNo:$pushNo pushFlag:$pushFlag" )
                    } else {
                        val error = response.errorBody()
                        Log.e(TAG, "FAIL: getReceivePush: $error")
                    }
                }
                override fun onFailure(call: Call<ApiResponseReceivePush>, t: Throwable) {
                    Log.e(TAG, "getReceivePush")
                }
            })

        }

        /**
         * On success, derives isLogin from memId, stores the response globally in
         * AppState.LOGIN_STATUS and then hands it to the callback.
         */
        fun getLoginStatus( callback: Callback? ) {

            val callService = gApiService()!!
            callService.gLoginStatus().enqueue( object :
                    retrofit2.Callback<ApiResponseLoginStatus> {

                override fun onResponse(call: Call<ApiResponseLoginStatus>, response: Response<ApiResponseLoginStatus>) {
                    if(response.isSuccessful) {
                        val res = response.body()

                        Log.i(TAG, "STATUS: ${Gson().toJson(res)}")

                        var isLogin = false
                        // A null or empty memId leaves isLogin false; for example, "" gives false
                        // and any non-empty id gives true.
                        res?.memId?.let { it ->
                            if( it.isNotEmpty() ) {
                                isLogin = true
                            }
                        }
                        // res!! throws if a successful response arrives with no body.
                        res!!.isLogin = isLogin

                        AppState.LOGIN_STATUS = res
                        callback?.callback(res)

                    } else {
                        val error = response.errorBody()
                        Log.e(TAG, "FAIL: getLoginStatus: $error")
                    }
                }
                override fun onFailure(call: Call<ApiResponseLoginStatus>, t: Throwable) {
                    Log.e(TAG, "getLoginStatus")
                }
            })

        }

        /**
         * Looks only at the network type, not at isConnected. Wi-Fi and mobile are the only types
         * recognised; any other type, or no active network, returns TYPE_NOT_CONNECTED.
         */
        fun getConnectivityStatus(context: Context): Int {
            val cm = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            if (activeNetwork != null) {
                if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    return TYPE_WIFI
                }
                if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                    return TYPE_MOBILE
                }
            }
            return TYPE_NOT_CONNECTED
        }

        /**
         * Maps the three codes from getConnectivityStatus to "wifi", "carrier" and "disconnected".
         */
        fun getConnectivityStatusString(context: Context): String? {
            val conn: Int = getConnectivityStatus(context)
            var status: String? = null
            if (conn==TYPE_WIFI) {
                status = "wifi"
            } else if (conn==TYPE_MOBILE) {
                status = "carrier"
            } else if (conn==TYPE_NOT_CONNECTED) {
                status = "disconnected"
            }
            return status
        }


        /**
         * Get network connection status
         *
         * @param context
         * @return boolean
         */
        fun isNetworkConnected(context: Context?): Boolean {
            // context must be non-null; context!! throws otherwise.
            val cm = context!!.getSystemService( Context.CONNECTIVITY_SERVICE ) as ConnectivityManager
            val networkInfo: NetworkInfo? = cm.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        }

        /**
         * The prefix check is case-sensitive. For example, manufacturer "acme" with model "X1"
         * gives "Acme X1", and model "acme X1" also gives "Acme X1" because the model already
         * starts with the manufacturer.
         */
        fun getDeviceName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            return if (model.startsWith(manufacturer)) {
                capitalize(model)
            } else capitalize(manufacturer) + " " + model
        }

        /**
         * Returns "" for null or empty input; otherwise it upper-cases only the first character
         * and leaves the rest unchanged.
         */
        private fun capitalize(str: String?): String {
            if (str==null || str.isEmpty() ) {
                return ""
            }
            val first = str[0]
            return if (Character.isUpperCase(first)) {
                str
            } else {
                Character.toUpperCase(first) + str.substring(1)
            }
        }

        /**
         * Codes returned by getConnectivityStatus and compared in getConnectivityStatusString.
         */
        var TYPE_NOT_CONNECTED = 0
        var TYPE_WIFI = 1
        var TYPE_MOBILE = 2


        private fun getSSLApiService() : ApiList? {

            if( sslApiService==null ) {
                // Unlike gApiService, this service is built against AppState.WEB_SSL_URL and has
                // only the Gson converter, but it still shares the same OkHttp client.
                val retrofit = Retrofit.Builder()
                        .baseUrl("${AppState.WEB_SSL_URL}/")
                        .client(gOkHttpClient())
                        .addConverterFactory( GsonConverterFactory.create() )
                        .build()

                sslApiService = retrofit.create(ApiList::class.java)
            }

            return sslApiService
        }

        fun getCookieFromAppCookieManager(url: String): String? {
            val cookieManager: CookieManager = CookieManager.getInstance() ?: return null
            return try {
                cookieManager.getCookie( URL(url).host )
            } catch (malforformedUrlEx: MalformedURLException) {
                null
            }
        }
    }
}
