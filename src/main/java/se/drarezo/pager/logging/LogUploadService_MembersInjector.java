/*
 * Fills the bxoLog field of an existing LogUploadService for Dagger. injectMembers takes one
 * logger from the stored provider on each call and passes it to injectBxoLog, which callers can
 * also use on its own.
 */
package se.drarezo.pager.logging;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class LogUploadService_MembersInjector implements MembersInjector<LogUploadService> {
  private final Provider<IBxoLog> bxoLogProvider;

  public LogUploadService_MembersInjector(Provider<IBxoLog> bxoLogProvider) {
    this.bxoLogProvider = bxoLogProvider;
  }

  public static MembersInjector<LogUploadService> create(Provider<IBxoLog> bxoLogProvider) {
    return new LogUploadService_MembersInjector(bxoLogProvider);
  }

  @Override
  public void injectMembers(LogUploadService instance) {
    injectBxoLog(instance, bxoLogProvider.get());
  }

  /**
   * Plain field assignment, so the field cannot be private to LogUploadService; a null logger is
   * stored as given.
   */
  public static void injectBxoLog(LogUploadService instance, IBxoLog bxoLog) {
    instance.bxoLog = bxoLog;
  }
}
