package au.com.alnotra.asn_android.Api

/**
 * SplashUtil passes either a ResponseBody or an ApiResponseSplashImage as body, so receivers must
 * check its type.
 */
interface Callback {
    fun callback(body: Any)
}
