/*
 * Sets the injectable context field on an already constructed DataConnectivityHack. injectMembers
 * asks the provider for a value on every call and overwrites any earlier one.
 */
package se.drarezo.pager.connectivity;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DataConnectivityHack_MembersInjector implements MembersInjector<DataConnectivityHack> {
  private final Provider<Context> contextProvider;

  public DataConnectivityHack_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(DataConnectivityHack instance) {
    injectContext(instance, contextProvider.get());
  }

  public static MembersInjector<DataConnectivityHack> create(
      Provider<Context> contextProvider) {
    return new DataConnectivityHack_MembersInjector(contextProvider);
  }

  // Direct assignment works because this class is in the field's package, and protected members
  // are visible within a package.
  public static void injectContext(DataConnectivityHack instance, Context context) {
    instance.context = context;
  }
}
