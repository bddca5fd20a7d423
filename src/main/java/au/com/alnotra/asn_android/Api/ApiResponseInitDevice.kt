package au.com.alnotra.asn_android.Api

/**
 * 푸시 초기화 api의 response결과를 담기 위한 class
 */
class ApiResponseInitDevice {
    var code: String? = null
    var message: String? = null
    var status: Int = 0

    /**
     * status starts at 0, equal to INIT_FAIL, until it is set.
     */
    companion object {
        var INIT_OK = 200
        val INIT_FAIL = 0
    }
}
