/*
 * Builds the app's whole dependency graph from the application and serves it to the Hilt_ base
 * classes. The constructor turns the application into a context provider, then chains factory
 * providers from three shared preference stores through repositories, an interceptor, OkHttp and
 * Retrofit to the API services and three view models. A blank final field can't be read before it
 * is assigned, so the assignments must follow the dependencies. Each inject method fills an
 * activity, fragment or service from these providers, and viewModelFactory serves the registered
 * view models by class name. The providers and the map are written only during construction.
 */
package br.com.welvitor.monitoring.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import br.com.welvitor.monitoring.di.EventRepositoryModule_ProvideAppVersionFactory;
import br.com.welvitor.monitoring.di.EventRepositoryModule_ProvideEventRepositoryFactory;
import br.com.welvitor.monitoring.di.EventRepositoryModule_ProvideEventServiceFactory;
import br.com.welvitor.monitoring.di.EventRepositoryModule_ProvideFailedEventRepositoryFactory;
import br.com.welvitor.monitoring.di.GlideModule_ProvideGlideUrlBuilderFactory;
import br.com.welvitor.monitoring.di.RetrofitModule_ProvideOkHttpClientFactory;
import br.com.welvitor.monitoring.di.RetrofitModule_ProvideRetrofitFactory;
import br.com.welvitor.monitoring.di.SharedPreferencesModule_ProvideMainSharedPreferencesFactory;
import br.com.welvitor.monitoring.di.SharedPreferencesModule_ProvideNotificationsSharedPreferencesFactory;
import br.com.welvitor.monitoring.di.SharedPreferencesModule_ProvideSettingsSharedPreferencesFactory;
import br.com.welvitor.monitoring.di.ViewModelModule_ProvideConfigurationRepositoryFactory;
import br.com.welvitor.monitoring.di.ViewModelModule_ProvideConfigurationServiceFactory;
import br.com.welvitor.monitoring.di.ViewModelModule_ProvideSettingsRepositoryFactory;
import br.com.welvitor.monitoring.di.ViewModelModule_ProvideUpdateRepositoryFactory;
import br.com.welvitor.monitoring.firebase.MWFirebaseMessagingService;
import br.com.welvitor.monitoring.firebase.MWFirebaseMessagingService_GeneratedInjector;
import br.com.welvitor.monitoring.firebase.MWFirebaseMessagingService_MembersInjector;
import br.com.welvitor.monitoring.glide.GlideUrlBuilder;
import br.com.welvitor.monitoring.repository.BaseUrlRepository;
import br.com.welvitor.monitoring.repository.BaseUrlRepository_Factory;
import br.com.welvitor.monitoring.repository.ConfigurationRepository;
import br.com.welvitor.monitoring.repository.EventRepository;
import br.com.welvitor.monitoring.repository.FailedEventRepository;
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository;
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository_Factory;
import br.com.welvitor.monitoring.repository.NotificationRepository;
import br.com.welvitor.monitoring.repository.NotificationRepository_Factory;
import br.com.welvitor.monitoring.repository.ScreenshotRepository;
import br.com.welvitor.monitoring.repository.ScreenshotRepository_Factory;
import br.com.welvitor.monitoring.repository.SettingsRepository;
import br.com.welvitor.monitoring.repository.UpdateRepository;
import br.com.welvitor.monitoring.retrofit.ConfigurationService;
import br.com.welvitor.monitoring.retrofit.EventService;
import br.com.welvitor.monitoring.retrofit.RequestInterceptor;
import br.com.welvitor.monitoring.retrofit.RequestInterceptor_Factory;
import br.com.welvitor.monitoring.retrofit.version.AppVersionApi;
import br.com.welvitor.monitoring.service.AlarmService;
import br.com.welvitor.monitoring.service.AlarmService_GeneratedInjector;
import br.com.welvitor.monitoring.service.AlarmService_MembersInjector;
import br.com.welvitor.monitoring.service.DownloadService;
import br.com.welvitor.monitoring.service.DownloadService_GeneratedInjector;
import br.com.welvitor.monitoring.service.DownloadService_MembersInjector;
import br.com.welvitor.monitoring.ui.event.EventActivity;
import br.com.welvitor.monitoring.ui.event.EventActivity_GeneratedInjector;
import br.com.welvitor.monitoring.ui.event.EventActivity_MembersInjector;
import br.com.welvitor.monitoring.ui.event.details.EventDetailsFragment;
import br.com.welvitor.monitoring.ui.event.details.EventDetailsFragment_GeneratedInjector;
import br.com.welvitor.monitoring.ui.event.details.EventDetailsFragment_MembersInjector;
import br.com.welvitor.monitoring.ui.event.list.EventListFragment;
import br.com.welvitor.monitoring.ui.event.list.EventListFragment_GeneratedInjector;
import br.com.welvitor.monitoring.ui.event.settings.SettingsFragment;
import br.com.welvitor.monitoring.ui.event.settings.SettingsFragment_GeneratedInjector;
import br.com.welvitor.monitoring.ui.event.update.UpdateViewModel_Factory;
import br.com.welvitor.monitoring.ui.event.update.UpdateViewModel_HiltModules;
import br.com.welvitor.monitoring.viewmodel.EventViewModel_Factory;
import br.com.welvitor.monitoring.viewmodel.EventViewModel_HiltModules_KeyModule_ProvideFactory;
import br.com.welvitor.monitoring.viewmodel.settings.SettingsViewModel_Factory;
import br.com.welvitor.monitoring.viewmodel.settings.SettingsViewModel_HiltModules;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The application's component, written in the shape Hilt generates it. Every binding is
 * unscoped, as the modules say: each request builds a new instance through the committed
 * factories. @ApplicationContext is the application.
 */
public final class DaggerMWApplication_HiltComponents_SingletonC implements
    EventActivity_GeneratedInjector,
    EventListFragment_GeneratedInjector,
    EventDetailsFragment_GeneratedInjector,
    SettingsFragment_GeneratedInjector,
    AlarmService_GeneratedInjector,
    DownloadService_GeneratedInjector,
    MWFirebaseMessagingService_GeneratedInjector {

  /**
   * Hands out the one Application passed to the constructor on every get(), so each binding that
   * takes a Context gets the application rather than an activity or service.
   */
  private final Provider<Context> contextProvider;

  /**
   * The three SharedPreferences bindings share a type and are told apart only by the module method
   * each field is tied to; passing the wrong one to a factory would still compile but read another
   * store.
   */
  private final Provider<SharedPreferences> mainSharedPreferencesProvider;

  private final Provider<SharedPreferences> settingsSharedPreferencesProvider;

  private final Provider<SharedPreferences> notificationsSharedPreferencesProvider;

  /**
   * Used by Retrofit, the event repository, the Glide URL builder and EventActivity's injection.
   */
  private final Provider<BaseUrlRepository> baseUrlRepositoryProvider;

  /**
   * Used by the request interceptor, the Glide URL builder and EventActivity's injection.
   */
  private final Provider<FirebaseTokenRepository> firebaseTokenRepositoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<ScreenshotRepository> screenshotRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<FailedEventRepository> failedEventRepositoryProvider;

  private final Provider<RequestInterceptor> requestInterceptorProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<EventService> eventServiceProvider;

  private final Provider<AppVersionApi> appVersionApiProvider;

  private final Provider<ConfigurationService> configurationServiceProvider;

  private final Provider<ConfigurationRepository> configurationRepositoryProvider;

  private final Provider<UpdateRepository> updateRepositoryProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  /**
   * Built from the token and base URL repositories; only EventDetailsFragment's injection asks for
   * it here.
   */
  private final Provider<GlideUrlBuilder> glideUrlBuilderProvider;

  /**
   * View model providers keyed by the names each *_HiltModules.KeyModule contributes.
   */
  private final Map<String, Provider<? extends ViewModel>> viewModelProviders = new HashMap<>();

  /**
   * The constructor itself calls get() on no provider; it only wires them, and the factories are
   * reached later, when the injectors and viewModelFactory ask.
   */
  DaggerMWApplication_HiltComponents_SingletonC(Application application) {
    this.contextProvider = () -> application;
    this.mainSharedPreferencesProvider = SharedPreferencesModule_ProvideMainSharedPreferencesFactory.create(contextProvider);
    this.settingsSharedPreferencesProvider = SharedPreferencesModule_ProvideSettingsSharedPreferencesFactory.create(contextProvider);
    this.notificationsSharedPreferencesProvider = SharedPreferencesModule_ProvideNotificationsSharedPreferencesFactory.create(contextProvider);
    this.baseUrlRepositoryProvider = BaseUrlRepository_Factory.create(contextProvider, mainSharedPreferencesProvider);
    this.firebaseTokenRepositoryProvider = FirebaseTokenRepository_Factory.create(mainSharedPreferencesProvider);
    this.notificationRepositoryProvider = NotificationRepository_Factory.create(notificationsSharedPreferencesProvider);
    this.screenshotRepositoryProvider = ScreenshotRepository_Factory.create(contextProvider);
    this.settingsRepositoryProvider = ViewModelModule_ProvideSettingsRepositoryFactory.create(settingsSharedPreferencesProvider);
    this.failedEventRepositoryProvider = EventRepositoryModule_ProvideFailedEventRepositoryFactory.create(contextProvider);
    // The HTTP stack is three links, each wrapping the provider before it: interceptor from the
    // token repository, client from the interceptor, Retrofit from the client plus the base URL
    // repository.
    this.requestInterceptorProvider = RequestInterceptor_Factory.create(firebaseTokenRepositoryProvider);
    this.okHttpClientProvider = RetrofitModule_ProvideOkHttpClientFactory.create(requestInterceptorProvider);
    this.retrofitProvider = RetrofitModule_ProvideRetrofitFactory.create(baseUrlRepositoryProvider, okHttpClientProvider);
    // The event, app version and configuration services all come from retrofitProvider, each
    // through its own module method; the shown EventService factory keeps no result, so each
    // request for a service asks retrofitProvider again.
    this.eventServiceProvider = EventRepositoryModule_ProvideEventServiceFactory.create(retrofitProvider);
    this.appVersionApiProvider = EventRepositoryModule_ProvideAppVersionFactory.create(retrofitProvider);
    this.configurationServiceProvider = ViewModelModule_ProvideConfigurationServiceFactory.create(retrofitProvider);
    // The configuration and update repositories sit on those services; the update repository also
    // takes the context.
    this.configurationRepositoryProvider = ViewModelModule_ProvideConfigurationRepositoryFactory.create(configurationServiceProvider);
    this.updateRepositoryProvider = ViewModelModule_ProvideUpdateRepositoryFactory.create(contextProvider, appVersionApiProvider);
    // The event repository needs five inputs, including the failed-event repository that
    // EventViewModel and DownloadService also receive on their own.
    this.eventRepositoryProvider = EventRepositoryModule_ProvideEventRepositoryFactory.create(contextProvider, baseUrlRepositoryProvider, notificationRepositoryProvider, failedEventRepositoryProvider, eventServiceProvider);
    this.glideUrlBuilderProvider = GlideModule_ProvideGlideUrlBuilderFactory.create(firebaseTokenRepositoryProvider, baseUrlRepositoryProvider);
    // Keys come from each view model's KeyModule; viewModelFactory looks them up with
    // modelClass.getName(), so a key that differs from the view model's class name leaves that
    // view model to the delegate. A repeated key would replace the earlier entry in the HashMap.
    viewModelProviders.put(EventViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        EventViewModel_Factory.create(eventRepositoryProvider, failedEventRepositoryProvider, configurationRepositoryProvider));
    viewModelProviders.put(SettingsViewModel_HiltModules.KeyModule.provide(),
        SettingsViewModel_Factory.create(settingsRepositoryProvider));
    // UpdateViewModel gets the context provider directly, so it receives the application.
    viewModelProviders.put(UpdateViewModel_HiltModules.KeyModule.provide(),
        UpdateViewModel_Factory.create(updateRepositoryProvider, contextProvider));
  }

  /**
   * The activity's default view model factory: the view models this component knows are built
   * from it, every other one by the delegate.
   */
  public ViewModelProvider.Factory viewModelFactory(ViewModelProvider.Factory delegate) {
    // The returned factory reads the map on every create, and a hit builds a new view model
    // through its provider each time; ViewModelProvider's store is what keeps one per owner.
    return new ViewModelProvider.Factory() {
      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
        // For example, asking for SettingsViewModel looks up its class name and finds
        // SettingsViewModel_Factory; a class with no entry gets null here and falls through to the
        // delegate.
        Provider<? extends ViewModel> provider = viewModelProviders.get(modelClass.getName());
        // The cast checks the built object against the requested class and throws
        // ClassCastException if a key points at a provider of another type.
        return provider == null ? delegate.create(modelClass) : modelClass.cast(provider.get());
      }
    };
  }

  @Override
  public void injectEventActivity(EventActivity eventActivity) {
    // Builds a new members injector on each call, handing it the base URL and Firebase token
    // repository providers.
    EventActivity_MembersInjector.create(baseUrlRepositoryProvider, firebaseTokenRepositoryProvider).injectMembers(eventActivity);
  }

  /**
   * EventListFragment and SettingsFragment have no injected members.
   */
  @Override
  public void injectEventListFragment(EventListFragment eventListFragment) {
  }

  @Override
  public void injectSettingsFragment(SettingsFragment settingsFragment) {
  }

  /**
   * The details fragment gets the screenshot repository and the Glide URL builder.
   */
  @Override
  public void injectEventDetailsFragment(EventDetailsFragment eventDetailsFragment) {
    EventDetailsFragment_MembersInjector.create(screenshotRepositoryProvider, glideUrlBuilderProvider).injectMembers(eventDetailsFragment);
  }

  @Override
  public void injectAlarmService(AlarmService alarmService) {
    // AlarmService receives only the settings repository.
    AlarmService_MembersInjector.create(settingsRepositoryProvider).injectMembers(alarmService);
  }

  @Override
  public void injectDownloadService(DownloadService downloadService) {
    // DownloadService receives the failed-event and event repositories.
    DownloadService_MembersInjector.create(failedEventRepositoryProvider, eventRepositoryProvider).injectMembers(downloadService);
  }

  @Override
  public void injectMWFirebaseMessagingService(MWFirebaseMessagingService mWFirebaseMessagingService) {
    // The messaging service gets the main SharedPreferences itself, besides the settings and event
    // repositories; it is the only injection target here that takes a SharedPreferences binding
    // directly.
    MWFirebaseMessagingService_MembersInjector.create(settingsRepositoryProvider, eventRepositoryProvider, mainSharedPreferencesProvider).injectMembers(mWFirebaseMessagingService);
  }
}
