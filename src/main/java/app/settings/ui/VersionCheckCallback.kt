package app.settings.ui

import android.view.View
import android.widget.Button
import android.widget.TextView

import au.com.alnotra.asn_android.Api.ApiResponseVersion
import au.com.alnotra.asn_android.Api.Callback
import au.com.alnotra.asn_android.SettingActivity

/**
 * Fills the settings screen's version rows from AppVersion.checkLatestVersion's result. The UPDATE
 * button is shown only when the server has a newer version.
 */
class VersionCheckCallback(val activity: SettingActivity) : Callback {

    override fun callback(result: Any) {
        val version = result as ApiResponseVersion
        (activity.findViewById<View>(SettingLayout.currentVerisionId) as TextView).text = AppState.CURRENT_APPLICATION_VERSION
        val latest = activity.findViewById<View>(SettingLayout.lastestVerisionId) as TextView
        latest.text = AppState.LATEST_APPLICATION_VERSION
        latest.visibility = View.VISIBLE
        (activity.findViewById<View>(SettingLayout.updateBtnId) as Button).visibility =
            if (version.needsUpdate) View.VISIBLE else View.GONE
    }
}
