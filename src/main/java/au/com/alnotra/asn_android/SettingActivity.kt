/*
 * Settings screen that shows the login name, a push-notification toggle, an update button and a
 * back button. onCreate first opens the shared preferences and editor, builds the layout, and
 * starts a login-status request whose callback relabels the login area. It then calls initView to
 * fill the screen from cached state, registers this activity as click listener and starts a
 * version check. onClick dispatches on the clicked view's id. The push toggle sends the user's
 * consent to the server and records it under "SetPushOn" only once the callback runs.
 */
package au.com.alnotra.asn_android

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import au.com.alnotra.asn_android.Api.Callback
import au.com.alnotra.asn_android.Api.NetworkUtil

import app.settings.ui.AppState
import app.settings.ui.AppVersion
import app.settings.ui.SettingLayout
import app.settings.ui.VersionCheckCallback

import org.jetbrains.anko.setContentView

import java.lang.reflect.InvocationTargetException

class SettingActivity : Activity(), View.OnClickListener {
    private val tag = "SettingActivity"

    val RESULT_KIND = "kind"
    val RESULT_CODE_NONE = 0
    val RESULT_CODE_GO_HOME = 100
    val RESULT_CODE_GO_LOGIN = 101
    val RESULT_CODE_GO_LOGOUT = 102
    val RESULT_CODE_GO_LOGIN_AUTO = 103
    val RESULT_CODE_GO_SNS_LOGIN = 104

    /**
     * Both are set in onCreate before initView or any click handler reads them; touching either
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    var backbtn: ImageButton? = null

    /**
     * Shows memId only when AppState.LOGIN_STATUS is non-null and isLogin is true; a null status
     * or isLogin false shows the default login message.
     */
    fun initView(){
        // ログイン状態取得
        val loginStatus = AppState.LOGIN_STATUS

        // ログインステータスによる表示切替
        if(loginStatus == null) {
            (findViewById<View>(SettingLayout.loginTextId) as TextView).setText(R.string.setting_login_message)
        }
        else {
            if (loginStatus.isLogin) {
                (findViewById<View>(SettingLayout.loginTextId) as TextView).setText(loginStatus.memId)
            }
            else{
                (findViewById<View>(SettingLayout.loginTextId) as TextView).setText(R.string.setting_login_message)
            }
        }

        val toggleButton = findViewById<View>(SettingLayout.pushToggleBtnId) as ToggleButton
        // Restores the saved push choice, false when nothing has been stored yet.
        toggleButton.isChecked = prefs.getBoolean("SetPushOn", false)


        val pushView = findViewById<View>(SettingLayout.pushView) as LinearLayout
        // When system notifications are off, the hint view is shown and the toggle is disabled, so
        // consent cannot be changed from here.
        if(!isNotificationEnabled(this)){
            pushView.visibility = View.VISIBLE
            toggleButton.isEnabled = false
        }else{
            pushView.visibility = View.GONE
            toggleButton.isEnabled = true
        }


    }

    private val checkOpNoThrowName = "checkOpNoThrow"
    private val opPostNotificationName = "OP_POST_NOTIFICATION"
    /**
     * Calls AppOpsManager.checkOpNoThrow by reflection with the OP_POST_NOTIFICATION code, the app
     * uid and package name, and returns true only for MODE_ALLOWED.
     */
    fun isNotificationEnabled(context: Context): Boolean {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val appInfo = context.applicationInfo
            val pkg = context.applicationContext.packageName
            val uid = appInfo.uid


            var appOpsClass: Class<*>? = null
            try {
                appOpsClass = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMethod = appOpsClass.getMethod(
                    checkOpNoThrowName, Integer.TYPE, Integer.TYPE, String::class.java
                )
                val opPostNotificationValue = appOpsClass.getDeclaredField(opPostNotificationName)

                // The field is static, so the object passed to get is ignored and the op code
                // itself is read.
                val value = opPostNotificationValue.get(Int::class.java) as Int
                return checkOpNoThrowMethod.invoke(
                    mAppOps, value, uid, pkg
                ) as Int == AppOpsManager.MODE_ALLOWED

            } catch (e: ClassNotFoundException) {
                // Each caught failure is only printed and falls through to return false.
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        // Also reached below KitKat, so on those versions the toggle is always disabled.
        return false
    }

    override fun onClick(v: View) {
        val id = v.getId()
        if (id == SettingLayout.backBtnId) {
            // 戻るボタン
            this@SettingActivity.finish()
        } else if (id == SettingLayout.updateBtnId) {
            // アップデート実行
            val uriString = "market://details?id=" + this@SettingActivity.getPackageName()
            val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
            this@SettingActivity.startActivity(marketIntent)
            this@SettingActivity.finish()
        } else if (id == SettingLayout.loginAreaId) {
            // ログイン状態取得
            val loginStatus = AppState.LOGIN_STATUS

            // 未ログイン時のみログイン画面へ遷移
            if (loginStatus == null || !loginStatus.isLogin) {
                // Requires AppState.mainActivity to be set; the !! throws if it is null. Logged-in
                // users tapping here get no action.
                val mainActivity = AppState.mainActivity
                mainActivity!!.goUrl(AppState.WEB_URL + "/member/login")
                this@SettingActivity.finish()
            }
        }else if (id == SettingLayout.pushToggleBtnId) {

            // Same preference file as prefs; the token falls back to an empty string when none was
            // saved.
            val pref = getSharedPreferences("Shoppingnt_Prefs", MODE_PRIVATE)
            val deviceToken = pref.getString("GCMToken", "")


            val toggleBtn = v as ToggleButton
            // ToggleButton flips its state before the listener runs, so isChecked is already the
            // new choice.
            if (toggleBtn.isChecked) {

                // Consent is sent as "1"; the stored flag changes only when this callback runs, so
                // until then the toggle can differ from the saved value.
                NetworkUtil.agreePush(deviceToken, "1", object : Callback{
                    override fun callback(result: Any) {
                        // commit writes synchronously through the editor shared by both branches.
                        editor.putBoolean("SetPushOn", true).commit()
                    }
                })

            } else {
                // Refusal is sent as "0" and saved as false in the same way.
                NetworkUtil.agreePush(deviceToken, "0", object : Callback{
                    override fun callback(result: Any) {
                        editor.putBoolean("SetPushOn", false).commit()
                    }
                })
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Preference取得
        prefs = getSharedPreferences("Shoppingnt_Prefs", MODE_PRIVATE)
        // One editor is created here and reused by every later toggle callback.
        editor = prefs.edit()

        // The layout must exist before any findViewById call below or in initView.
        SettingLayout().setContentView(this)

        // ログイン状態の取得
        NetworkUtil.getLoginStatus(object : Callback {
            // Reads AppState.LOGIN_STATUS rather than result, using the same three-way label
            // choice as initView.
            override fun callback(result: Any) {

                val loginStatus = AppState.LOGIN_STATUS

                // ログインステータスによる表示切替
                if(loginStatus == null) {
                    (findViewById<View>(SettingLayout.loginTextId) as TextView).setText(R.string.setting_login_message)
                }
                else {
                    if (loginStatus.isLogin) {
                        (findViewById<View>(SettingLayout.loginTextId) as TextView).setText(loginStatus.memId)
                    }
                    else{
                        (findViewById<View>(SettingLayout.loginTextId) as TextView).setText(R.string.setting_login_message)
                    }
                }

            }
        })

        // Runs right after the request is started, so it shows the currently cached status; the
        // callback may later overwrite the label.
        initView()

        // 戻るボタン
        (findViewById<View>(SettingLayout.backBtnId) as ImageButton).setOnClickListener(this)

        // アップデートボタン
        (findViewById<View>(SettingLayout.updateBtnId) as Button).setOnClickListener(this)

        // ログインエリア
        (findViewById<View>(SettingLayout.loginAreaId) as RelativeLayout).setOnClickListener(this)

        (findViewById<View>(SettingLayout.pushToggleBtnId) as ToggleButton).setOnClickListener(this)

        // 最新バージョンの取得
        Log.i(tag, "checkLatestVersion")
        // Starts the latest-version check with a callback built on this activity.
        AppVersion.checkLatestVersion(
            this,
            VersionCheckCallback(this)
        )
    }

}
