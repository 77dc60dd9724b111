/*
 * Retrofit calls for event images, occurrence details and recent passages; images and details take
 * a full URL instead of a base-relative path.
 */
package br.com.welvitor.monitoring.retrofit

import br.com.welvitor.monitoring.model.OccurrenceModel
import br.com.welvitor.monitoring.model.PassageWrapper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

interface EventService {

    @GET
    @Streaming
    fun getImage(@Url url: String): Call<ResponseBody>

    @GET
    @Streaming
    suspend fun asyncGetImage(@Url url: String): ResponseBody

    @GET
    fun getOccurrenceDetails(@Url url: String): Call<List<OccurrenceModel>>

    @GET("keeper/app/passage/lastPassages/{plate}/{dateTimeInit}")
    suspend fun asyncGetPassages(
        @Path("plate") plate: String,
        @Path("dateTimeInit") dateTimeInit: String
    ): PassageWrapper

}
