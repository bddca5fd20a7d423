/*
 * Holds one splash image's metadata: device type, image number, type, name, size and path.
 */
package au.com.alnotra.asn_android.Api

class ApiResponseDeSplashImage {
    var deviceType: String? = null
    var appSplashNo: Int = 0
    var imageType: String? = null
    var imageName: String? = null
    var imageSize: Int = 0
    var imagePath: String? = null

}
