/*
 * Routes audio over a Bluetooth SCO link and tracks whether that link is up. init must run first,
 * because it stores the context and audio manager that every other method uses. register must run
 * before SCO state broadcasts can arrive. setScoOn records the wanted state and starts or stops
 * SCO. The receiver then reapplies that wanted routing on each state broadcast, updates scoActive
 * and notifies the listener.
 */
package app.belvalio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * Bluetooth SCO implementation of the AudioRouteController, which routes
 * audio through Bluetooth SCO and tracks the SCO state (on or off).
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class BluetoothScoController extends AudioRouteController {

    /**
     * Stays null when the default adapter lookup fails, and isAvailable then returns false.
     */
    public BluetoothAdapter bluetoothAdapter;

    public AudioManager audioManager;

    /**
     * The last state asked for through setScoOn; the receiver reapplies it on every SCO state
     * broadcast.
     */
    public boolean scoRequested = false;

    /**
     * Set true only by a CONNECTED broadcast and false only by DISCONNECTED; other states leave it
     * unchanged.
     */
    public boolean scoActive = false;

    @Override
    public boolean isAvailable() {
        if (bluetoothAdapter == null)
            return false;

        boolean has_bluetooth = false;
        if (bluetoothAdapter.isEnabled()) {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                BluetoothClass bt_class = device.getBluetoothClass();
                if (bt_class != null) {
                    int cls = bt_class.getDeviceClass();
                    // One bonded device that renders audio, or is a handsfree, car audio or
                    // wearable headset, is enough, so the scan stops at the first match.
                    if (bt_class.hasService(BluetoothClass.Service.RENDER)
                            || cls == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
                            || cls == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
                            || cls == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
                        has_bluetooth = true;
                        break;
                    }
                }
            }
        }
        // Needs both a suitable bonded device and off-call SCO support from the audio manager.
        boolean isAvailable = has_bluetooth && audioManager.isBluetoothScoAvailableOffCall();
        
        Settings2.getInstance().log(5,"EVENT,bluetooth Can I do BT ? "+isAvailable,false);
        
        return isAvailable;
    }

    @Override
    public void register() {
    	Settings2.getInstance().log(5,"EVENT,bluetooth Register BT media receiver",false);
        context.registerReceiver(scoReceiver, new IntentFilter(
                AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
    }

    @Override
    public void unregister() {
        try {
        	Settings2.getInstance().log(5,"EVENT,bluetooth Unregister BT media receiver",false);
            // Unregistering a receiver that was never registered throws, so the failure is logged
            // and not propagated.
            context.unregisterReceiver(scoReceiver);
        } catch (Exception e) {
        	Settings2.getInstance().logError(5,"EVENT,bluetooth Failed to unregister media state receiver", e);
        }
    }

    @Override
    public void setScoOn(boolean on) {
        scoRequested = on;

        // Starts or stops SCO only when the request differs from the known link state. For
        // example, setScoOn(true) while scoActive is false calls startBluetoothSco, and the link
        // counts as up only once the CONNECTED broadcast arrives.
        if (on != scoActive) {
            if (on) {
            	Settings2.getInstance().log(5,"EVENT,bluetooth BT SCO on >>>",false);
                audioManager.startBluetoothSco();
            } else {
            	Settings2.getInstance().log(5,"EVENT,bluetooth BT SCO off >>>",false);
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
        } else if (on != audioManager.isBluetoothScoOn()){
            audioManager.setBluetoothScoOn(on);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // An adapter that is already set is kept, so repeated init calls skip the lookup.
        if (bluetoothAdapter == null)
            try {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            } catch (Exception e) {
            	Settings2.getInstance().logError(5,"EVENT,bluetooth Cant get default bluetooth adapter ", e);
            }
    }

    public BroadcastReceiver scoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

        	Settings2.getInstance().log(5,"EVENT,bluetooth BT SCO state changed !!! ",false);
            
            if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(action)) {
                // A missing extra gives -1, which matches neither branch below and leaves
                // scoActive as it was.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                
                Settings2.getInstance().log(5,"EVENT,bluetooth BT SCO state changed : "+state+" target is "+scoRequested,false);
                
                // Reapplied on every broadcast, so routing follows the latest request even if it
                // changed while the link was changing state.
                audioManager.setBluetoothScoOn(scoRequested);

                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    scoActive = true;
                } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    scoActive = false;
                }
                if (listener != null) {
                    listener.onStateChanged();
                }
            }
        }
    };
}
