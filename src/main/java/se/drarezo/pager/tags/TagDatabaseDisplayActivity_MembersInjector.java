/*
 * Fills the single tagDatabase field of TagDatabaseDisplayActivity from a stored provider. A fresh
 * provider value is taken every time injectMembers runs.
 */
package se.drarezo.pager.tags;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TagDatabaseDisplayActivity_MembersInjector implements MembersInjector<TagDatabaseDisplayActivity> {
  private final Provider<TagDatabase> tagDatabaseProvider;

  public TagDatabaseDisplayActivity_MembersInjector(Provider<TagDatabase> tagDatabaseProvider) {
    this.tagDatabaseProvider = tagDatabaseProvider;
  }

  public static MembersInjector<TagDatabaseDisplayActivity> create(
      Provider<TagDatabase> tagDatabaseProvider) {
    return new TagDatabaseDisplayActivity_MembersInjector(tagDatabaseProvider);
  }

  @Override
  public void injectMembers(TagDatabaseDisplayActivity instance) {
    injectTagDatabase(instance, tagDatabaseProvider.get());
  }

  public static void injectTagDatabase(TagDatabaseDisplayActivity instance,
      TagDatabase tagDatabase) {
    // Writes the field directly, so the field must be visible within this package.
    instance.tagDatabase = tagDatabase;
  }
}
