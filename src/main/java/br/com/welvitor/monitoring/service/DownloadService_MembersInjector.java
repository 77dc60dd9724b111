/*
 * Fills two fields of a DownloadService, the failed-event repository and the event repository,
 * from providers. injectMembers resolves each provider and routes the value through a matching
 * static setter: the failed-event repository first, then the event repository. Because the setters
 * are static, a single field can be assigned without constructing the injector.
 */
package br.com.welvitor.monitoring.service;

import br.com.welvitor.monitoring.repository.EventRepository;
import br.com.welvitor.monitoring.repository.FailedEventRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadService_MembersInjector implements MembersInjector<DownloadService> {
  private final Provider<FailedEventRepository> failedEventRepositoryProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  public DownloadService_MembersInjector(
      Provider<FailedEventRepository> failedEventRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider) {
    this.failedEventRepositoryProvider = failedEventRepositoryProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
  }

  public static MembersInjector<DownloadService> create(
      Provider<FailedEventRepository> failedEventRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider) {
    return new DownloadService_MembersInjector(failedEventRepositoryProvider, eventRepositoryProvider);
  }

  @Override
  public void injectMembers(DownloadService instance) {
    injectFailedEventRepository(instance, failedEventRepositoryProvider.get());
    injectEventRepository(instance, eventRepositoryProvider.get());
  }

  public static void injectFailedEventRepository(DownloadService instance,
      FailedEventRepository failedEventRepository) {
    instance.failedEventRepository = failedEventRepository;
  }

  public static void injectEventRepository(DownloadService instance,
      EventRepository eventRepository) {
    instance.eventRepository = eventRepository;
  }
}
