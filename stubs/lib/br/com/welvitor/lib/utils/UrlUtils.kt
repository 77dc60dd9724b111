/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.utils

import okhttp3.HttpUrl

object UrlUtils {
    /** The URL with its query values left out (names kept), so logs hold no tokens or ids. */
    fun filterUrl(url: HttpUrl): String {
        val builder = url.newBuilder().query(null)
        url.queryParameterNames().forEach { builder.addQueryParameter(it, null) }
        return builder.build().toString()
    }
}
