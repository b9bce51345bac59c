// Stand-in for the Samsung Knox SDK's licence manager (the SDK is not served). Like a licence
// server that refuses every key: no licence is ever active, and each activation or deactivation
// request is answered with a KNOX_LICENSE_STATUS broadcast carrying a refusal code.
package com.samsung.android.knox.license;

import android.content.Context;
import android.content.Intent;

public class KnoxEnterpriseLicenseManager {
    private static final int RESULT_TYPE_ACTIVATION = 800;
    private static final int RESULT_TYPE_DEACTIVATION = 802;
    /** A refusal: never 0, the code for success. */
    private static final int ERROR_REFUSED = 201;

    private final Context context;

    private KnoxEnterpriseLicenseManager(Context context) {
        this.context = context;
    }

    public static KnoxEnterpriseLicenseManager getInstance(Context context) {
        return new KnoxEnterpriseLicenseManager(context.getApplicationContext());
    }

    /** No licence is ever active. */
    public ActivationInfo getLicenseActivationInfo() {
        return null;
    }

    public void activateLicense(String licenseKey) {
        sendResult(RESULT_TYPE_ACTIVATION);
    }

    public void deActivateLicense(String licenseKey) {
        sendResult(RESULT_TYPE_DEACTIVATION);
    }

    private void sendResult(int resultType) {
        Intent intent = new Intent("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE", resultType);
        intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", ERROR_REFUSED);
        intent.putExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS", "fail");
        context.sendBroadcast(intent);
    }
}
