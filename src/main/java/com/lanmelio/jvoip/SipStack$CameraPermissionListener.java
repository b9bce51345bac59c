package com.lanmelio.jvoip;

import app.belvalio.PermissionDeniedNotifier;
import app.belvalio.Settings2;

public final class SipStack$CameraPermissionListener extends PermissionDeniedNotifier {

    @Override
    public final void onDenied() {
        // This callback only writes a level-5 log entry.
        Settings2.getInstance().log(5, "EVENT, camera permission granted", false);
    }
}
