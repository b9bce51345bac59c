/*
 * Builds a StartablesManager from a set of IStartable objects obtained from its provider. get()
 * delegates to newInstance, which calls the constructor directly, so every get() yields a new
 * manager built from the set returned by that call.
 */
package se.drarezo.pager;

import dagger.internal.Factory;

import java.util.Set;

import javax.inject.Provider;

public final class StartablesManager_Factory implements Factory<StartablesManager> {
  private final Provider<Set<IStartable>> startablesProvider;

  public StartablesManager_Factory(Provider<Set<IStartable>> startablesProvider) {
    this.startablesProvider = startablesProvider;
  }

  @Override
  public StartablesManager get() {
    return newInstance(startablesProvider.get());
  }

  public static StartablesManager_Factory create(Provider<Set<IStartable>> startablesProvider) {
    return new StartablesManager_Factory(startablesProvider);
  }

  public static StartablesManager newInstance(Set<IStartable> startables) {
    return new StartablesManager(startables);
  }
}
