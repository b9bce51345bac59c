/*
 * Dagger factory that exposes the tag database as an IStartable: it fetches a TagDatabase from its
 * provider and passes it through ServiceModule.provideTagDatabase.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.tags.TagDatabase;

public final class ServiceModule_ProvideTagDatabaseFactory implements Factory<IStartable> {
  private final Provider<TagDatabase> tagDatabaseProvider;

  public ServiceModule_ProvideTagDatabaseFactory(Provider<TagDatabase> tagDatabaseProvider) {
    this.tagDatabaseProvider = tagDatabaseProvider;
  }

  @Override
  public IStartable get() {
    return provideTagDatabase(tagDatabaseProvider.get());
  }

  public static ServiceModule_ProvideTagDatabaseFactory create(
      Provider<TagDatabase> tagDatabaseProvider) {
    return new ServiceModule_ProvideTagDatabaseFactory(tagDatabaseProvider);
  }

  public static IStartable provideTagDatabase(TagDatabase tagDatabase) {
    // A null from the module method becomes a NullPointerException carrying this message instead
    // of a null binding.
    return Preconditions.checkNotNull(
        ServiceModule.provideTagDatabase(tagDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
