/*
 * Builds ForegroundTagReader instances for Dagger from an NfcManager provider and a log provider.
 * Each get call resolves both and constructs a new reader.
 */
package se.drarezo.pager.tags;

import android.nfc.NfcManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class ForegroundTagReader_Factory implements Factory<ForegroundTagReader> {
  private final Provider<NfcManager> nfcManagerProvider;

  private final Provider<IBxoLog> logProvider;

  public ForegroundTagReader_Factory(Provider<NfcManager> nfcManagerProvider,
      Provider<IBxoLog> logProvider) {
    this.nfcManagerProvider = nfcManagerProvider;
    this.logProvider = logProvider;
  }

  @Override
  public ForegroundTagReader get() {
    return newInstance(nfcManagerProvider.get(), logProvider.get());
  }

  public static ForegroundTagReader_Factory create(Provider<NfcManager> nfcManagerProvider,
      Provider<IBxoLog> logProvider) {
    return new ForegroundTagReader_Factory(nfcManagerProvider, logProvider);
  }

  /**
   * Constructs a reader from resolved values. Each call creates a new reader, with its own
   * double-scan timestamp and no activity set.
   */
  public static ForegroundTagReader newInstance(NfcManager nfcManager, IBxoLog log) {
    return new ForegroundTagReader(nfcManager, log);
  }
}
