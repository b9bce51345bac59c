/*
 * Derives a Media3 cache key from a DataSpec: its explicit key when one is set, otherwise the full
 * URI string.
 */
package media.cache;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.CacheKeyFactory;

public final class CacheKeys {
	private static final CacheKeyFactory cacheKeyFactory = CacheKeyFactory.DEFAULT;

	public static String getCacheKey(DataSpec dataSpec) {
		return dataSpec.key == null ? dataSpec.uri.toString() : dataSpec.key;
	}
}
