/*
 * Gives an AdminReceiver its IBxoLog. injectMembers takes one log from the stored provider and
 * assigns it through injectLog.
 */
package se.drarezo.pager.admin;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class AdminReceiver_MembersInjector implements MembersInjector<AdminReceiver> {
  private final Provider<IBxoLog> logProvider;

  public AdminReceiver_MembersInjector(Provider<IBxoLog> logProvider) {
    this.logProvider = logProvider;
  }

  public static MembersInjector<AdminReceiver> create(Provider<IBxoLog> logProvider) {
    return new AdminReceiver_MembersInjector(logProvider);
  }

  @Override
  public void injectMembers(AdminReceiver instance) {
    // get() runs on every call, so injecting the same receiver again replaces its log with the
    // provider's next result.
    injectLog(instance, logProvider.get());
  }

  public static void injectLog(AdminReceiver instance, IBxoLog log) {
    instance.log = log;
  }
}
