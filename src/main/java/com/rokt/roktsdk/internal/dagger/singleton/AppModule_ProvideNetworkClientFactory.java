/*
 * Dagger factory that builds the OkHttpClient. get resolves a DebugUtils and a Logger from their
 * providers, then hands both to AppModule.provideNetworkClient. The static provideNetworkClient
 * lets a caller pass the dependencies directly.
 */
package com.rokt.roktsdk.internal.dagger.singleton;

import com.rokt.roktsdk.internal.util.DebugUtils;
import com.rokt.roktsdk.internal.util.Logger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AppModule_ProvideNetworkClientFactory implements Provider<OkHttpClient> {
  private final AppModule module;

  private final Provider<DebugUtils> debugUtilsProvider;

  private final Provider<Logger> loggerProvider;

  public AppModule_ProvideNetworkClientFactory(AppModule module,
      Provider<DebugUtils> debugUtilsProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.debugUtilsProvider = debugUtilsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both dependency providers are queried on every get, so caching depends on how this factory
    // is wrapped by its caller.
    return provideNetworkClient(module, debugUtilsProvider.get(), loggerProvider.get());
  }

  public static AppModule_ProvideNetworkClientFactory create(AppModule module,
      Provider<DebugUtils> debugUtilsProvider, Provider<Logger> loggerProvider) {
    return new AppModule_ProvideNetworkClientFactory(module, debugUtilsProvider, loggerProvider);
  }

  public static OkHttpClient provideNetworkClient(AppModule instance, DebugUtils debugUtils,
      Logger logger) {
    // Throws NullPointerException if the module returns a null client.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkClient(debugUtils, logger));
  }
}
