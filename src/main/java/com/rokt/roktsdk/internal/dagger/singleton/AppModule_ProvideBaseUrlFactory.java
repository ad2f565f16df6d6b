/*
 * Dagger factory that supplies the base URL string by calling AppModule.provideBaseUrl each time
 * get is invoked. Nothing is cached here.
 */
package com.rokt.roktsdk.internal.dagger.singleton;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideBaseUrlFactory implements Provider<String> {
  private final AppModule module;

  public AppModule_ProvideBaseUrlFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideBaseUrl(module);
  }

  public static AppModule_ProvideBaseUrlFactory create(AppModule module) {
    return new AppModule_ProvideBaseUrlFactory(module);
  }

  public static String provideBaseUrl(AppModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideBaseUrl());
  }
}
