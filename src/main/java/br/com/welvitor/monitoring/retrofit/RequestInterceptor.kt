/*
 * Fills the request and response hooks of RoundRobinInterceptor: requests gain a token header,
 * responses pass unchanged.
 */
package br.com.welvitor.monitoring.retrofit

import br.com.welvitor.lib.retrofit.interceptor.RoundRobinInterceptor
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository
import javax.inject.Inject
import okhttp3.Request
import okhttp3.Response

class RequestInterceptor @Inject constructor(
    private val tokenRepository: FirebaseTokenRepository
) : RoundRobinInterceptor() {

    /**
     * The token is read per request, and addHeader appends, keeping any token header already
     * present.
     */
    override fun beforeIntercept(request: Request): Request =
        request.newBuilder()
            .addHeader(HEADER_KEY_TOKEN, tokenRepository.getToken())
            .build()

    override fun afterIntercept(response: Response) = Unit

    companion object {

        private const val HEADER_KEY_TOKEN = "token"

    }

}
