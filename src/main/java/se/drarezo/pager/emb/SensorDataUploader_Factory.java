/*
 * Builds SensorDataUploader objects from a single Application provider. get resolves it, and
 * newInstance passes it to the uploader constructor, creating a new uploader on each call.
 */
package se.drarezo.pager.emb;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SensorDataUploader_Factory implements Factory<SensorDataUploader> {
  private final Provider<Application> parentProvider;

  public SensorDataUploader_Factory(Provider<Application> parentProvider) {
    this.parentProvider = parentProvider;
  }

  @Override
  public SensorDataUploader get() {
    // The Application is fetched on each call rather than stored when the factory is constructed.
    return newInstance(parentProvider.get());
  }

  public static SensorDataUploader_Factory create(Provider<Application> parentProvider) {
    return new SensorDataUploader_Factory(parentProvider);
  }

  public static SensorDataUploader newInstance(Application parent) {
    return new SensorDataUploader(parent);
  }
}
