/*
 * Builds EmbState with its no-argument constructor. create always returns the one factory held in
 * InstanceHolder, but each get still makes a new EmbState.
 */
package se.drarezo.pager.emb;

import dagger.internal.Factory;

public final class EmbState_Factory implements Factory<EmbState> {
  @Override
  public EmbState get() {
    return newInstance();
  }

  public static EmbState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EmbState newInstance() {
    return new EmbState();
  }

  /**
   * The nested holder class delays creating the factory until create is first called, and class
   * initialization makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    private static final EmbState_Factory INSTANCE = new EmbState_Factory();
  }
}
