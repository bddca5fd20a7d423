/*
 * Yields one device identifier per process and caches it. On Android M and later the value is the
 * system ANDROID_ID; on older versions it is a random UUID kept in a file on external storage, so
 * later launches reuse it. id() computes the value once under the object's lock and returns the
 * cached string afterwards.
 */
package app.settings.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.Settings

import au.com.alnotra.asn_android.R

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.UUID

object DeviceIdHelper {
    private var cachedDeviceId: String? = null

    fun loadOrCreateUuid(context: Context): String {
        // The file sits at the root of external storage and is named by the app_name string
        // resource, so a different app_name means a new file and a new UUID.
        val f = File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name))

        try {
            // The UUID is written only when the file is absent, so later launches read the same
            // value. Any I/O failure is rethrown unchecked, after the file is closed.
            if (!f.exists()) {
                FileOutputStream(f).use { os ->
                    os.write(UUID.randomUUID().toString().toByteArray())
                }
            }

            RandomAccessFile(f, "r").use { rf ->
                val b = ByteArray(rf.length().toInt())
                rf.readFully(b)
                return String(b)
            }

        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    @Synchronized
    fun id(activity: Activity?): String {
        if (cachedDeviceId == null) {
            cachedDeviceId =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Settings.Secure.getString(activity!!.contentResolver, Settings.Secure.ANDROID_ID)
                } else {
                    loadOrCreateUuid(activity!!)
                }
        }
        return cachedDeviceId!!
    }
}
