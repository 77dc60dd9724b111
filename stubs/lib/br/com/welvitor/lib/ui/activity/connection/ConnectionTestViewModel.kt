/*
 * Stand-in for the maker's library (br.com.welvitor.lib), which no registry serves: a small
 * working replacement with only the members this app calls. See README, "stubs/".
 */
package br.com.welvitor.lib.ui.activity.connection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.welvitor.lib.network.test.HostStatus
import br.com.welvitor.lib.network.test.HostTestConfiguration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/** Tries each host with the city's suffix; any HTTP answer means the host is reachable. */
class ConnectionTestViewModel : ViewModel() {

    private val _firebaseToken = MutableLiveData<String>()
    val firebaseToken: LiveData<String>
        get() = _firebaseToken

    private val _hostStatus = MutableLiveData<HostStatus>()
    val hostStatus: LiveData<HostStatus>
        get() = _hostStatus

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    fun setFirebaseToken(token: String) {
        _firebaseToken.value = token
    }

    fun test(configuration: HostTestConfiguration) {
        viewModelScope.launch(Dispatchers.IO) {
            var failure: Exception? = null
            for (host in configuration.hosts) {
                try {
                    val request = Request.Builder().url(host.url + configuration.citySuffix).build()
                    client.newCall(request).execute().close()
                    _hostStatus.postValue(HostStatus.CityConnectionSuccessful(host))
                    return@launch
                } catch (e: Exception) {
                    failure = e
                }
            }
            _hostStatus.postValue(HostStatus.CityConnectionFailed(failure))
        }
    }
}
