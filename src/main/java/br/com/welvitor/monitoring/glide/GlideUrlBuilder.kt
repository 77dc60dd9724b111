/*
 * Builds Glide requests for attachment images: the URL joins the current host from HostAlternator,
 * the path suffix of the configured base URL, a fixed attachment path and the attach id. Each
 * request carries a token header taken from the repository.
 */
package br.com.welvitor.monitoring.glide

import br.com.welvitor.lib.retrofit.interceptor.HostAlternator
import br.com.welvitor.lib.utils.BaseUrlUtils
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

class GlideUrlBuilder(
    private val tokenRepository: FirebaseTokenRepository,
    baseUrl: String
) {

    companion object {
        private const val OCCURRENCE_VEHICLE_URL = "keeper/app/ged/attach/"
        private const val HEADER_TOKEN = "token"
    }

    /**
     * Computed once at construction, while the host is looked up again for every URL.
     */
    private val baseUrlSuffix = BaseUrlUtils.getSuffixWithoutLeadingSlash(baseUrl)

    fun occurrenceVehicle(attachId: String): GlideUrl {
        val url = HostAlternator.gi().host + baseUrlSuffix +
            OCCURRENCE_VEHICLE_URL + attachId
        return GlideUrl(url, getAuthenticationHeaders())
    }

    private fun getAuthenticationHeaders() =
        LazyHeaders.Builder()
            .addHeader(HEADER_TOKEN, tokenRepository.getToken())
            .build()

}
