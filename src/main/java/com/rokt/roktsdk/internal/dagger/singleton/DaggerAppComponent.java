/*
 * Dagger singleton component that wires the SDK's shared objects from an AppModule and a
 * NetworkModule. initialize builds a graph of providers in dependency order. The debug flag feeds
 * the Logger, the Logger feeds the OkHttpClient, and the client plus the base URL feed the
 * RoktAPI. The API, scheduler, timeout and logger then feed the request handlers. Most providers
 * are wrapped in DoubleCheck, so the first get creates the instance and every later get returns
 * it. The accessor methods and inject read from these shared providers, so all callers of one
 * component see the same handlers.
 */
package com.rokt.roktsdk.internal.dagger.singleton;

import android.content.Context;

import com.rokt.roktsdk.internal.api.RoktAPI;
import com.rokt.roktsdk.internal.requestutils.CloseRequestHandler;
import com.rokt.roktsdk.internal.requestutils.CloseRequestHandler_Factory;
import com.rokt.roktsdk.internal.requestutils.DiagnosticsRequestHandler;
import com.rokt.roktsdk.internal.requestutils.DiagnosticsRequestHandler_Factory;
import com.rokt.roktsdk.internal.requestutils.EventRequestHandler;
import com.rokt.roktsdk.internal.requestutils.EventRequestHandler_Factory;
import com.rokt.roktsdk.internal.requestutils.ExecuteRequestHandler;
import com.rokt.roktsdk.internal.requestutils.ExecuteRequestHandler_Factory;
import com.rokt.roktsdk.internal.requestutils.InitRequestHandler;
import com.rokt.roktsdk.internal.requestutils.InitRequestHandler_Factory;
import com.rokt.roktsdk.internal.requestutils.InitStatus;
import com.rokt.roktsdk.internal.requestutils.InitStatus_Factory;
import com.rokt.roktsdk.internal.requestutils.SchedulerProvider;
import com.rokt.roktsdk.internal.requestutils.SchedulerProvider_Factory;
import com.rokt.roktsdk.internal.util.AssetUtil;
import com.rokt.roktsdk.internal.util.AssetUtil_Factory;
import com.rokt.roktsdk.internal.util.DebugUtilsImpl_Factory;
import com.rokt.roktsdk.internal.util.FontManager;
import com.rokt.roktsdk.internal.util.FontManager_Factory;
import com.rokt.roktsdk.internal.util.Logger;
import com.rokt.roktsdk.internal.util.Logger_Factory;
import com.rokt.roktsdk.internal.util.PreferenceUtil;
import com.rokt.roktsdk.internal.util.PreferenceUtil_Factory;
import com.rokt.roktsdk.internal.util.TimeProvider_Factory;
import com.rokt.roktsdk.internal.widget.ActivityObserver;
import com.rokt.roktsdk.internal.widget.ActivityObserver_Factory;
import com.rokt.roktsdk.internal.widget.ApplicationStateRepository;
import com.rokt.roktsdk.internal.widget.ApplicationStateRepository_Factory;
import com.rokt.roktsdk.internal.widget.RoktImplementation;
import com.rokt.roktsdk.internal.widget.RoktImplementation_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept for context() and getRoktAppConfig(), which call the module directly instead of going
   * through a cached provider.
   */
  private final AppModule appModule;

  private Provider<DiagnosticsRequestHandler> diagnosticsRequestHandlerProvider;

  private Provider<SchedulerProvider> schedulerProvider;

  private Provider<Long> provideRequestTimeoutMillisProvider;

  private Provider<Logger> loggerProvider;

  private Provider<Boolean> provideDebugBuildStatusProvider;

  private Provider<OkHttpClient> provideNetworkClientProvider;

  private Provider<String> provideBaseUrlProvider;

  private Provider<RoktAPI> provideRoktApiProvider;

  private Provider<Context> contextProvider;

  private Provider<PreferenceUtil> preferenceUtilProvider;

  private Provider<ApplicationStateRepository> applicationStateRepositoryProvider;

  private Provider<EventRequestHandler> eventRequestHandlerProvider;

  private Provider<ActivityObserver> activityObserverProvider;

  private Provider<AssetUtil> assetUtilProvider;

  private Provider<InitStatus> initStatusProvider;

  private Provider<FontManager> fontManagerProvider;

  private Provider<InitRequestHandler> initRequestHandlerProvider;

  private Provider<ExecuteRequestHandler> executeRequestHandlerProvider;

  private Provider<CloseRequestHandler> closeRequestHandlerProvider;

  /**
   * Private so that instances come only from Builder.build, which guarantees an AppModule is
   * present.
   */
  private DaggerAppComponent(AppModule appModuleParam, NetworkModule networkModuleParam) {
    this.appModule = appModuleParam;
    initialize(appModuleParam, networkModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
    // Order matters: each factory captures the provider fields it is given at creation time.
    // Moving a line above the providers it uses would pass null into that factory.
    this.provideDebugBuildStatusProvider = DoubleCheck.provider(AppModule_ProvideDebugBuildStatusFactory.create(appModuleParam));
    this.loggerProvider = DoubleCheck.provider(Logger_Factory.create(provideDebugBuildStatusProvider));
    this.provideNetworkClientProvider = DoubleCheck.provider(AppModule_ProvideNetworkClientFactory.create(appModuleParam, DebugUtilsImpl_Factory.create(), loggerProvider));
    // Not wrapped in DoubleCheck, so each get calls the module again; the RoktAPI provider is
    // cached, so in practice it reads the URL once.
    this.provideBaseUrlProvider = AppModule_ProvideBaseUrlFactory.create(appModuleParam);
    this.provideRoktApiProvider = DoubleCheck.provider(NetworkModule_ProvideRoktApiFactory.create(networkModuleParam, provideNetworkClientProvider, provideBaseUrlProvider));
    this.contextProvider = AppModule_ContextFactory.create(appModuleParam);
    this.preferenceUtilProvider = DoubleCheck.provider(PreferenceUtil_Factory.create(contextProvider));
    this.applicationStateRepositoryProvider = DoubleCheck.provider(ApplicationStateRepository_Factory.create());
    this.schedulerProvider = DoubleCheck.provider(SchedulerProvider_Factory.create());
    this.provideRequestTimeoutMillisProvider = AppModule_ProvideRequestTimeoutMillisFactory.create(appModuleParam);
    // Built before the event handler, which takes it as a dependency.
    this.diagnosticsRequestHandlerProvider = DoubleCheck.provider(DiagnosticsRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, provideRequestTimeoutMillisProvider, loggerProvider));
    this.eventRequestHandlerProvider = DoubleCheck.provider(EventRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, provideRequestTimeoutMillisProvider, loggerProvider, diagnosticsRequestHandlerProvider));
    this.activityObserverProvider = DoubleCheck.provider(ActivityObserver_Factory.create(applicationStateRepositoryProvider));
    this.assetUtilProvider = DoubleCheck.provider(AssetUtil_Factory.create(contextProvider));
    this.initStatusProvider = DoubleCheck.provider(InitStatus_Factory.create());
    // Not wrapped in DoubleCheck, so each get on this provider builds a new FontManager. All its
    // dependencies except the time provider are cached singletons.
    this.fontManagerProvider = FontManager_Factory.create(provideRoktApiProvider, diagnosticsRequestHandlerProvider, schedulerProvider, contextProvider, assetUtilProvider, preferenceUtilProvider, TimeProvider_Factory.create(), loggerProvider, initStatusProvider);
    // initStatusProvider is a cached singleton shared with the execute and close handlers, so all
    // three see the same InitStatus.
    this.initRequestHandlerProvider = DoubleCheck.provider(InitRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, preferenceUtilProvider, loggerProvider, contextProvider, diagnosticsRequestHandlerProvider, fontManagerProvider, initStatusProvider));
    this.executeRequestHandlerProvider = DoubleCheck.provider(ExecuteRequestHandler_Factory.create(provideRoktApiProvider, schedulerProvider, initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider, preferenceUtilProvider, diagnosticsRequestHandlerProvider, eventRequestHandlerProvider));
    this.closeRequestHandlerProvider = DoubleCheck.provider(CloseRequestHandler_Factory.create(initStatusProvider, applicationStateRepositoryProvider, loggerProvider, contextProvider));
  }

  @Override
  public RoktAPI roktApi() {
    return provideRoktApiProvider.get();
  }

  @Override
  public Context context() {
    // Calls the module on each request; no provider caches the Context for this accessor.
    return AppModule_ContextFactory.context(appModule);
  }

  @Override
  public Logger getLogger() {
    return loggerProvider.get();
  }

  @Override
  public RoktAppConfig getRoktAppConfig() {
    // Not cached: each call asks the module again.
    return AppModule_ProvideRoktAppConfigFactory.provideRoktAppConfig(appModule);
  }

  @Override
  public PreferenceUtil getPreferenceUtil() {
    return preferenceUtilProvider.get();
  }

  @Override
  public ApplicationStateRepository getApplicationStateBagRepository() {
    return applicationStateRepositoryProvider.get();
  }

  @Override
  public DiagnosticsRequestHandler getDiagnosticRequestHandler() {
    return diagnosticsRequestHandlerProvider.get();
  }

  @Override
  public EventRequestHandler getEventRequestHandler() {
    return eventRequestHandlerProvider.get();
  }

  @Override
  public SchedulerProvider getSchedulerProvider() {
    return schedulerProvider.get();
  }

  @Override
  public void inject(RoktImplementation roktImpl) {
    injectRoktImplementation(roktImpl);
  }

  /**
   * Fills five fields from singleton providers, so every RoktImplementation injected by one
   * component shares the same observer, handlers and repository.
   */
  private RoktImplementation injectRoktImplementation(RoktImplementation instance) {
    RoktImplementation_MembersInjector.injectActivityObserver(instance, activityObserverProvider.get());
    RoktImplementation_MembersInjector.injectInitRequestHandler(instance, initRequestHandlerProvider.get());
    RoktImplementation_MembersInjector.injectExecuteRequestHandler(instance, executeRequestHandlerProvider.get());
    RoktImplementation_MembersInjector.injectCloseRequestHandler(instance, closeRequestHandlerProvider.get());
    RoktImplementation_MembersInjector.injectApplicationStateRepository(instance, applicationStateRepositoryProvider.get());
    return instance;
  }

  /**
   * Collects the modules for build(); appModule is required and networkModule is optional.
   */
  public static final class Builder {
    private NetworkModule networkModule;

    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null at once with NullPointerException, so a null module fails here rather than
      // inside build.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (networkModule == null) {
        // Falls back to a default NetworkModule when none was supplied.
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(appModule, networkModule);
    }
  }
}
