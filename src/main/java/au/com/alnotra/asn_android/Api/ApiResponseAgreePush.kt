/*
 * Holds the reply to the push-consent request: a top-level code, message and status, plus a nested
 * data block with its own result fields and the device's stored push settings. Every field starts
 * as null or zero until it is filled.
 */
package au.com.alnotra.asn_android.Api

class ApiResponseAgreePush {
    var code: String? = null
    var message: String? = null
    var status: Int = 0
    var data: Data? = null

    /**
     * Declared inner, so each instance is bound to an enclosing ApiResponseAgreePush instance.
     */
    inner class DeviceInfo {
        var activeYn: String? = null
        var deviceNo: String? = null
        var appName: String? = null
        var deviceType: String? = null
        var modifyDate: String? = null
        var custNo: String? = null
        var orderPushYn: String? = null
        var deviceToken: String? = null
        var eventPushYn: String? = null
    }

    inner class Data {
        var deviceInfo: DeviceInfo? = null
        var code: String? = null
        var status: Int = 0
        var message: String? = null
        var result: Int = 0
        var userMessage: String? = null
    }

    companion object {
        var AGREE_OK = 200
        val AGREE_FAIL = 0
    }
}
