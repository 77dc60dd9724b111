/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.network

import okhttp3.HttpUrl

/** A server as scheme, host and port, written as a URL ending in "/". */
data class Host(val url: String) {

    /** No production host is known to this replacement. */
    fun isProduction(): Boolean = false

    companion object {
        fun fromBaseUrl(baseUrl: String): Host {
            val url = HttpUrl.get(baseUrl)
            return Host(url.newBuilder().encodedPath("/").query(null).fragment(null).build().toString())
        }
    }
}
