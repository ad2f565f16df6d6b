/*
 * Dagger factory that creates the RoktAPI. get resolves the OkHttpClient and base URL from their
 * providers and passes them to NetworkModule.provideRoktApi. DaggerAppComponent wraps this factory
 * in DoubleCheck, so there one API instance is built and reused.
 */
package com.rokt.roktsdk.internal.dagger.singleton;

import com.rokt.roktsdk.internal.api.RoktAPI;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideRoktApiFactory implements Provider<RoktAPI> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<String> baseUrlProvider;

  public NetworkModule_ProvideRoktApiFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public RoktAPI get() {
    // Both providers are queried on every get; any caching comes from the wrapper this factory is
    // placed in.
    return provideRoktApi(module, okHttpClientProvider.get(), baseUrlProvider.get());
  }

  public static NetworkModule_ProvideRoktApiFactory create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider) {
    return new NetworkModule_ProvideRoktApiFactory(module, okHttpClientProvider, baseUrlProvider);
  }

  public static RoktAPI provideRoktApi(NetworkModule instance, OkHttpClient okHttpClient,
      String baseUrl) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRoktApi(okHttpClient, baseUrl));
  }
}
