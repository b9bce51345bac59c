/*
 * Reads two cached-content properties from Media3 ContentMetadata: the stored content length and
 * the redirect URI.
 */
package media.cache;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.datasource.cache.ContentMetadata;

public final class ContentMetadataUtils {

	public static long getContentLength(ContentMetadata contentMetadata) {
		// Yields C.LENGTH_UNSET when no length has been stored.
		return contentMetadata.get(ContentMetadata.KEY_CONTENT_LENGTH, C.LENGTH_UNSET);
	}

	@Nullable
	public static Uri getRedirectUri(ContentMetadata contentMetadata) {
		String redirectUri = contentMetadata.get(ContentMetadata.KEY_REDIRECTED_URI, (String) null);
		// A missing entry gives null rather than an empty Uri.
		return redirectUri != null ? Uri.parse(redirectUri) : null;
	}
}
