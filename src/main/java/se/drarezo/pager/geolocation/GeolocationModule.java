/*
 * Dagger module that adds the GeolocationService to the set of IStartable bindings.
 */
package se.drarezo.pager.geolocation;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import se.drarezo.pager.IStartable;

@dagger.Module
public class GeolocationModule {

	@Provides @IntoSet static IStartable provideStartable(GeolocationService service) {
		return service;
	}

}
