/*
 * Turns the module's audio-manager lookup into a Factory that the graph can call.
 */
package se.drarezo.pager;

import android.media.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PagerApplicationModule_ProvideAudioManagerFactory implements Factory<AudioManager> {
  private final PagerApplicationModule module;

  public PagerApplicationModule_ProvideAudioManagerFactory(PagerApplicationModule module) {
    this.module = module;
  }

  @Override
  public AudioManager get() {
    // Delegates each time to the static helper; no instance is cached here.
    return provideAudioManager(module);
  }

  public static PagerApplicationModule_ProvideAudioManagerFactory create(
      PagerApplicationModule module) {
    return new PagerApplicationModule_ProvideAudioManagerFactory(module);
  }

  public static AudioManager provideAudioManager(PagerApplicationModule instance) {
    // Guards the lookup: a null AudioManager throws a NullPointerException carrying the stated
    // message.
    return Preconditions.checkNotNull(instance.provideAudioManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
