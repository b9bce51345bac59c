/*
 * Tries to switch mobile data on through hidden platform methods reached by reflection, and
 * reports each outcome to the user as a long Toast. enableDataConnectivity first calls
 * setMobileDataEnabled on the connectivity service's internal object. Only if that path hits one
 * of its caught exceptions does it fall back to the telephony path, whose result is ignored.
 */
package se.drarezo.pager.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.inject.Inject;

public class DataConnectivityHack {
    /**
     * Filled by DataConnectivityHack_MembersInjector. While it is null, enableDataConnectivity
     * fails at the first getSystemService call with an uncaught NullPointerException.
     */
    @Inject
    protected Context context;

    /**
     * Toggles mobile data through the hidden setMobileDataEnabled method of the connectivity service.
     * @param context
     * @param enabled
     * @return true on success
     */
    private Boolean setMobileDataEnabledReflectively(Context context, boolean enabled) {
        boolean exceptionFailed = false;
        Class<?> conmanClass;
        try {
            final ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Class.forName on the runtime class name gives the concrete class, and
            // getDeclaredField searches only that exact class. A subclass that does not itself
            // declare mService therefore ends in NoSuchFieldException and a false result.
            conmanClass = Class.forName(mConnectivityManager.getClass().getName());
            final Field iConnectivityManagerField = conmanClass
                    .getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            final Object iConnectivityManager = iConnectivityManagerField
                    .get(mConnectivityManager);
            final Class<?> iConnectivityManagerClass = Class
                    .forName(iConnectivityManager.getClass().getName());
            final Method setMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled",
                            Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);

            // Any exception thrown inside setMobileDataEnabled arrives wrapped in
            // InvocationTargetException, so the success toast below appears only when the call
            // returned normally.
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
            Toast.makeText(context, "DataHack: Changed state!", Toast.LENGTH_LONG).show();
        } catch (ClassNotFoundException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: ClassNotFound "+e, Toast.LENGTH_LONG).show();
        } catch (NoSuchMethodException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: NoSuchMethod "+e, Toast.LENGTH_LONG).show();
        } catch (InvocationTargetException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: InvocationTargetException "+e, Toast.LENGTH_LONG).show();
        } catch (IllegalAccessException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: IllegalAccess "+e, Toast.LENGTH_LONG).show();
        } catch (SecurityException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: SecurityException "+e, Toast.LENGTH_LONG).show();
        } catch (NoSuchFieldException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: NoSuchField "+e, Toast.LENGTH_LONG).show();
        }
        // Example: a missing setMobileDataEnabled method sets the flag in the
        // NoSuchMethodException branch and returns false, which sends enableDataConnectivity to
        // the telephony path. Exceptions outside the six caught types leave the method.
        return !exceptionFailed;
    }

    // Enables data through the hidden ITelephony interface when not already connected
    private boolean enableDataByTelephony(Context context) {
        boolean exceptionFailed = false;
        try {
            final TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            final Class<?> mTelephonyClass = Class.forName(mTelephonyManager
                    .getClass().getName());
            final Method mTelephonyMethod = mTelephonyClass
                    .getDeclaredMethod("getITelephony");
            mTelephonyMethod.setAccessible(true);
            // getITelephony is resolved before the data state is checked, so a missing
            // getITelephony gives false even when data is already connected.
            final Object mTelephonyStubObject = mTelephonyMethod.invoke(mTelephonyManager);
            final Class<?> mTelephonyStubClass = Class
                    .forName(mTelephonyStubObject.getClass().getName());
            final int state = mTelephonyManager.getDataState();
            // Only a state other than DATA_CONNECTED triggers the enable call. DATA_CONNECTED just
            // shows a toast and returns true with no change.
            if(state != TelephonyManager.DATA_CONNECTED) {
                Toast.makeText(context, "DataHack: Not connected!", Toast.LENGTH_LONG).show();
                final Method mTelephonyEnableMethod = mTelephonyStubClass
                    .getDeclaredMethod("enableDataConnectivity");
                    mTelephonyEnableMethod.setAccessible(true);
                    mTelephonyEnableMethod.invoke(mTelephonyStubObject);
                    Toast.makeText(context, "DataHack: Changed state!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "DataHack: Connected!", Toast.LENGTH_LONG).show();
            }

        } catch (ClassNotFoundException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: ClassNotFound "+e, Toast.LENGTH_LONG).show();
        } catch (NoSuchMethodException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: NoSuchMethod "+e, Toast.LENGTH_LONG).show();
        } catch (InvocationTargetException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: InvocationTargetException "+e, Toast.LENGTH_LONG).show();
        } catch (IllegalAccessException e) {
            exceptionFailed = true;
            Toast.makeText(context, "DataHack: IllegalAccess "+e, Toast.LENGTH_LONG).show();
        }
        // This path does not catch SecurityException, so one raised here reaches the caller of
        // enableDataConnectivity.
        return !exceptionFailed;
    }

    public void enableDataConnectivity() {
        // A true result ends here, so the telephony path runs only after the reflective toggle
        // failed with a caught exception.
        if(setMobileDataEnabledReflectively(context,true)==true) {
            return;
        }

        enableDataByTelephony(context);
    }
}
