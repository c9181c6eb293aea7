/*
 * Provides a lazily built singleton that create must prime with the app context and room before
 * start or file logging can work. Log calls go to logcat and, with permission, are appended to a
 * file; writeToFile, readLogs and closeFile share the instance lock. Event-log entries wait in
 * bufferStore until setEventLoggerToken opens a socket; sendAllBufferLogs then flushes them, and
 * later entries go out at once. start first calls stop, then registers network, audio-focus and
 * device callbacks that route audio, notify the listener and disable or enable the room's audio.
 * stop undoes them and also stops the proximity sensor.
 */
package pelvania.Controller;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One per process: the library's log and event log, the audio routing and proximity sensor, and
 * the network watch that tells the room of a lost or changed network.
 */
public class EnxUtilityManager {
    /**
     * listAudioDevices drops NONE, so NONE never appears in the available set.
     */
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    /**
     * The constant's name is sent as the level of each event-log entry.
     */
    public enum LogsLavel {
        ERROR, SUCCESS, DEBUG, WARNING, INFO, TRACE
    }

    /**
     * The listener passed to start and cleared by stop. onAddOrRemoveDevice gets 0 or 1 when a
     * Bluetooth device is added or removed, and 2 or 3 for a wired one.
     */
    public interface AudioManagerEvents {
        void onNetworkConnectionChanged(String networkType);

        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);

        void onAddOrRemoveDevice(int flag);
    }

    /**
     * Made on the first getInstance call; that method is synchronized, so two threads cannot make
     * two instances.
     */
    private static EnxUtilityManager instance;
    /**
     * File name in the app's files folder, shared by writeToFile and readLogs.
     */
    private static final String LOG_FILE = "enx_logs.txt";

    /** Event-log entries kept while no event-log token is set. */
    public final List<JSONObject> bufferStore = Collections.synchronizedList(new ArrayList<>());
    /** The class of the network in use: "wifi", "cellular", "ethernet", "other" or "unknown" (none). */
    public volatile String currentNetwork = "unknown";

    private Context context;
    private EnxRoom room;
    private String clientId;
    private String eventLoggerToken;
    /**
     * Null while no token is set or after a failed connect; eventLogging buffers entries while it
     * is null.
     */
    private Socket logSocket;
    private boolean externalPermission;
    /**
     * Opened in append mode when the first line is written and kept open until closeFile.
     */
    private FileWriter logFile;
    private AudioManager audioManager;
    private AudioManagerEvents events;
    /**
     * Null until selectAudioDevice first succeeds.
     */
    private AudioDevice selectedAudioDevice;
    /**
     * Replaced by a new set on each device change, never edited in place, so a set that
     * getAudioDevices returned earlier stays as it was.
     */
    private Set<AudioDevice> audioDevices = new LinkedHashSet<>();
    /**
     * Non-null only while registered; start registers only when it is null, and stop unregisters
     * it and clears it.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private AudioDeviceCallback audioDeviceCallback;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private SensorEventListener proximityListener;

    public static synchronized EnxUtilityManager getInstance() {
        if (instance == null) instance = new EnxUtilityManager();
        return instance;
    }

    /**
     * Must run before start, file logging or readLogs; a later call replaces the room that audio
     * focus and the proximity sensor act on.
     */
    public void create(Context appContext, EnxRoom room) {
        this.context = appContext;
        this.room = room;
    }

    /**
     * Each level writes to logcat first and then to the file, which is skipped without permission
     * or context.
     */
    public void d(String tag, String msg) {
        Log.d(tag, msg);
        writeToFile("D", tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
        writeToFile("E", tag, msg);
    }

    public void v(String tag, String msg) {
        Log.v(tag, msg);
        writeToFile("V", tag, msg);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /** With storage permission the log lines also go to a file in the app's files folder. */
    public synchronized void setExternalPermission(boolean permission) {
        externalPermission = permission;
    }

    public boolean getLogsEnable() {
        return externalPermission;
    }

    private synchronized void writeToFile(String level, String tag, String msg) {
        // Lines logged before create or before permission is granted are lost, not held for later.
        if (!externalPermission || context == null) return;
        try {
            if (logFile == null) logFile = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true);
            // Each line holds the time in milliseconds, the level letter, a slash, the tag, a
            // colon and the message; the flush after each line keeps readLogs up to date.
            logFile.write(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg + "\n");
            logFile.flush();
        } catch (IOException ignored) {
        }
    }

    /** The log lines written to the log file so far, or "" without one. */
    public synchronized String readLogs() {
        if (context == null) return "";
        File file = new File(context.getFilesDir(), LOG_FILE);
        try {
            // Reads the whole file while logFile may still be open; the shared lock stops a write
            // from landing in the middle of the read.
            return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    public synchronized void closeFile() {
        if (logFile == null) return;
        try {
            logFile.close();
        } catch (IOException ignored) {
        }
        // Clearing the writer lets the next line reopen the file in append mode.
        logFile = null;
    }

    public synchronized void eventLogging(String category, LogsLavel level, String eventName, JSONObject meta) {
        JSONObject entry = new JSONObject();
        try {
            // An entry carries the client id current at call time and the time in milliseconds; if
            // put fails, the entry is still stored with what it has.
            entry.put("category", category).put("level", level.name()).put("event", eventName).put("meta", meta)
                    .put("clientId", clientId).put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Once a socket exists, each entry is emitted right away as a batch of one.
        if (logSocket == null) bufferStore.add(entry);
        else send(Collections.singletonList(entry));
    }

    /**
     * The same as the other overload, with the arguments in another order.
     */
    public void eventLogging(String category, String eventName, JSONObject meta, LogsLavel level) {
        eventLogging(category, level, eventName, meta);
    }

    /** The event-log token names the server that takes the entries; null stops sending. */
    public synchronized void setEventLoggerToken(String token) {
        eventLoggerToken = token;
        // The old socket is closed first, so switching tokens never leaves two connections open.
        if (logSocket != null) logSocket.close();
        logSocket = null;
        if (token == null) return;
        try {
            IO.Options options = new IO.Options();
            // Websocket only, and forceNew so this log connection is not shared with another
            // socket to the same host.
            options.transports = new String[]{"websocket"};
            options.forceNew = true;
            logSocket = IO.socket(EnxSignaling.hostOf(token), options);
            logSocket.connect();
        } catch (Exception e) {
            e(EnxConstant.LogId, "Event log server unavailable: " + e.getMessage());
        }
    }

    /**
     * Without a socket nothing happens and the buffer is kept; copying and clearing under the
     * list's own lock keeps entries added in between from being lost or sent twice.
     */
    public synchronized void sendAllBufferLogs() {
        if (logSocket == null) return;
        List<JSONObject> entries;
        synchronized (bufferStore) {
            entries = new ArrayList<>(bufferStore);
            bufferStore.clear();
        }
        send(entries);
    }

    private synchronized void send(List<JSONObject> entries) {
        if (logSocket == null || entries.isEmpty()) return;
        try {
            // All entries go out in one eventLogs message with the token; for example, three
            // buffered entries make one emit whose logs array has three elements.
            logSocket.emit("eventLogs", new JSONObject().put("token", eventLoggerToken).put("logs", new JSONArray(entries)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ----- network -----

    /** The class of the network the device uses now, "unknown" when there is none. */
    public String getNetworkClass(Activity activity) {
        // Without an activity it uses the stored context, and without either it returns "unknown".
        Context ctx = activity != null ? activity : context;
        if (ctx == null) return "unknown";
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm != null ? cm.getActiveNetwork() : null;
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        if (caps == null) return "unknown";
        // The checks run in this order, so a network that reports both Wi-Fi and cellular
        // transport counts as wifi.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "cellular";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet";
        return "other";
    }

    /**
     * Reads the active network again instead of using the callback's Network, and reports only a
     * change of class; losing one Wi-Fi network for another Wi-Fi network reports nothing.
     */
    private void networkChanged() {
        String network = getNetworkClass(null);
        if (network.equals(currentNetwork)) return;
        currentNetwork = network;
        if (events != null) events.onNetworkConnectionChanged(network);
    }

    // ----- start and stop -----

    /** Starts the network watch and the audio routing; events go to the listener. */
    public void start(AudioManagerEvents listener) {
        // A new room (or a new app context) starts afresh.
        stop();
        events = listener;
        // The class is stored before registering, so the first onAvailable for the network already
        // in use does not count as a change.
        currentNetwork = getNetworkClass(null);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    networkChanged();
                }

                @Override
                public void onLost(Network network) {
                    networkChanged();
                }
            };
            cm.registerDefaultNetworkCallback(networkCallback);
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Losing focus, even briefly, disables the room's audio, and gaining it back enables it;
        // any other focus change does nothing.
        focusListener = focusChange -> {
            if (room == null) return;
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) room.disableAudio();
            else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) room.enableAudio();
        };
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        // Call mode is set for voice routing; stop sets MODE_NORMAL again.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Lists the outputs now, so selectAudioDevice can check against them before any device
        // callback arrives.
        audioDevices = listAudioDevices();
        audioDeviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
                devicesChanged(added, true);
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
                devicesChanged(removed, false);
            }
        };
        // On registration the outputs already present arrive through onAudioDevicesAdded;
        // devicesChanged then picks the first device, on the main thread.
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, new Handler(Looper.getMainLooper()));
    }

    public void stop() {
        // Every step checks what start set, so stop also works before any start, as start itself
        // relies on.
        if (context != null && networkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) cm.unregisterNetworkCallback(networkCallback);
        }
        networkCallback = null;
        if (audioManager != null) {
            if (audioDeviceCallback != null) audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
            if (focusListener != null) audioManager.abandonAudioFocus(focusListener);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        audioDeviceCallback = null;
        focusListener = null;
        // The proximity sensor is started on its own but is stopped here as well.
        stopProximitySensors();
        // With events cleared, callbacks that arrive later reach no listener.
        events = null;
    }

    // ----- audio devices -----

    private static AudioDevice deviceOf(int type) {
        // Wired and USB headset types map to WIRED_HEADSET, SCO and A2DP map to BLUETOOTH, and any
        // other type, such as HDMI, becomes NONE.
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return AudioDevice.EARPIECE;
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return AudioDevice.SPEAKER_PHONE;
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return AudioDevice.WIRED_HEADSET;
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return AudioDevice.BLUETOOTH;
            default:
                return AudioDevice.NONE;
        }
    }

    private Set<AudioDevice> listAudioDevices() {
        Set<AudioDevice> devices = new LinkedHashSet<>();
        // Only outputs are listed; a device with both SCO and A2DP entries becomes a single
        // BLUETOOTH in the set.
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            AudioDevice device = deviceOf(info.getType());
            if (device != AudioDevice.NONE) devices.add(device);
        }
        return devices;
    }

    private void devicesChanged(AudioDeviceInfo[] changed, boolean added) {
        // Lists all outputs again rather than applying the change, so the set always matches what
        // the system reports now.
        audioDevices = listAudioDevices();
        for (AudioDeviceInfo info : changed) {
            AudioDevice device = deviceOf(info.getType());
            if (events == null) continue;
            // Example: plugging in a wired headset reports 2 and unplugging it reports 3; other
            // device types report nothing.
            if (device == AudioDevice.BLUETOOTH) events.onAddOrRemoveDevice(added ? 0 : 1);
            else if (device == AudioDevice.WIRED_HEADSET) events.onAddOrRemoveDevice(added ? 2 : 3);
        }
        // Picks the first device present in this order; plugging in a headset while on the
        // earpiece switches to the headset, and unplugging it falls back to the earpiece. If that
        // device is already selected, the switch is skipped.
        for (AudioDevice preferred : new AudioDevice[]{AudioDevice.BLUETOOTH, AudioDevice.WIRED_HEADSET, AudioDevice.EARPIECE, AudioDevice.SPEAKER_PHONE}) {
            if (audioDevices.contains(preferred)) {
                if (preferred != selectedAudioDevice) selectAudioDevice(preferred);
                return;
            }
        }
    }

    public Set<AudioDevice> getAudioDevices() {
        return audioDevices;
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    /** Routes the call's audio to the device; a device that is not there is refused. */
    public void selectAudioDevice(AudioDevice device) {
        // Throws IllegalArgumentException for a device not in the last listed set, which always
        // includes NONE among the refused.
        if (!audioDevices.contains(device)) throw new IllegalArgumentException(device + " is not available");
        // Speakerphone is on only for SPEAKER_PHONE, so any other choice turns it off.
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        // Bluetooth needs the SCO link started and routed; any other choice tears SCO down only if
        // it was on.
        if (device == AudioDevice.BLUETOOTH) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
        selectedAudioDevice = device;
        if (events != null) events.onAudioDeviceChanged(device, audioDevices);
    }

    // ----- proximity -----

    public void startProximitySensors(Context ctx) {
        // A second call while a listener is registered does nothing, and a device with no
        // proximity sensor registers nothing.
        if (proximityListener != null) return;
        SensorManager sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
        if (sensor == null) return;
        proximityListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (room == null) return;
                // A reading below the sensor's maximum range counts as near; for a sensor that
                // reports only 0 or its maximum, 0 gives near and the maximum gives far.
                if (event.values[0] < sensor.getMaximumRange()) room.onSensorNearState();
                else room.onSensorFarState();
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        };
        sensorManager.registerListener(proximityListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopProximitySensors() {
        // Unregisters through the stored app context and clears the listener, so a later start
        // registers again from scratch.
        if (proximityListener == null || context == null) return;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) sensorManager.unregisterListener(proximityListener);
        proximityListener = null;
    }
}
