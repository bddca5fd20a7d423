/*
 * Fetches splash image metadata from the server and caches the image file on disk, keeping its
 * path and name in shared preferences. gApiService lazily builds one Retrofit service on one
 * lazily built OkHttpClient, whose interceptor copies the WebView cookie for each request's host.
 * getSplashImagePath reads the metadata and, when the advertised name differs from the stored one,
 * calls getSplashImage. That call checks the body length, deletes the old file, writes the new
 * body on a worker thread through writeResponseBodyToDisk and records the path. Network failures
 * are ignored in both calls, and both need AppState.mainActivity to reach preferences and storage.
 */
package au.com.alnotra.asn_android.Api

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import app.settings.ui.AppState
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

object SplashUtil {
    var TAG = "SplashUtil"
    const val SERVER_SSL_URL = "https://api.example"
    /**
     * Read once when the object is first used: the "shop.server.url" system property wins, else
     * SERVER_SSL_URL.
     */
    private var SERVER_URL = System.getProperty("shop.server.url", SERVER_SSL_URL)

    /**
     * Both are null until first use, then reused for every later request.
     */
    private var apiService: ApiList? = null
    private var okHttpClient: OkHttpClient? = null

    /**
     * Uppercases only the first character, so "splash" becomes "Splash"; null or empty input gives
     * "".
     */
    private fun capitalize(str: String?): String {
        if (str == null || str.isEmpty()) return ""
        val first = str[0]
        return if (Character.isUpperCase(first)) {
            str
        } else {
            Character.toUpperCase(first) + str.substring(1)
        }
    }

    /**
     * Splits the path at its last segment, so "/a/b/splash.png" lists "/a/b/" and deletes entries
     * named "splash.png"; any exception, such as a null path or missing directory, is swallowed
     * and nothing is deleted.
     */
    fun deleteFile(filePath: String?) {
        try {
            val fileUri = Uri.parse(filePath)
            val fileDir = filePath!!.replace(fileUri.lastPathSegment!!, "", false)
            val files = File(fileDir).listFiles()!!
            for (i in files.indices) {
                val file = files[i]
                if (file.getName() == fileUri.lastPathSegment)
                    files[i].delete()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Built once and reused by every call. Each request reads the WebView cookie for its own host,
     * so API calls share the WebView session and other hosts never receive it.
     */
    private fun getOkHttpClient(): OkHttpClient? {
        if (okHttpClient == null) {
            // Keeps at most 5 idle connections and evicts each one after 1 second idle.
            val connPool = ConnectionPool(5, 1, TimeUnit.SECONDS)
            okHttpClient = OkHttpClient.Builder()
                .addInterceptor(object : Interceptor {
                    @Throws(IOException::class)
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val originalRequest = chain.request()
                        val requestBuilder = originalRequest.newBuilder()
                        val cookie = getCookieFromAppCookieManager(originalRequest.url().toString())
                        // The header is added only when the WebView holds a cookie for this host.
                        if (cookie != null) {
                            requestBuilder.addHeader("Cookie", cookie)
                        }
                        val request = requestBuilder.build()
                        return chain.proceed(request)
                    }
                })
                .connectTimeout(3, TimeUnit.MINUTES)
                .followRedirects(true)
                .readTimeout(3, TimeUnit.MINUTES)
                .retryOnConnectionFailure(false)
                .writeTimeout(3, TimeUnit.MINUTES)
                .connectionPool(connPool)
                .build()
        }
        return okHttpClient
    }

    /**
     * Returns the written file's path, or "" on any failure, which callers treat as "not saved".
     * The external files directory is preferred, and internal filesDir is used if reaching it
     * throws. The stream is copied synchronously, so getSplashImage runs this on a worker thread.
     */
    fun writeResponseBodyToDisk(body: ResponseBody, fileName: String): String {
        try {
            var outputPath: String
            var baseDir: File
            try {
                baseDir = AppState.mainActivity!!.getExternalFilesDir(null)!!
                outputPath = baseDir.toString() + File.separator + fileName
            } catch (ne: Exception) {
                // fall back to internal storage when external storage is unavailable
                baseDir = AppState.mainActivity!!.filesDir
                outputPath = baseDir.toString() + File.separator + fileName
            }
            // fileName comes from the server, so a name like "../x" that resolves outside baseDir
            // is refused.
            if (!isInsideDirectory(baseDir, File(outputPath))) {
                return ""
            }
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val fileReader = ByteArray(4096)
                inputStream = body.byteStream()
                outputStream = FileOutputStream(File(outputPath))
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while (true) {
                    val read = inputStream!!.read(fileReader)
                    if (read == -1) break
                    outputStream.write(fileReader, 0, read)
                }
                outputStream.flush()
                return outputPath
            } catch (e: IOException) {
                return ""
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }
            }
        } catch (e: IOException) {
            return ""
        }

    }

    private fun isInsideDirectory(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // The added separator stops a sibling such as "/files2" from matching "/files", and the
        // directory itself also fails the check.
        return filePath.startsWith(dirPath + File.separator)
    }

    fun gApiService(): ApiList? {
        if (apiService == null) {
            // The slash is appended because Retrofit needs a base URL ending in "/".
            apiService = Retrofit.Builder()
                .baseUrl("$SERVER_URL/")
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiList::class.java)
        }
        return apiService
    }

    fun getCookieFromAppCookieManager(url: String): String? {
        val cookieManager = CookieManager.getInstance()
        if (cookieManager != null) {
            val urlParse: URL
            try {
                urlParse = URL(url)
            } catch (e: MalformedURLException) {
                return null
            }

            // Only the host is passed to getCookie, so the lookup is by host rather than the full
            // URL.
            return cookieManager.getCookie(urlParse.host)

        }
        return null
    }

    fun getSplashImage(fileName: String, imagePath: String, imageSize: Int, callback: Callback?) {
        val apiService = gApiService()
        apiService!!.getSplashImage("$imagePath$fileName")
            .enqueue(object : retrofit2.Callback<ResponseBody> {
                override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                }

                override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                    if (response.isSuccessful()) {
                        val body = response.body()
                        // One-slot holder that the worker thread writes its result into.
                        val filePath = arrayOf("")
                        val prefs = AppState.mainActivity!!.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
                        // Only stored when the length matches, e.g. imageSize 52341 and
                        // contentLength 52341; an unknown length of -1 never matches.
                        val size = body!!.contentLength()
                        // only store the image when the full file was received
                        if (size == imageSize.toLong()) {
                            // The previous cached image is removed before the new one is written.
                            val existingFile = prefs.getString("splashImagePath", "")
                            if (existingFile != "") {
                                if (File(existingFile!!).exists()) {
                                    deleteFile(existingFile)
                                }
                            }
                            val downloadFile = object : Thread() {
                                override fun run() {
                                    filePath[0] = writeResponseBodyToDisk(response.body()!!, fileName)
                                    val editor = prefs.edit()
                                    // Preferences change only when the write returned a path;
                                    // commit writes synchronously, which is acceptable on this
                                    // worker thread.
                                    if (filePath[0] != "") {
                                        editor.putString("splashImagePath", filePath[0])
                                        editor.putString("splashImageFileName", fileName)
                                        editor.commit()
                                    }

                                }
                            }
                            downloadFile.start()

                            // Fires right after the thread starts, so receivers cannot assume the
                            // file has been written yet.
                            callback?.callback(body)
                        }
                    }
                }
            })
    }

    fun getSplashImagePath(deviceType: String, imageType: String, callback: Callback?) {
        val apiService = gApiService()
        val call = apiService!!
            .getSplashImagePath(deviceType, imageType)
        call.enqueue(object : retrofit2.Callback<ApiResponseSplashImage> {
            override fun onFailure(call: retrofit2.Call<ApiResponseSplashImage>, t: Throwable) {
            }

            override fun onResponse(call: retrofit2.Call<ApiResponseSplashImage>, response: retrofit2.Response<ApiResponseSplashImage>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    try {
                        val prefs =  AppState.mainActivity?.getSharedPreferences("Shoppingnt_Prefs", Context.MODE_PRIVATE)
                        val imageFileName = prefs?.getString("splashImageFileName", "")
                        val imagePath = body!!.imagePath!!.split("//")[1]
                        val fullImagePath = "https://$imagePath"

                        val imageSize = body.imageSize
                        val fileName = body.imageName!!
                        if (!TextUtils.isEmpty(fileName)) {
                            // Downloads only when the advertised name differs from the stored one,
                            // so an unchanged image is not fetched again.
                            if (imageFileName != fileName) {
                                // A null callback is passed, so this download only updates disk
                                // and preferences.
                                getSplashImage(fileName, fullImagePath, imageSize,null)
                            }
                        }
                    } catch (e: Exception) {
                    }

                    // Receivers get the metadata object whether or not a download was started.
                    callback?.callback(body!!)
                }
            }
        })

    }

}
