/*
 * Plain holder for a response's integer status plus nullable message and code strings.
 */
package au.com.alnotra.asn_android.Api

class ApiResponseLogoutPush {

    var status: Int = 0
    var message: String? = null
    var code: String? = null

    companion object {
        var INIT_OK = 200
        val INIT_FAIL = 0
    }
}
