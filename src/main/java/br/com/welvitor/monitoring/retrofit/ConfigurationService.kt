/*
 * Retrofit endpoints for fetching the event configuration and for posting share notifications.
 */
package br.com.welvitor.monitoring.retrofit

import br.com.welvitor.monitoring.model.Configuration
import br.com.welvitor.monitoring.model.ShareEventObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ConfigurationService {
    @GET("keeper/app/event/configuration")
    suspend fun getConfiguration(): Configuration

    /**
     * Not suspending: the caller must execute or enqueue the returned Call, and the Void type
     * means no response body is read.
     */
    @POST("keeper/app/monitoring/notify_share")
    fun shareEventNotify(@Body shareEventObject: ShareEventObject): Call<Void>
}
