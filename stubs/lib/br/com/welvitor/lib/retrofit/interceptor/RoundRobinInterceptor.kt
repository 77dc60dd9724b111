/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.retrofit.interceptor

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Sends each request to HostAlternator's current host (its path kept) and moves on to the next
 * host when one fails with an I/O error. With no host set, the request goes where it points.
 */
abstract class RoundRobinInterceptor : Interceptor {

    abstract fun beforeIntercept(request: Request): Request

    abstract fun afterIntercept(response: Response)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = beforeIntercept(chain.request())
        val alternator = HostAlternator.gi()
        val attempts = alternator.getHosts().size.coerceAtLeast(1)
        var failure: IOException? = null
        repeat(attempts) {
            val host = HttpUrl.parse(alternator.host)
            val url = if (host == null) request.url() else
                request.url().newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build()
            try {
                return chain.proceed(request.newBuilder().url(url).build()).also { afterIntercept(it) }
            } catch (e: IOException) {
                failure = e
                alternator.next()
            }
        }
        throw failure!!
    }
}
