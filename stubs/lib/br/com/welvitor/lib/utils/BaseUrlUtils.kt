/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.utils

import okhttp3.HttpUrl

object BaseUrlUtils {
    /** The base URL's path without its leading "/": "http://host/city/" gives "city/". */
    fun getSuffixWithoutLeadingSlash(baseUrl: String): String =
        HttpUrl.parse(baseUrl)?.encodedPath()?.removePrefix("/") ?: ""
}
