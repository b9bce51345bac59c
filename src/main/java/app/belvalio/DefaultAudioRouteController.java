package app.belvalio;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Audio route controller created by AudioRouteController.getInstance; it
 * inherits the Bluetooth SCO handling.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class DefaultAudioRouteController extends BluetoothScoController {
}
