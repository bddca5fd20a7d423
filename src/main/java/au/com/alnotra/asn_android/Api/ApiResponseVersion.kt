/*
 * Holds latest and minimum version strings plus two update flags.
 */
package au.com.alnotra.asn_android.Api

class ApiResponseVersion {
    var lastestVersion: String? = null
    var needsUpdate: Boolean = false
    var mustUpdate: Boolean = false
    var minimumVersion: String? = null
}
