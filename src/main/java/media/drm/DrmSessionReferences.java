/*
 * Holds a preparation hook for the Media3 empty DRM session reference; its body is empty, so
 * calling it does nothing.
 */
package media.drm;

import androidx.media3.exoplayer.drm.DrmSessionManager;

public final class DrmSessionReferences {

	static {
		DrmSessionManager.DrmSessionReference emptyReference = DrmSessionManager.DrmSessionReference.EMPTY;
	}

	public static void prepareEmptyReference() {
	}
}
