/*
 * Splash metadata filled by Gson; getSplashImagePath uses imagePath, imageName and imageSize to
 * start a download.
 */
package au.com.alnotra.asn_android.Api

class ApiResponseSplashImage {
    var appSplashNo: Int = 0
    var deviceType: String? = null
    var imageName: String? = null
    var imagePath: String? = null
    var imageSize: Int = 0
    var imageType: String? = null
}
