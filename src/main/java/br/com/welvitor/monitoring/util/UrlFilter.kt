/*
 * Parses a string as an HTTP URL and runs the shared URL filter on it; input that cannot be parsed
 * yields null.
 */
package br.com.welvitor.monitoring.util

import br.com.welvitor.lib.utils.UrlUtils
import okhttp3.HttpUrl

object UrlFilter {
    fun filter(urlToFilter: String) : String? {
        val url = HttpUrl.parse(urlToFilter)
        url?.let {
            return UrlUtils.filterUrl(it)
        }

        return null
    }
}
