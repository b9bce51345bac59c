/*
 * Adapts the module's NfcManager lookup to Factory<NfcManager>.
 */
package se.drarezo.pager;

import android.nfc.NfcManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideNfcManagerFactory implements Factory<NfcManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideNfcManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public NfcManager get() {
    // Each invocation performs a new lookup through the module.
    return provideNfcManager(module);
  }

  public static PagerApplicationModule_ProvideNfcManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideNfcManagerFactory(module);
  }

  public static NfcManager provideNfcManager(PagerApplicationModule instance) {
    // If getSystemService(NFC_SERVICE) returns null, checkNotNull throws a NullPointerException
    // rather than passing null on.
    return Preconditions.checkNotNull(instance.provideNfcManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
