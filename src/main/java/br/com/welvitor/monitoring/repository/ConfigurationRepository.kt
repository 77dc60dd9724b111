/*
 * Wraps ConfigurationService calls in cold flows that emit DataState.Loading first and then a
 * Success or an Error. getConfiguration reports any exception as it is. canShareEvent turns a
 * non-2xx response into an HttpException, and uses the server's error body text as the error
 * message when it can be read.
 */
package br.com.welvitor.monitoring.repository

import br.com.welvitor.monitoring.model.Configuration
import br.com.welvitor.monitoring.model.ShareEventObject
import br.com.welvitor.monitoring.retrofit.ConfigurationService
import br.com.welvitor.monitoring.util.DataState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import retrofit2.HttpException

class ConfigurationRepository(private val configurationService: ConfigurationService) {

    suspend fun getConfiguration(): Flow<DataState<Configuration>> = flow {
        emit(DataState.Loading)

        try {
            val configuration = configurationService.getConfiguration()

            emit(DataState.Success(configuration))
        } catch (e: Exception) {
            emit(DataState.Error(e))
        }
    }

    suspend fun canShareEvent(shareEventObject: ShareEventObject): Flow<DataState<Boolean>> = flow {
        emit(DataState.Loading)

        try {
            // execute runs the request synchronously on whatever thread collects this flow.
            val response = configurationService.shareEventNotify(shareEventObject).execute()
            if (response.isSuccessful) {
                emit(DataState.Success(true))
            } else {
                // A non-2xx response goes to the catch below, which reports the server's error body.
                throw HttpException(response)
            }
        } catch (e: Exception) {
            try {
                // The cast throws for exceptions that are not HttpException, and the inner catch
                // absorbs that. A null response or error body leaves message null, so the original
                // exception is emitted.
                val message = (e as HttpException).response()?.errorBody()?.string()
                if (message != null) {
                    emit(DataState.Error(Exception(message)))
                    return@flow
                }
            } catch (ignored: Exception) {
                // Not an HTTP error or its body couldn't be read: report the original exception
            }
            emit(DataState.Error(e))
        }
    }
}
