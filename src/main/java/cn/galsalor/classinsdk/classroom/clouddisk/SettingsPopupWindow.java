/*
 * Settings popup with camera, camera-side, mirror and microphone switches, a speaker-type label
 * and an exit button. Settings load from ConfigStore into SettingsConfig3, or use its all-true
 * defaults when nothing is stored. Each switch handler writes its field, saves the whole object
 * and notifies the optional SettingsListener. Roles 1, 3 and 4 get live switches; any other role
 * sees them greyed out and disabled. Construction registers a headset and Bluetooth broadcast
 * receiver, and dismiss unregisters it, so each window must be dismissed exactly once.
 */
package cn.galsalor.classinsdk.classroom.clouddisk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.galsalor.classinsdk.R;
import cn.galsalor.classinsdk.classroom.commonview.RelativePopupWindow;
import cn.galsalor.classinsdk.classroom.widget.Switch;
import cn.galsalor.classinsdk.config.ConfigStore;

import com.google.gson.annotations.SerializedName;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 设置弹出窗口
 */

public class SettingsPopupWindow extends RelativePopupWindow
{
    /**
     * Fixed at construction; isRoleAllowed checks it to decide whether the switches are live.
     */
    private final byte    role;
    private       Context context;
    private       View        mirrorGroup;
    private View cameraSideGroup;
    private       SettingsConfig3 settings;
    private       Switch          cameraToggle;
    private SettingsListener listener;

    /**
     * Both flags feed updateSpeakerType. They start from AudioManager, and the HeadsetReceiver is
     * given this window.
     */
    boolean bluetoothOn = false;
    boolean wiredHeadsetOn = false;
    /**
     * Created at field initialisation, before the constructor body registers it in setupViews.
     */
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);

    public SettingsPopupWindow(Context context, byte role)
    {
        super();
        this.role = role;
        this.context = context;
        // Loaded before setupViews, because that method reads these values to set the switches.
        settings = ConfigStore.loadSettings(this.context, SettingsConfig3.class);
        if (settings == null)
        {
            settings = new SettingsConfig3();
        }
        setupViews(context);
    }

    /**
     * Saves first and then notifies. A missing listener still leaves the change persisted.
     */
    private void onMirrorToggled(Switch toggle, boolean isChecked)
    {
        settings.mirrorOn = isChecked;
        ConfigStore.saveSettings(context, settings);
        if (listener != null)
            listener.onMirrorChanged(isChecked);
    }

    private void onMicToggled(Switch toggle, boolean isChecked)
    {
        settings.micOn = isChecked;
        ConfigStore.saveSettings(context, settings);
        if (listener != null)
            listener.onMicChanged(isChecked);
    }

    /**
     * Unregistering pairs with the registration in setupViews. A second dismiss would reach
     * unregisterReceiver for a receiver no longer registered, which Android rejects with
     * IllegalArgumentException.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        unregisterHeadsetReceiver();
    }

    /**
     * The camera-side value is saved even when no listener has been set.
     */
    private void onDirectionToggled(Switch toggle, boolean isChecked)
    {
        settings.cameraSide = isChecked;
        ConfigStore.saveSettings(context, settings);
        if (listener != null)
            listener.onDirectionChanged(isChecked);
    }

    public void setListener(SettingsListener listener)
    {
        this.listener = listener;
    }

    /**
     * Inflates the layout and sets each switch from the loaded settings. For allowed roles it
     * attaches the change handlers; for others it disables the switches. It finally registers the
     * headset receiver.
     */
    private void setupViews(Context context)
    {
        // 为角色权限设置
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.class_room_setting_window_layout, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        this.setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraToggle = (Switch) getContentView().findViewById(R.id.camera_toggle);
        TextView cameraLabel = (TextView) getContentView().findViewById(R.id.camera_label);
        cameraSideGroup = getContentView().findViewById(R.id.camera_side_group);
        Switch directionToggle = (Switch) getContentView().findViewById(R.id.camera_side_toggle);
        mirrorGroup = getContentView().findViewById(R.id.mirror_group);
        Switch mirrorToggle = (Switch) getContentView().findViewById(R.id.mirror_toggle);
        Switch micToggle = (Switch) getContentView().findViewById(R.id.mic_toggle);
        TextView micLabel = (TextView) getContentView().findViewById(R.id.mic_label);
        if (isRoleAllowed(role))
        {
            // Stored values are applied before the change listeners are attached, so restoring
            // them neither saves nor notifies.
            cameraToggle.setChecked(settings.cameraOn);
            directionToggle.setChecked(settings.cameraSide);
            // The camera-side and mirror rows appear only when the camera setting is on.
            cameraSideGroup.setVisibility(settings.cameraOn ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(cameraSideGroup, settings.cameraOn ? View.VISIBLE : View.GONE);
            mirrorToggle.setChecked(settings.mirrorOn);
            mirrorGroup.setVisibility(settings.cameraOn ? View.VISIBLE : View.GONE);
            VdsAgent.onSetViewVisibility(mirrorGroup, settings.cameraOn ? View.VISIBLE : View.GONE);
            micToggle.setChecked(settings.micOn);
            cameraToggle.setOnCheckedChangeListener(
                    (toggle, isChecked) -> onCameraToggled(toggle, isChecked));
            directionToggle.setOnCheckedChangeListener(
                    (toggle, isChecked) -> onDirectionToggled(toggle, isChecked));
            mirrorToggle.setOnCheckedChangeListener(
                    (toggle, isChecked) -> onMirrorToggled(toggle, isChecked));
            micToggle.setOnCheckedChangeListener(
                    (toggle, isChecked) -> onMicToggled(toggle, isChecked));
        }else
        {
            // For these roles no handlers are attached, so the cleared switches change only the
            // display, never the stored settings.
            cameraLabel.setTextColor(Color.parseColor("#808080"));
            cameraToggle.setChecked(false);
            cameraSideGroup.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cameraSideGroup, View.GONE);
            mirrorGroup.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mirrorGroup, View.GONE);
            micLabel.setTextColor(Color.parseColor("#808080"));
            micToggle.setChecked(false);
            cameraToggle.setEnabled(false);
            directionToggle.setEnabled(false);
            mirrorToggle.setEnabled(false);
            micToggle.setEnabled(false);
        }

        // The exit button is wired for every role.
        Button exitButton = (Button) getContentView().findViewById(R.id.btn_exit_classroom);
        exitButton.setOnClickListener(this::onExitClick);
        registerHeadsetReceiver();
    }

    private void unregisterHeadsetReceiver()
    {
        context.unregisterReceiver(headsetReceiver);
    }

    /**
     * Bluetooth takes priority over a wired headset, which takes priority over speakers. With both
     * flags true, the label reads bluetooth.
     */
    final void updateSpeakerType()
    {
        final String text = bluetoothOn ? context.getString(R.string.bluetooth) : wiredHeadsetOn ?
                context.getString(R.string.headset) : context.getString(R.string.speakers);
        ((TextView) getContentView().findViewById(R.id.speaker_type_tv)).setText(text);
    }

    /**
     * Notifies the listener first, if one is set, and ignores its return value. The setting is
     * saved and the camera-side and mirror rows are shown or hidden whether or not a listener
     * exists.
     */
    private void onCameraToggled(Switch toggle, boolean isChecked)
    {
        if (listener != null)
        {
            listener.onCameraChanged(isChecked);
            cameraToggle.setChecked(isChecked);
        }
        settings.cameraOn = isChecked;
        ConfigStore.saveSettings(context, settings);
        cameraSideGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(cameraSideGroup, isChecked ? View.VISIBLE : View.GONE);
        mirrorGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(mirrorGroup, isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Exit acts only when a listener is set. The window is dismissed, and its receiver
     * unregistered, before onExitRequested(true) is called.
     */
    private void onExitClick(View view)
    {
        VdsAgent.lambdaOnClick(view);
        if (listener != null)
        {
            dismiss();
            listener.onExitRequested(true);
        }
    }

    /**
     * The current routing is read before registering so the label is right immediately. If no
     * AudioManager is returned, both flags stay false and the label shows speakers.
     */
    private void registerHeadsetReceiver()
    {
        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != am)
        {
            bluetoothOn = am.isBluetoothA2dpOn();
            wiredHeadsetOn = am.isWiredHeadsetOn();
        }

        updateSpeakerType();

        final IntentFilter filter = new IntentFilter();
        // Listens for wired headset plug events and Bluetooth connection-state changes.
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        context.registerReceiver(headsetReceiver, filter);
    }

    /**
     * Only roles 1, 3 and 4 return true.
     */
    private boolean isRoleAllowed(byte role)
    {
        return role == 3 || role == 4 || role == 1;
    }

    public interface SettingsListener
    {
        void onMirrorChanged(boolean on);

        void onDirectionChanged(boolean on);

        void onMicChanged(boolean on);

        void onExitRequested(boolean exit);

        /**
         * The only callback with a return value; onCameraToggled does not use it.
         */
        boolean onCameraChanged(boolean on);
    }

    /**
     * Persisted settings. Every flag defaults to true, and the SerializedName keys, not the field
     * names, are what Gson reads and writes.
     */
    public static class SettingsConfig3
    {
        @SerializedName("camera_enable")
        public boolean cameraEnabled = true;
        @SerializedName("camera")
        public boolean cameraOn = true;
        @SerializedName("direction_enable")
        public boolean directionEnabled = true;
        @SerializedName("direction")
        public boolean cameraSide = true;
        /**
         * The key is used exactly as spelled; changing it would stop Gson matching values already
         * saved under it.
         */
        @SerializedName("micphone")
        public boolean micOn = true;
        @SerializedName("mirror")
        public boolean mirrorOn = true;
    }
}
