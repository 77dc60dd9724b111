/*
 * Keeps the state of an event list screen in LiveData and connects it to repositories that return
 * flows. Each repository call is collected in viewModelScope and its values are posted to
 * LiveData. The event list loads on construction and reloads after a successful visualize, passage
 * download or batch delete. Selection is kept as indexes into the current successful event list,
 * so the selection methods act only while eventList holds DataState.Success. Results of one-off
 * actions go to a new LiveData that each call returns, not to a field.
 */
package br.com.welvitor.monitoring.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.welvitor.lib.util.SingleLiveEvent
import br.com.welvitor.monitoring.model.Configuration
import br.com.welvitor.monitoring.model.EventList
import br.com.welvitor.monitoring.model.EventWrapper
import br.com.welvitor.monitoring.model.FailedEvent
import br.com.welvitor.monitoring.model.ShareEventObject
import br.com.welvitor.monitoring.navigation.NavigationDirections
import br.com.welvitor.monitoring.repository.ConfigurationRepository
import br.com.welvitor.monitoring.repository.EventRepository
import br.com.welvitor.monitoring.repository.FailedEventRepository
import br.com.welvitor.monitoring.util.DataState
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class EventViewModel @Inject constructor(
    private val eventRepository: EventRepository,
    private val failedEventRepository: FailedEventRepository,
    private val configurationRepository: ConfigurationRepository
) : ViewModel() {

    private val _eventList = MutableLiveData<DataState<EventList>>()
    val eventList: LiveData<DataState<EventList>>
        get() = _eventList

    private val _selectedEvent = MutableLiveData<EventWrapper>()
    val selectedEvent: LiveData<EventWrapper>
        get() = _selectedEvent

    private val _navigation = SingleLiveEvent<NavigationDirections>()
    val navigation: LiveData<NavigationDirections>
        get() = _navigation

    /**
     * Holds indexes into the last successful eventList value. An empty list means selection mode
     * is off, and selectEventByIndex uses that to choose between opening details and toggling a
     * selection.
     */
    private val _selectedListItems = MutableLiveData<List<Int>>(listOf())
    val selectedListItems: LiveData<List<Int>>
        get() = _selectedListItems

    /**
     * Only deleteSelectedItems fills this with the events behind the selected indexes, and
     * deselectAllListItems clears it. Staging items here deletes nothing; deleteEvents does the
     * deletion when given a list.
     */
    private val _itemsToDelete = MutableLiveData<List<EventWrapper>>(listOf())
    val itemsToDelete: LiveData<List<EventWrapper>>
        get() = _itemsToDelete

    private val _downloadFailedList = MutableLiveData<List<FailedEvent>>()
    val downloadFailedList: LiveData<List<FailedEvent>>
        get() = _downloadFailedList

    private val _connectionAvailability = MutableLiveData<Boolean>()
    val connectionAvailability: LiveData<Boolean>
        get() = _connectionAvailability

    private val _configuration = MutableLiveData<Configuration>()
    val configuration: LiveData<Configuration>
        get() = _configuration

    init {
        loadEventList()
    }

    /**
     * Collects getAll on the IO dispatcher. It uses postValue because the collector runs off the
     * main thread.
     */
    fun loadEventList() {
        viewModelScope.launch(Dispatchers.IO) {
            eventRepository.getAll().onEach {
                _eventList.postValue(it)
            }.launchIn(this)
        }
    }

    /**
     * A Success reloads the whole list, so the visualized flags and counts come back from the
     * repository rather than being edited here.
     */
    fun setEventVisualized(eventWrapper: EventWrapper): LiveData<DataState<EventWrapper>> {
        val data = MutableLiveData<DataState<EventWrapper>>()

        viewModelScope.launch {
            eventRepository.setEventVisualized(eventWrapper)
                .onEach {
                    data.postValue(it)

                    if (it is DataState.Success)
                        loadEventList()
                }.launchIn(this)
        }

        return data
    }

    fun downloadPassages(eventWrapper: EventWrapper): LiveData<DataState<EventWrapper>> {
        val data = MutableLiveData<DataState<EventWrapper>>()

        viewModelScope.launch(Dispatchers.IO) {
            eventRepository.downloadPassages(eventWrapper)
                .onEach {
                    data.postValue(it)

                    if (it is DataState.Success)
                        loadEventList()

                }.launchIn(this)
        }

        return data
    }

    /**
     * Unlike downloadPassages, a successful image download does not reload the list.
     */
    fun downloadImage(eventWrapper: EventWrapper): LiveData<DataState<EventWrapper>> {
        val data = MutableLiveData<DataState<EventWrapper>>()

        viewModelScope.launch(Dispatchers.IO) {
            eventRepository.downloadImage(eventWrapper)
                .onEach {
                    data.postValue(it)
                }.launchIn(this)
        }

        return data
    }

    fun navigate(navigationDirections: NavigationDirections) {
        _navigation.postValue(navigationDirections)
    }

    fun selectEvent(eventWrapper: EventWrapper) {
        _selectedEvent.postValue(eventWrapper)
        _navigation.postValue(NavigationDirections.EventDetails)
    }

    /**
     * Example: with no selection, index 3 opens the fourth loaded event, and nothing happens if
     * the list is not a Success. With selection [1], index 3 toggles instead, giving [1, 3].
     */
    fun selectEventByIndex(index: Int) {
        if ((_selectedListItems.value ?: listOf()).isEmpty()) {
            val list = _eventList.value
            if (list is DataState.Success) {
                selectEvent(list.data.list[index])
            }
        } else
            selectListItem(index)
    }

    /**
     * This toggles membership. In Kotlin, remove on a MutableList<Int> removes the value, not the
     * position, so selection [4, 7] with index 7 becomes [4].
     */
    fun selectListItem(index: Int) {
        val list = (_selectedListItems.value ?: listOf()).toMutableList()

        if (!list.contains(index)) {
            list.add(index)
        } else list.remove(index)

        _selectedListItems.postValue(list)
    }

    /**
     * Selects indexes 0 through size minus 1. If no successful list is loaded, it posts an empty
     * list, which clears the selection.
     */
    fun selectAllListItems() {
        val list: MutableList<Int> = mutableListOf()

        val eventList = _eventList.value
        if (eventList is DataState.Success) {
            eventList.data.list.forEachIndexed { index, _ ->
                list.add(index)
            }
        }

        _selectedListItems.postValue(list)
    }

    fun deselectAllListItems() {
        _selectedListItems.postValue(listOf())
        _itemsToDelete.postValue(listOf())
    }

    /**
     * Maps each selected index to its event in selection order. For example, selection [2, 0]
     * stages the events at positions 2 and then 0.
     */
    fun deleteSelectedItems() {
        val list = mutableListOf<EventWrapper>()

        val eventList = _eventList.value
        if (eventList is DataState.Success) {
            _selectedListItems.value?.forEach {
                list.add(eventList.data.list[it])
            }
        }

        _itemsToDelete.postValue(list)
    }

    /**
     * A successful delete reloads the list, but this method leaves selectedListItems unchanged.
     */
    fun deleteEvents(eventsToDelete: List<EventWrapper>): MutableLiveData<DataState<List<EventWrapper>>> {
        val data = MutableLiveData<DataState<List<EventWrapper>>>()

        viewModelScope.launch(Dispatchers.IO) {
            eventRepository.deleteBatch(eventsToDelete)
                .onEach {
                    data.postValue(it)
                    if (it is DataState.Success)
                        loadEventList()
                }.launchIn(this)
        }

        return data
    }

    /**
     * This acts only when a list is loaded, and the new event counts as non-visualized. Example: 4
     * items with a count of 2 become 5 items with a count of 3, and selection [0, 2] becomes [1,
     * 3].
     */
    fun addEvent(eventWrapper: EventWrapper) {
        val eventList = _eventList.value
        if (eventList is DataState.Success) {
            val data = eventList.data
            val list = data.list.toMutableList()
            list.add(0, eventWrapper)

            // Prepending moves every existing item's index up by one, and the selection with them.
            _eventList.postValue(
                DataState.Success(
                    EventList(list, data.nonVisualizedCount + 1)
                )
            )
            _selectedListItems.postValue((_selectedListItems.value ?: listOf()).map { it + 1 })
        }
    }

    fun setConnectionAvailability(availability: Boolean) {
        _connectionAvailability.postValue(availability)

        // The configuration is fetched only when a connection is reported and none is held yet. A
        // state that is not Success posts null, so a later report of availability fetches it
        // again.
        if (availability && configuration.value == null) {
            viewModelScope.launch(Dispatchers.IO) {
                configurationRepository.getConfiguration().onEach {
                    _configuration.postValue(if (it is DataState.Success) it.data else null)
                }.launchIn(this)
            }
        }
    }

    fun shareEventNotify(shareEventObject: ShareEventObject): LiveData<DataState<Boolean>> {
        val data = MutableLiveData<DataState<Boolean>>()

        viewModelScope.launch(Dispatchers.IO) {
            configurationRepository.canShareEvent(shareEventObject)
                .onEach {
                    data.postValue(it)
                }.launchIn(this)
        }

        return data
    }

    /**
     * Unlike the other setters, setValue delivers synchronously and must be called on the main
     * thread.
     */
    fun setDownloadFailures(failures: List<FailedEvent>) {
        _downloadFailedList.setValue(failures)
    }

    fun emptyDownloadFailures() {
        _downloadFailedList.setValue(listOf())
    }

    /**
     * Posts Loading, then Success(true) once removeBatch returns. removeBatch is called directly,
     * not collected as a flow, and downloadFailedList is left as it is.
     */
    fun removeFailedEvents(failures: List<FailedEvent>): LiveData<DataState<Boolean>> {
        val data = MutableLiveData<DataState<Boolean>>()

        viewModelScope.launch(Dispatchers.IO) {
            data.postValue(DataState.Loading)
            failedEventRepository.removeBatch(failures)
            data.postValue(DataState.Success(true))
        }

        return data
    }
}
