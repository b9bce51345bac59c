/*
 * Assigns the logger field of an HtmlViewFragment from a provider. The injector keeps the
 * provider, and each injectMembers call fetches a logger and writes it through the static setter,
 * which callers can also use directly.
 */
package se.drarezo.pager.ui.htmlview;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class HtmlViewFragment_MembersInjector implements MembersInjector<HtmlViewFragment> {
  private final Provider<IBxoLog> bxoLogProvider;

  public HtmlViewFragment_MembersInjector(Provider<IBxoLog> bxoLogProvider) {
    this.bxoLogProvider = bxoLogProvider;
  }

  @Override
  public void injectMembers(HtmlViewFragment instance) {
    injectBxoLog(instance, bxoLogProvider.get());
  }

  public static MembersInjector<HtmlViewFragment> create(Provider<IBxoLog> bxoLogProvider) {
    return new HtmlViewFragment_MembersInjector(bxoLogProvider);
  }

  public static void injectBxoLog(HtmlViewFragment instance, IBxoLog bxoLog) {
    instance.bxoLog = bxoLog;
  }
}
