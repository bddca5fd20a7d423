/*
 * Holds a login check result, with string codes for login state and integer codes for auto-login
 * in the companion.
 */
package au.com.alnotra.asn_android.Api

class ApiResponseLoginStatus {
    var loginYn: String? = null
    var memId: String? = null
    var isLogin: Boolean = false
    var custNo: String = ""

    companion object {
        var LOGGED_IN = "1"
        var NOT_LOGGED_IN = "0"

        var AUTO_LOGIN_YES = 1
        val AUTO_LOGIN_NO  = 0
    }
}
