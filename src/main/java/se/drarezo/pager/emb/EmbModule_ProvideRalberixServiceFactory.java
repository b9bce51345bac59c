package se.drarezo.pager.emb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.ralberix.RalberixService;

/**
 * Supplies the RalberixService entry of the IStartable set. The service type lives in another
 * package but is contributed through this module.
 */
public final class EmbModule_ProvideRalberixServiceFactory implements Factory<IStartable> {
  private final Provider<RalberixService> serviceProvider;

  public EmbModule_ProvideRalberixServiceFactory(Provider<RalberixService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public IStartable get() {
    return provideRalberixService(serviceProvider.get());
  }

  public static EmbModule_ProvideRalberixServiceFactory create(
      Provider<RalberixService> serviceProvider) {
    return new EmbModule_ProvideRalberixServiceFactory(serviceProvider);
  }

  public static IStartable provideRalberixService(RalberixService service) {
    // Stops a null from EmbModule.ralberixService with a NullPointerException.
    return Preconditions.checkNotNull(
        EmbModule.ralberixService(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
