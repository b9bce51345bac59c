/*
 * Static entry points named after DRM session events, each taking a listener, an int session state
 * and an optional MediaPeriodId. Every method body is empty, so calls never reach the listener and
 * leave no state behind. Callers may invoke them in any order and any number of times with the
 * same result.
 */
package media.drm;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaSource;

/**
 * No-op callbacks for a {@link DrmSessionEventListener}.
 */
public final class DrmEvents {

	public static void notifyKeysLoaded(
			DrmSessionEventListener listener,
			int sessionState,
			@Nullable MediaSource.MediaPeriodId mediaPeriodId) {
	}

	public static void notifyKeysRestored(
			DrmSessionEventListener listener,
			int sessionState,
			@Nullable MediaSource.MediaPeriodId mediaPeriodId) {
	}

	public static void notifyKeysRemoved(
			DrmSessionEventListener listener,
			int sessionState,
			@Nullable MediaSource.MediaPeriodId mediaPeriodId) {
	}

	@Deprecated
	public static void notifyKeysRemovedLegacy(
			DrmSessionEventListener listener,
			int sessionState,
			@Nullable MediaSource.MediaPeriodId mediaPeriodId) {
	}

	/**
	 * The extra state argument is ignored, like the other arguments.
	 */
	public static void notifySessionStateChanged(
			DrmSessionEventListener listener,
			int sessionState,
			@Nullable MediaSource.MediaPeriodId mediaPeriodId,
			int state) {
	}

	/**
	 * The exception is accepted but is neither thrown nor forwarded to the listener.
	 */
	public static void notifyDrmError(
			DrmSessionEventListener listener,
			int sessionState,
			@Nullable MediaSource.MediaPeriodId mediaPeriodId,
			Exception error) {
	}

	public static void notifySessionAcquired(
			DrmSessionEventListener listener,
			int sessionState,
			@Nullable MediaSource.MediaPeriodId mediaPeriodId) {
	}
}
