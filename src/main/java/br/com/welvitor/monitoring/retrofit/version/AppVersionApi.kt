/*
 * Suspending Retrofit call that fetches a version number as an Int.
 */
package br.com.welvitor.monitoring.retrofit.version

import retrofit2.http.GET

interface AppVersionApi {

    @GET("keeper/app/version/monitoramento")
    suspend fun get(): Int

}
