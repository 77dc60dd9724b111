/*
 * Creates EventViewModel instances from providers of its event, failed-event and configuration
 * repositories. Either create or the constructor keeps the three providers. Every get() asks each
 * provider for a value and passes the three to newInstance, which calls the view model's
 * constructor. When the repositories are already at hand, newInstance can be called directly and
 * the providers are skipped.
 */
package br.com.welvitor.monitoring.viewmodel;

import br.com.welvitor.monitoring.repository.ConfigurationRepository;
import br.com.welvitor.monitoring.repository.EventRepository;
import br.com.welvitor.monitoring.repository.FailedEventRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventViewModel_Factory implements Factory<EventViewModel> {
  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<FailedEventRepository> failedEventRepositoryProvider;

  private final Provider<ConfigurationRepository> configurationRepositoryProvider;

  public EventViewModel_Factory(Provider<EventRepository> eventRepositoryProvider,
      Provider<FailedEventRepository> failedEventRepositoryProvider,
      Provider<ConfigurationRepository> configurationRepositoryProvider) {
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.failedEventRepositoryProvider = failedEventRepositoryProvider;
    this.configurationRepositoryProvider = configurationRepositoryProvider;
  }

  @Override
  public EventViewModel get() {
    // The providers are read in constructor-argument order, and a new EventViewModel is built on
    // every call; nothing is cached here.
    return newInstance(eventRepositoryProvider.get(), failedEventRepositoryProvider.get(), configurationRepositoryProvider.get());
  }

  public static EventViewModel_Factory create(
      Provider<EventRepository> eventRepositoryProvider,
      Provider<FailedEventRepository> failedEventRepositoryProvider,
      Provider<ConfigurationRepository> configurationRepositoryProvider) {
    return new EventViewModel_Factory(eventRepositoryProvider, failedEventRepositoryProvider, configurationRepositoryProvider);
  }

  /**
   * Arguments pass through unchanged in the order the EventViewModel constructor takes them, so
   * this must follow any change to that constructor's parameters.
   */
  public static EventViewModel newInstance(EventRepository eventRepository,
      FailedEventRepository failedEventRepository,
      ConfigurationRepository configurationRepository) {
    return new EventViewModel(eventRepository, failedEventRepository, configurationRepository);
  }
}
