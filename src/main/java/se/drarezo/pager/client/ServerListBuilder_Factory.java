/*
 * Supplies ServerListBuilder instances. The factory holds no state, so create always returns one
 * shared factory, which SingletonHolder creates on first use.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;

public final class ServerListBuilder_Factory implements Factory<ServerListBuilder> {
  private static final class SingletonHolder {
    private static final ServerListBuilder_Factory INSTANCE = new ServerListBuilder_Factory();
  }

  @Override
  public ServerListBuilder get() {
    // Each get still builds a new ServerListBuilder.
    return newInstance();
  }

  public static ServerListBuilder_Factory create() {
    return SingletonHolder.INSTANCE;
  }

  public static ServerListBuilder newInstance() {
    return new ServerListBuilder();
  }
}
