/*
 * Static helpers around a Media3 DrmSessionManager that do no DRM work. Session acquisition
 * returns the empty reference whatever the arguments are, prepare and release do nothing, and the
 * getter returns DRM_UNSUPPORTED.
 */
package media.drm;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.drm.DrmSessionManager;

public final class DrmSessionManagers {

	static {
		DrmSessionManager unsupportedManager = DrmSessionManager.DRM_UNSUPPORTED;
	}

	public static DrmSessionManager.DrmSessionReference acquireSession(
			DrmSessionManager manager,
			@Nullable DrmSessionEventListener.EventDispatcher eventDispatcher,
			Format format
	) {
		// The manager, dispatcher and format are ignored, and callers get the shared EMPTY
		// reference, whose release does nothing.
		return DrmSessionManager.DrmSessionReference.EMPTY;
	}

	public static void prepareManager(DrmSessionManager manager) {
	}

	public static void releaseManager(DrmSessionManager manager) {
	}

	@Deprecated
	public static DrmSessionManager getUnsupportedManager() {
		return DrmSessionManager.DRM_UNSUPPORTED;
	}
}
