/*
 * Dagger factory that supplies the request timeout, in milliseconds, from AppModule and boxes it
 * to Long in get.
 */
package com.rokt.roktsdk.internal.dagger.singleton;

import javax.inject.Provider;

public final class AppModule_ProvideRequestTimeoutMillisFactory implements Provider<Long> {
  private final AppModule module;

  public AppModule_ProvideRequestTimeoutMillisFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Long get() {
    return provideRequestTimeoutMillis(module);
  }

  public static AppModule_ProvideRequestTimeoutMillisFactory create(AppModule module) {
    return new AppModule_ProvideRequestTimeoutMillisFactory(module);
  }

  public static long provideRequestTimeoutMillis(AppModule instance) {
    // Primitive long result, so no null check is done.
    return instance.provideRequestTimeoutMillis();
  }
}
