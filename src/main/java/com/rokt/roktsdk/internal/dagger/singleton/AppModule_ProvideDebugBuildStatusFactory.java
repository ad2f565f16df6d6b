/*
 * Dagger factory that supplies the debug-build flag from AppModule. get boxes the primitive that
 * the static method returns.
 */
package com.rokt.roktsdk.internal.dagger.singleton;

import javax.inject.Provider;

public final class AppModule_ProvideDebugBuildStatusFactory implements Provider<Boolean> {
  private final AppModule module;

  public AppModule_ProvideDebugBuildStatusFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideDebugBuildStatus(module);
  }

  public static AppModule_ProvideDebugBuildStatusFactory create(AppModule module) {
    return new AppModule_ProvideDebugBuildStatusFactory(module);
  }

  public static boolean provideDebugBuildStatus(AppModule instance) {
    // Returns a primitive, so no null check is needed here.
    return instance.provideDebugBuildStatus();
  }
}
