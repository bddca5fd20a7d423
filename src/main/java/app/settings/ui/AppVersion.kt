package app.settings.ui

import android.content.Context
import android.util.Log

import au.com.alnotra.asn_android.Api.ApiResponseVersion
import au.com.alnotra.asn_android.Api.Callback
import au.com.alnotra.asn_android.Api.NetworkUtil

import retrofit2.Call
import retrofit2.Response

/**
 * The app's own version, and the shop server's latest and minimum versions compared with it.
 */
object AppVersion {
    private const val TAG = "AppVersion"

    /**
     * The app's versionName, also kept as AppState.CURRENT_APPLICATION_VERSION.
     */
    fun getCurrentVersion(context: Context): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        AppState.CURRENT_APPLICATION_VERSION = version
        return version
    }

    /**
     * Asks the server for the "android" versions. needsUpdate is set when the latest version is
     * newer than the app's, mustUpdate when the minimum version is. The callback gets the
     * ApiResponseVersion only on a successful answer; failures are logged.
     */
    fun checkLatestVersion(context: Context, callback: Callback) {
        val current = getCurrentVersion(context)
        NetworkUtil.gApiService()!!.latestVersion("android").enqueue(object : retrofit2.Callback<ApiResponseVersion> {
            override fun onResponse(call: Call<ApiResponseVersion>, response: Response<ApiResponseVersion>) {
                val version = response.body()
                if (response.isSuccessful && version != null) {
                    AppState.LATEST_APPLICATION_VERSION = version.lastestVersion
                    version.needsUpdate = isNewer(version.lastestVersion, current)
                    version.mustUpdate = isNewer(version.minimumVersion, current)
                    callback.callback(version)
                } else {
                    Log.e(TAG, "FAIL: checkLatestVersion: ${response.errorBody()}")
                }
            }

            override fun onFailure(call: Call<ApiResponseVersion>, t: Throwable) {
                Log.e(TAG, "FAIL: checkLatestVersion: $t")
            }
        })
    }

    /**
     * Compares dot-separated versions number by number, so "1.10" is newer than "1.9". A missing
     * part counts as 0 ("1.2" equals "1.2.0"), and only a part's leading digits count.
     */
    private fun isNewer(version: String?, current: String): Boolean {
        if (version.isNullOrEmpty()) return false
        val newParts = version.split(".").map { it.trim().takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        val oldParts = current.split(".").map { it.trim().takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(newParts.size, oldParts.size)) {
            val diff = newParts.getOrElse(i) { 0 } - oldParts.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
