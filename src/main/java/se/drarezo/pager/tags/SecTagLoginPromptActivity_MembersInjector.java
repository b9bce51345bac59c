/*
 * Fills a SecTagLoginPromptActivity's ForegroundTagReader and SecTagLoginService fields from
 * Dagger providers. Each injectMembers call resolves both providers once and assigns them through
 * static setters.
 */
package se.drarezo.pager.tags;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecTagLoginPromptActivity_MembersInjector implements MembersInjector<SecTagLoginPromptActivity> {
  private final Provider<ForegroundTagReader> readerProvider;

  private final Provider<SecTagLoginService> loginServiceProvider;

  public SecTagLoginPromptActivity_MembersInjector(Provider<ForegroundTagReader> readerProvider,
      Provider<SecTagLoginService> loginServiceProvider) {
    this.readerProvider = readerProvider;
    this.loginServiceProvider = loginServiceProvider;
  }

  public static MembersInjector<SecTagLoginPromptActivity> create(
      Provider<ForegroundTagReader> readerProvider,
      Provider<SecTagLoginService> loginServiceProvider) {
    return new SecTagLoginPromptActivity_MembersInjector(readerProvider, loginServiceProvider);
  }

  /**
   * The reader is injected unconfigured. The activity still has to pass itself to
   * setReaderActivity before the reader's onResume can enable reader mode.
   */
  @Override
  public void injectMembers(SecTagLoginPromptActivity instance) {
    injectReader(instance, readerProvider.get());
    injectLoginService(instance, loginServiceProvider.get());
  }

  public static void injectReader(SecTagLoginPromptActivity instance, ForegroundTagReader reader) {
    instance.reader = reader;
  }

  public static void injectLoginService(SecTagLoginPromptActivity instance,
      SecTagLoginService loginService) {
    instance.loginService = loginService;
  }
}
