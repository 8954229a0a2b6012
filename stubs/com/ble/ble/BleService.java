/*
 * Stand-in for com.ble.ble.BleService of the vendor BLE SDK, which no registry serves. It has only
 * the members the driver's BleManager calls: a bound service whose LocalBinder hands out the
 * service, connect / disconnect / requestMtu / send by device address, and the BleCallBack through
 * which the SDK reports connection, service discovery, MTU and notification data.
 *
 * Behind it are simulated BLE labels (devices), put in range with putLabel: a connect to one
 * reports connected and services discovered, an MTU request is granted up to the label's MTU, and
 * each frame sent to it is answered (as a notification) from the label's memory, the way the app's
 * BLE protocols encode and decode them: a frame head 0x02, then the label command (0x77 firmware
 * info, 0x7B 0x10 id, 0x75 read, 0x7A write, 0x71 xx boot / status / time sync / last record /
 * clock / mark points). Writes are stored. An address with no label behind it times out.
 */
package com.ble.ble;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleService extends Service {

    /** Callbacks of the SDK; each reports the device address it concerns. */
    public abstract static class BleCallBack {
        public void onConnected(String address) {}

        public void onConnectTimeout(String address) {}

        public void onConnectionError(String address, int error, int newState) {}

        public void onDisconnected(String address) {}

        public void onServicesDiscovered(String address) {}

        public void onMtuChanged(String address, int mtu, int status) {}

        public void onCharacteristicChanged(String address, byte[] data) {}
    }

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    /** A simulated BLE label: what it answers from and what it keeps of the frames it gets. */
    public static final class Label {
        public final String address;
        public final String name;
        /** Memory of 0x75 reads and 0x7A writes. */
        public final byte[] flash;
        /** Reply to 0x77. */
        public final byte[] firmwareInfo;
        /** The id space read by 0x7B 0x10 at 4096. */
        public final byte[] id;
        /** Reply to 0x71 0x02: status byte, temperature, mode, state, record count. */
        public byte[] status;
        /** Reply to 0x71 0x04: status byte, then the last temperature and humidity. */
        public byte[] lastRecord;
        /** Reply to 0x71 0x05: status byte, then the label's clock (7 BCD bytes). */
        public byte[] clock;
        /** Reply to 0x71 0x07: count, then two bytes per mark point. */
        public byte[] markPoints;
        /** Largest MTU the label grants. */
        public int maxMtu = 247;
        /** False: frames still reach the label but it sends no notification back (a failing link). */
        public volatile boolean answering = true;
        /** The 7 BCD bytes of the last 0x71 0x03 time sync, null before one. */
        public byte[] lastTimeSync;
        /** Every frame the label received, in order. */
        public final List<byte[]> requests = Collections.synchronizedList(new ArrayList<>());
        volatile boolean connected;

        public Label(String address, String name, byte[] flash, byte[] firmwareInfo, byte[] id) {
            this.address = address;
            this.name = name;
            this.flash = flash;
            this.firmwareInfo = firmwareInfo;
            this.id = id;
        }

        public boolean isConnected() {
            return connected;
        }
    }

    private static final Map<String, Label> LABELS = new ConcurrentHashMap<>();

    /**
     * A label's notification comes a connection interval (7.5 ms at the least, often more) after
     * the frame is written, not at once: the driver starts its next protocol when the one before
     * ends, which it takes for granted comes after its task runner has handed the frame on.
     */
    static final long CONNECTION_INTERVAL_MS = 15;

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Puts the label in range (replacing one at the same address). */
    public static void putLabel(Label label) {
        LABELS.put(label.address, label);
    }

    public static Label getLabel(String address) {
        return LABELS.get(address);
    }

    public static void clearLabels() {
        LABELS.clear();
    }

    private final IBinder binder = new LocalBinder();
    /** The radio: notifications reach the app on their own thread, after send returns. */
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private volatile BleCallBack callBack;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setBleCallBack(BleCallBack callBack) {
        this.callBack = callBack;
    }

    /** Starts a connection; false when it cannot be started. */
    public boolean connect(String address, boolean autoConnect) {
        BleCallBack cb = callBack;
        Label label = LABELS.get(address);
        if (cb == null) return false;
        if (label == null) {
            cb.onConnectTimeout(address);
            return false;
        }
        label.connected = true;
        radio.execute(() -> {
            cb.onConnected(address);
            cb.onServicesDiscovered(address);
        });
        return true;
    }

    public void disconnect(String address) {
        Label label = LABELS.get(address);
        BleCallBack cb = callBack;
        if (label == null || !label.connected) return;
        label.connected = false;
        if (cb != null) radio.execute(() -> cb.onDisconnected(address));
    }

    public boolean requestMtu(String address, int mtu) {
        Label label = LABELS.get(address);
        BleCallBack cb = callBack;
        if (label == null || !label.connected || cb == null) return false;
        int granted = Math.min(mtu, label.maxMtu);
        radio.execute(() -> cb.onMtuChanged(address, granted, BluetoothGatt.GATT_SUCCESS));
        return true;
    }

    /** Writes the bytes to the device's write characteristic; false when nothing was sent. */
    public boolean send(String address, byte[] data) {
        Label label = LABELS.get(address);
        BleCallBack cb = callBack;
        if (label == null || !label.connected || cb == null) return false;
        label.requests.add(data.clone());
        byte[] reply = answer(label, data);
        if (reply != null && label.answering) radio.execute(() -> {
            pause(CONNECTION_INTERVAL_MS);
            cb.onCharacteristicChanged(address, reply);
        });
        return true;
    }

    /** The label's reply to one frame, null for a frame it does not take (no notification). */
    static byte[] answer(Label label, byte[] frame) {
        if (frame.length < 2 || frame[0] != 0x02) return null;
        byte[] req = Arrays.copyOfRange(frame, 1, frame.length);
        switch (req[0] & 0xFF) {
            case 0x77:
                return reply(label.firmwareInfo);
            case 0x7B: { // 7B 10 A1 A0 L1 L0
                if (req.length < 6) return reply(0x0C);
                int from = u16(req, 2) - 4096;
                int length = u16(req, 4);
                byte[] out = new byte[length];
                Arrays.fill(out, (byte) 0xFF);
                for (int i = 0; i < length; i++) {
                    if (from + i >= 0 && from + i < label.id.length) out[i] = label.id[from + i];
                }
                return reply(out);
            }
            case 0x75: { // 75 A3 A2 A1 A0 L1 L0
                if (req.length < 7) return reply(0x0C);
                int address = u32(req, 1);
                int length = u16(req, 5);
                if (address < 0 || address + length > label.flash.length) return reply(0x0C);
                return reply(Arrays.copyOfRange(label.flash, address, address + length));
            }
            case 0x7A: { // 7A A3 A2 A1 A0 data...
                if (req.length < 5) return reply(0x0C);
                int address = u32(req, 1);
                int length = req.length - 5;
                if (address < 0 || address + length > label.flash.length) return reply(0x0C);
                System.arraycopy(req, 5, label.flash, address, length);
                return reply(0x00);
            }
            case 0x71:
                return command71(label, req);
            default:
                return reply(0x0C);
        }
    }

    private static byte[] command71(Label label, byte[] req) {
        switch (req.length < 2 ? -1 : req[1]) {
            case 0x00: // boot
                return reply(0x00);
            case 0x02:
                return reply(label.status);
            case 0x03: // time sync: the clock follows it
                label.lastTimeSync = Arrays.copyOfRange(req, 2, req.length);
                return reply(0x00);
            case 0x04:
                return reply(label.lastRecord);
            case 0x05:
                return reply(label.clock);
            case 0x07:
                return reply(label.markPoints);
            default:
                return reply(0x0C);
        }
    }

    private static byte[] reply(int code) {
        return new byte[]{0x02, (byte) code};
    }

    /** The frame head, then the payload; a label without that answer refuses (0x0C). */
    private static byte[] reply(byte[] payload) {
        if (payload == null) return reply(0x0C);
        byte[] out = new byte[payload.length + 1];
        out[0] = 0x02;
        System.arraycopy(payload, 0, out, 1, payload.length);
        return out;
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    private static int u32(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }
}
