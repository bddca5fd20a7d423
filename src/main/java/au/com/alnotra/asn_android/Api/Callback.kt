package au.com.alnotra.asn_android.Api

/**
 * SplashUtil passes either a ResponseBody or an ApiResponseSplashImage as result, so receivers
 * must check its type.
 */
interface Callback {
    fun callback(result: Any)
}
