package au.com.alnotra.asn_android.Api

/**
 * 푸시 로그인 api의 response결과를 담기 위한 class
 */
class ApiResponseLoginPush {
    var code: String? = null
    var message: String? = null
    var status: Int = 0

    /**
     * Same names and values as ApiResponseInitDevice. status starts at 0.
     */
    companion object {
        var INIT_OK = 200
        val INIT_FAIL = 0
    }
}
