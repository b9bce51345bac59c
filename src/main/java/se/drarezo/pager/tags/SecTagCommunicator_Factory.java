/*
 * Supplies SecTagCommunicator instances for Dagger through one lazily created shared factory.
 * Every get call builds a new communicator.
 */
package se.drarezo.pager.tags;

import dagger.internal.Factory;

public final class SecTagCommunicator_Factory implements Factory<SecTagCommunicator> {
  @Override
  public SecTagCommunicator get() {
    return newInstance();
  }

  public static SecTagCommunicator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SecTagCommunicator newInstance() {
    return new SecTagCommunicator();
  }

  private static final class InstanceHolder {
    private static final SecTagCommunicator_Factory INSTANCE = new SecTagCommunicator_Factory();
  }
}
