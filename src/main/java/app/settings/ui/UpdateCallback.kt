/*
 * Reacts to a version-check result by showing an update dialog. callback casts its argument to
 * ApiResponseVersion, so a result of any other type throws ClassCastException. When needsUpdate is
 * false nothing happens. When mustUpdate is also true, the dialog offers only an update button,
 * which opens the store listing for this package and then ends the process. Otherwise it offers
 * later, which just closes the dialog, or update, which opens the store and keeps the app running.
 * Both dialogs are non-cancelable, and they are built on AppState.mainActivity, while their
 * strings and the store intent come from the activity passed in.
 */
package app.settings.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Process

import au.com.alnotra.asn_android.Api.ApiResponseVersion
import au.com.alnotra.asn_android.Api.Callback
import au.com.alnotra.asn_android.MainActivity
import au.com.alnotra.asn_android.R

class UpdateCallback(val activity: MainActivity) : Callback {

    override fun callback(result: Any) {
        val version: ApiResponseVersion = result as ApiResponseVersion

        if (version.needsUpdate) {
            if (version.mustUpdate) {
                AlertDialog.Builder(AppState.mainActivity)
                    .setTitle(activity.getString(R.string.alert_update_app_title))
                    .setMessage(activity.getString(R.string.alert_update_app2))
                    .setNegativeButton(activity.getString(R.string.update),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, which: Int) {
                                // The store is opened first and the process ended right after, so
                                // the user cannot return to the outdated app from this dialog.
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=${activity.packageName}")
                                    )
                                )
                                Process.killProcess(Process.myPid())
                            }
                        }
                    )
                    .setCancelable(false)
                    .show()
            } else {
                AlertDialog.Builder(AppState.mainActivity)
                    .setTitle(activity.getString(R.string.alert_update_app_title))
                    .setMessage(activity.getString(R.string.alert_update_app))
                    .setNegativeButton(
                        activity.getString(R.string.later),
                        LaterListener
                    )
                    .setPositiveButton(activity.getString(R.string.update),
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface?, which: Int) {
                                activity.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=${activity.packageName}")
                                    )
                                )
                            }
                        }
                    )
                    .setCancelable(false)
                    .show()
            }
        }
    }

    /**
     * A shared no-op listener: an AlertDialog closes itself when a button is pressed, so later
     * needs no further action.
     */
    object LaterListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {

        }
    }
}
