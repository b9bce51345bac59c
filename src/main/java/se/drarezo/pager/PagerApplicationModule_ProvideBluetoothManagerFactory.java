/*
 * Provides the BluetoothManager by forwarding to the module's lookup through a Factory.
 */
package se.drarezo.pager;

import android.bluetooth.BluetoothManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideBluetoothManagerFactory implements Factory<BluetoothManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideBluetoothManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public BluetoothManager get() {
    // Holds no state besides the module, so every call performs a fresh lookup through
    // provideBluetoothManager.
    return provideBluetoothManager(module);
  }

  public static PagerApplicationModule_ProvideBluetoothManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideBluetoothManagerFactory(module);
  }

  public static BluetoothManager provideBluetoothManager(PagerApplicationModule instance) {
    // On a device where the Bluetooth service lookup returns null, this throws a
    // NullPointerException instead of yielding null.
    return Preconditions.checkNotNull(instance.provideBluetoothManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
