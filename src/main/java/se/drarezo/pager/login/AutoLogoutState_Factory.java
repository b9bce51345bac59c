/*
 * Creates AutoLogoutState objects for Dagger with no dependencies. create always returns one
 * shared factory, while get and newInstance build a new state on each call.
 */
package se.drarezo.pager.login;

import dagger.internal.Factory;

public final class AutoLogoutState_Factory implements Factory<AutoLogoutState> {
  @Override
  public AutoLogoutState get() {
    return newInstance();
  }

  public static AutoLogoutState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AutoLogoutState newInstance() {
    return new AutoLogoutState();
  }

  /**
   * Builds the shared factory only when create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final AutoLogoutState_Factory INSTANCE = new AutoLogoutState_Factory();
  }
}
