/*
 * Fills an EventDetailsFragment's screenshot repository and Glide URL builder fields from two
 * providers. The providers are stored once at construction. Each injectMembers call then draws one
 * value from each and passes it to a static setter that assigns the package-visible field. The
 * static setters can also be called on their own to set one field without the providers.
 */
package br.com.welvitor.monitoring.ui.event.details;

import br.com.welvitor.monitoring.glide.GlideUrlBuilder;
import br.com.welvitor.monitoring.repository.ScreenshotRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventDetailsFragment_MembersInjector implements MembersInjector<EventDetailsFragment> {
  private final Provider<ScreenshotRepository> screenshotRepositoryProvider;

  private final Provider<GlideUrlBuilder> glideUrlBuilderProvider;

  public EventDetailsFragment_MembersInjector(
      Provider<ScreenshotRepository> screenshotRepositoryProvider,
      Provider<GlideUrlBuilder> glideUrlBuilderProvider) {
    this.screenshotRepositoryProvider = screenshotRepositoryProvider;
    this.glideUrlBuilderProvider = glideUrlBuilderProvider;
  }

  public static MembersInjector<EventDetailsFragment> create(
      Provider<ScreenshotRepository> screenshotRepositoryProvider,
      Provider<GlideUrlBuilder> glideUrlBuilderProvider) {
    return new EventDetailsFragment_MembersInjector(screenshotRepositoryProvider, glideUrlBuilderProvider);
  }

  @Override
  public void injectMembers(EventDetailsFragment instance) {
    // The two fields are set independently, so the order of these calls does not matter here;
    // get() is called on both providers on every injection.
    injectScreenshotRepository(instance, screenshotRepositoryProvider.get());
    injectGlideUrlBuilder(instance, glideUrlBuilderProvider.get());
  }

  public static void injectScreenshotRepository(EventDetailsFragment instance,
      ScreenshotRepository screenshotRepository) {
    instance.screenshotRepository = screenshotRepository;
  }

  public static void injectGlideUrlBuilder(EventDetailsFragment instance,
      GlideUrlBuilder glideUrlBuilder) {
    instance.glideUrlBuilder = glideUrlBuilder;
  }
}
