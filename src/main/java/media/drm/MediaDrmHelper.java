/*
 * Offers a key-restore hook whose body is empty, so no keys are restored.
 */
package media.drm;

import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.drm.ExoMediaDrm;

public final class MediaDrmHelper {

	public static void restoreKeys(ExoMediaDrm mediaDrm, byte[] offlineLicenseKeySetId, PlayerId playerId) {
	}
}
