/*
 * Swaps DRM session ownership between two nullable sessions, and reports whether a session is a
 * placeholder, which it never is.
 */
package media.drm;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.drm.DrmSession;

public final class DrmSessions {

	public static void swapSession(@Nullable DrmSession oldSession, @Nullable DrmSession newSession) {
		// Identical references, including two nulls, return early and leave reference counts
		// untouched.
		if (oldSession == newSession) {
			return;
		}

		if (newSession != null) {
			newSession.acquire(null);
		}
		if (oldSession != null) {
			oldSession.release(null);
		}
	}

	public static boolean isPlaceholderSession(DrmSession session) {
		return false;
	}
}
