/*
 * Supplies DataModelMapper instances to Dagger. The stored OptionsJsonLoader provider is resolved
 * on each get() and passed to newInstance, which calls the mapper constructor. Any reuse of
 * mappers comes from the component honoring the mapper's Reusable annotation, not from this
 * factory.
 */
package se.drarezo.pager.client;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataModelMapper_Factory implements Factory<DataModelMapper> {
  private final Provider<OptionsJsonLoader> optionsLoaderProvider;

  public DataModelMapper_Factory(Provider<OptionsJsonLoader> optionsLoaderProvider) {
    this.optionsLoaderProvider = optionsLoaderProvider;
  }

  @Override
  public DataModelMapper get() {
    return newInstance(optionsLoaderProvider.get());
  }

  public static DataModelMapper_Factory create(
      Provider<OptionsJsonLoader> optionsLoaderProvider) {
    return new DataModelMapper_Factory(optionsLoaderProvider);
  }

  public static DataModelMapper newInstance(OptionsJsonLoader optionsLoader) {
    return new DataModelMapper(optionsLoader);
  }
}
