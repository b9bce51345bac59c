/*
 * Builds TagRepeatBlocker objects, which need no dependencies. A single factory object serves
 * every caller.
 */
package se.drarezo.pager.tags;

import dagger.internal.Factory;

public final class TagRepeatBlocker_Factory implements Factory<TagRepeatBlocker> {
  @Override
  public TagRepeatBlocker get() {
    return newInstance();
  }

  public static TagRepeatBlocker_Factory create() {
    // The holder class creates the shared factory on first use, relying on lazy class
    // initialization.
    return InstanceHolder.INSTANCE;
  }

  public static TagRepeatBlocker newInstance() {
    return new TagRepeatBlocker();
  }

  private static final class InstanceHolder {
    private static final TagRepeatBlocker_Factory INSTANCE = new TagRepeatBlocker_Factory();
  }
}
