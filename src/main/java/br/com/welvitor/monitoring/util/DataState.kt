/*
 * Models a result as loading, a successful value, or a caught exception.
 */
package br.com.welvitor.monitoring.util

sealed class DataState<out R> {
    data class Success<out T>(val data: T) : DataState<T>()
    data class Error(val exception: Exception) : DataState<Nothing>()
    object Loading : DataState<Nothing>()
}
