/*
 * Turns headset-plug and bluetooth connection broadcasts into the settings window's two output
 * flags, then has the window recompute its label from them.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the settings window's audio output label current as a headset or bluetooth device comes and goes.
 */
class HeadsetReceiver extends BroadcastReceiver {
    private final SettingsPopupWindow window;

    HeadsetReceiver(SettingsPopupWindow window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // A missing "state" extra reads as 0, so it counts as unplugged.
            window.wiredHeadsetOn = intent.getIntExtra("state", 0) == 1;
        } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            window.bluetoothOn = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1) == BluetoothAdapter.STATE_CONNECTED;
        }
        // Runs for every broadcast delivered, even one matching neither branch.
        window.updateSpeakerType();
    }
}
