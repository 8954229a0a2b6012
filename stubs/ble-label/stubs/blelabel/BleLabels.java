// Stand-in for BLE temperature labels (devices) in range of the phone, kept in stubs/: builds the
// memory of a BLE label from an NFC stand-in LabelImage (same setting and readings, in the BLE
// layout the app's BleChannel reads), puts it behind the vendor SDK stand-in (com.ble.ble.BleService)
// and has the Bluetooth LE scan (ShadowLabelScanner) report its advertising. Not app code; tests and runs only.
package stubs.blelabel;

import com.ble.ble.BleService;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.nfclabel.LabelImage;

/**
 * Layout of the BLE label's memory (0x75 reads / 0x7A writes, big-endian):
 * <ul>
 *   <li>0..1023 boot region (BleTempHumDriver): "BTHS" and "1000" (temperature), "1300"
 *       (temperature and humidity) or "1210" (recyclable: records, see writeRecycleRecords), page height 4096 at 8, width at 10, region flag 1 at 14,
 *       block count 1 at 18 (so the page index region is at (1 + 1) * 4096 = 8192, where
 *       BleChannel reads it), slot count 4 at 24 (the first setting page: 4 * 4096 = 16384, where
 *       BleChannel writes a changed setting), BCD time after 28, sensitivity 0.01 at 38, offset
 *       -4685 at 40, humidity scale 0.01 at 44, name length at 290 and name from 292.</li>
 *   <li>8192..9215 page index region: entry 0 = 4, the rest 0xFFFF.</li>
 *   <li>16384.. the setting (ThSetting): size at 0, status word at 4 (TEMP_HUMIDITY: bits 0 and 1
 *       clear), BCD save time after 8, sample interval (minutes) at 18, BCD start time after 20,
 *       low / high temperature limit at 38 / 42 and low / high humidity limit at 46 / 50 (raw
 *       values: value / 0.01 - offset), record start address at 56, alarm flags at 60 (single alarm),
 *       label id at 67, config UUID text at 94, sensor flag at 130, record type at 131 (0x01 T T H H, 0x04 T T), report unit at
 *       134, note length at 180 and the note from 184.</li>
 *   <li>{@link #RECORD_ADDRESS}.. the records: raw temperature (value / 0.01 + 4685), then raw
 *       humidity (value / 0.01) when the label has it, 0xFFFE for no value, ended by FF FF FF FF
 *       on a 4-byte boundary.</li>
 * </ul>
 * Outside the memory: the id (0x7B 0x10, 16 bytes at 4096: 8 ASCII bytes, type 0x03 in byte 15),
 * the firmware info (0x77), the status (0x71 0x02), last record (0x71 0x04), clock (0x71 0x05) and
 * mark points (0x71 0x07), and the advertising the scan reports.
 */
public final class BleLabels {

    public static final int PAGE_HEIGHT = 4096;
    public static final int PAGE_INDEX_ADDRESS = 8192;
    public static final int SETTING_ADDRESS = 16384;
    public static final int RECORD_ADDRESS = 20480;
    public static final int FLASH_SIZE = 64 * PAGE_HEIGHT;
    /** Raw values: temperature = (raw + OFFSET) * SLOPE, humidity = raw * SLOPE. */
    public static final int OFFSET = -4685;
    public static final float SLOPE = 0.01f;

    private BleLabels() {}

    /** The address the n-th label (from 1) is put in range at. */
    public static String address(int n) {
        return String.format("C3:3C:00:00:00:%02X", n);
    }

    /** The BLE label id of an image: the id's two letters, then its digits to six places. */
    public static String labelId(LabelImage image) {
        String id = image.labelId();
        String digits = id.substring(2).replaceAll("\\D", "");
        return id.substring(0, 2) + String.format("%06d", Long.parseLong(digits.isEmpty() ? "0" : digits));
    }

    /**
     * Puts the images in range as BLE labels at address(1), address(2), ...: behind the SDK
     * stand-in, and advertising to the LE scan (ShadowLabelScanner). Returns the labels.
     */
    public static BleService.Label[] inRange(LabelImage... images) {
        BleService.Label[] labels = new BleService.Label[images.length];
        for (int i = 0; i < images.length; i++) {
            labels[i] = label(address(i + 1), images[i]);
            BleService.putLabel(labels[i]);
            advertise(labels[i], images[i]);
        }
        return labels;
    }

    /** Takes the labels out of range again. */
    public static void outOfRange() {
        BleService.clearLabels();
        ADVERTISING.clear();
    }

    /** Has the label advertise (the 0x3CC3 service UUID) to the scan of ShadowLabelScanner. */
    public static void advertise(BleService.Label label, LabelImage image) {
        ADVERTISING.put(label.address, advertisement(label.name, image));
    }

    /** What the labels in range advertise, by address; ShadowLabelScanner reports these. */
    static final Map<String, byte[]> ADVERTISING = new ConcurrentHashMap<>();

    /**
     * The advertising data: flags; the 16-bit service UUID 0x3CC3 (bytes 5..6 C3 3C, what
     * DeviceBle's legacy filter checks); manufacturer data from byte 9 as AdapterBleImpl reads
     * record version 2: work limits at 9, sensor flags at 10, flags at 11, live temperature at 12,
     * humidity at 14, version and battery at 16, id at 18 (two letters, three BCD bytes),
     * label kind at 24, status at 28; then the complete local name.
     */
    public static byte[] advertisement(String name, LabelImage image) {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        byte[] adv = new byte[29 + 2 + nameBytes.length];
        adv[0] = 0x02; adv[1] = 0x01; adv[2] = 0x06;
        adv[3] = 0x03; adv[4] = 0x03; adv[5] = (byte) 0xC3; adv[6] = 0x3C;
        adv[7] = 21; adv[8] = (byte) 0xFF;
        adv[9] = (byte) 0x8C;                                   // works from -40 to 80 °C
        adv[10] = (byte) (image.hasHumidity() ? 0xFC : 0xFE);   // StatusFlags.isReady (two low bits clear): temperature + humidity
        adv[11] = (byte) 0xFF;
        float[] t = image.temperatures();
        int temp = t.length == 0 ? 0xFFFF : Math.round(t[t.length - 1] * 100) + 4685;
        putShort(adv, 12, temp);
        float[] h = image.humidities();
        putShort(adv, 14, h == null || h.length == 0 ? 0xFFFF : Math.round(h[h.length - 1] * 100));
        putShort(adv, 16, 0x2000 | 300);                       // record version 2, 3.00 V
        String id = labelId(image);
        adv[18] = (byte) id.charAt(0);
        adv[19] = (byte) id.charAt(1);
        for (int i = 0; i < 3; i++) {
            adv[20 + i] = (byte) (((id.charAt(2 + 2 * i) - '0') << 4) | (id.charAt(3 + 2 * i) - '0'));
        }
        adv[23] = (byte) 0xFF;
        adv[24] = (byte) 0xC3;                                  // one-off, used
        adv[25] = (byte) 0xFF; adv[26] = (byte) 0xA0; adv[27] = (byte) 0x50;
        adv[28] = 0x55;                                         // recording
        adv[29] = (byte) (nameBytes.length + 1);
        adv[30] = 0x09;
        System.arraycopy(nameBytes, 0, adv, 31, nameBytes.length);
        return adv;
    }

    /** The BLE label holding the image's setting and readings. */
    public static BleService.Label label(String address, LabelImage image) {
        boolean humidity = image.hasHumidity();
        String name = humidity ? "BLE TH " + labelId(image) : "BLE T " + labelId(image);
        byte[] flash = new byte[FLASH_SIZE];
        java.util.Arrays.fill(flash, (byte) 0xFF);
        int[] trips = image.recycleCounts();
        writeBootRegion(flash, trips != null ? "1210" : humidity ? "1300" : "1000", image.startTime, name);
        putShort(flash, PAGE_INDEX_ADDRESS, SETTING_ADDRESS / PAGE_HEIGHT);
        writeSetting(flash, image, humidity);
        int count = trips == null ? writeRecords(flash, image) : writeRecycleRecords(flash, image, trips);

        byte[] id = new byte[16];
        java.util.Arrays.fill(id, (byte) 0xFF);
        byte[] ascii = labelId(image).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ascii, 0, id, 0, 8);
        id[15] = 0x03;

        BleService.Label label = new BleService.Label(address, name, flash, firmwareInfo(image), id);
        float[] t = image.temperatures();
        float last = t.length == 0 ? 20f : t[t.length - 1];
        label.status = new byte[9];
        putShort(label.status, 1, Math.round(last * 100));
        label.status[4] = 0x02;                                 // recording
        label.status[5] = (byte) (count >> 24);
        label.status[6] = (byte) (count >> 16);
        label.status[7] = (byte) (count >> 8);
        label.status[8] = (byte) count;
        label.lastRecord = new byte[5];
        putShort(label.lastRecord, 1, Math.round(last * 100) - OFFSET);
        float[] h = image.humidities();
        if (h != null && h.length > 0) putShort(label.lastRecord, 3, Math.round(h[h.length - 1] * 100));
        else putShort(label.lastRecord, 3, 0xFFFE);
        label.clock = new byte[8];
        System.arraycopy(image.startTime, 0, label.clock, 1, 7);
        label.markPoints = new byte[]{0x00};
        return label;
    }

    private static byte[] firmwareInfo(LabelImage image) {
        byte[] f = image.firmwareInfo.clone();
        f[3] = 0x00;                                            // flash 256 (x 1000 bytes)
        f[4] = (byte) 0xFF;
        f[5] = 0x10;                                            // page size 4096
        f[6] = 0x00;
        f[7] = 0x00;                                            // page count 64
        f[8] = 0x40;
        f[11] = 0x03;                                           // hardware V3.10
        f[12] = 0x10;
        f[15] = (byte) 0x8C;                                    // works from -40 to 80 °C
        return f;
    }

    private static void writeBootRegion(byte[] flash, String version, byte[] startTime, String name) {
        byte[] magic = ("BTHS" + version).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(magic, 0, flash, 0, magic.length);
        putShort(flash, 8, PAGE_HEIGHT);
        putShort(flash, 10, FLASH_SIZE / PAGE_HEIGHT);
        putShort(flash, 12, 0);
        putShort(flash, 14, 1);
        putShort(flash, 16, 1);
        putShort(flash, 18, 1);
        putShort(flash, 20, 2);
        putShort(flash, 22, 1);
        putShort(flash, 24, SETTING_ADDRESS / PAGE_HEIGHT);
        putShort(flash, 26, FLASH_SIZE / PAGE_HEIGHT - 5);
        flash[28] = 0x00;
        System.arraycopy(startTime, 0, flash, 29, 7);
        putShort(flash, 36, 1);
        putShort(flash, 38, 0x0201);                            // 0.01
        putShort(flash, 40, OFFSET);
        putShort(flash, 42, 12500);
        putShort(flash, 44, 0x0201);
        putShort(flash, 46, 0);
        putShort(flash, 48, 10000);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        putShort(flash, 290, n.length);
        System.arraycopy(n, 0, flash, 292, n.length);
    }

    private static void writeSetting(byte[] flash, LabelImage image, boolean humidity) {
        int at = SETTING_ADDRESS;
        byte[] note = ("BLE " + image.labelId()).getBytes(StandardCharsets.UTF_8);
        putShort(flash, at, 184 + note.length);
        putShort(flash, at + 2, 0);
        putShort(flash, at + 4, humidity ? 0xFFFC : 0xFFFF);
        flash[at + 8] = 0x00;
        System.arraycopy(image.startTime, 0, flash, at + 9, 7);
        putShort(flash, at + 16, 0);                            // no start delay
        putShort(flash, at + 18, Math.max(1, image.intervalSeconds / 60));
        flash[at + 20] = 0x00;
        System.arraycopy(image.startTime, 0, flash, at + 21, 7);
        putShort(flash, at + 38, raw(image.lowLimit()));
        putShort(flash, at + 42, raw(image.highLimit()));
        if (humidity) {
            putShort(flash, at + 46, Math.round(image.humidityLow * 100));   // humidity = raw * 0.01
            putShort(flash, at + 50, Math.round(image.humidityHigh * 100));
        }
        putInt(flash, at + 56, RECORD_ADDRESS);
        flash[at + 60] = (byte) 0xFE;                           // alarm flags: single alarm
        byte[] id = image.labelId().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < 27; i++) flash[at + 67 + i] = i < id.length ? id[i] : 0;
        byte[] uuid = UUID.nameUUIDFromBytes(id).toString().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(uuid, 0, flash, at + 94, 36);
        flash[at + 130] = (byte) (humidity ? 0xFF : 0xFC);
        flash[at + 131] = (byte) (humidity ? 0x01 : 0x04);
        flash[at + 134] = (byte) 0xFE;                          // centigrade
        putShort(flash, at + 180, note.length);
        System.arraycopy(note, 0, flash, at + 184, note.length);
    }

    /** Records from RECORD_ADDRESS; returns their count. */
    private static int writeRecords(byte[] flash, LabelImage image) {
        float[] t = image.temperatures();
        float[] h = image.humidities();
        int at = RECORD_ADDRESS;
        for (int i = 0; i < t.length; i++) {
            putShort(flash, at, Float.isNaN(t[i]) ? 0xFFFE : raw(t[i]));
            at += 2;
            if (h != null) {
                putShort(flash, at, Float.isNaN(h[i]) ? 0xFFFE : Math.round(h[i] / SLOPE));
                at += 2;
            }
        }
        // the end marker sits on a 4-byte boundary: a short last word is filled with "no value"
        while (at % 4 != 0) {
            putShort(flash, at, 0xFFFE);
            at += 2;
        }
        return t.length;
    }

    /**
     * A recyclable label's records (version 12): per record (trip, index from 1) a 32-byte entry in
     * the setting page right after the setting's data (index, BCD start time, start and end address
     * of its readings, FF FF FF FF as end while it records, no mark points: FF), read as the app's
     * RecycleSetting and CachedRecord decode them; the readings from RECORD_ADDRESS on, each record's
     * on a 4-byte boundary, the open one ended by FF FF FF FF. Returns the count of readings.
     */
    private static int writeRecycleRecords(byte[] flash, LabelImage image, int[] trips) {
        float[] t = image.temperatures();
        float[] h = image.humidities();
        flash[SETTING_ADDRESS + 136] = (byte) 0xFD;            // reusable
        // set up a minute before its start: the records' folder is named after this time, the
        // label's data file after the start time
        System.arraycopy(LabelImage.bcdPlusMinutes(image.startTime, -1), 0, flash, SETTING_ADDRESS + 9, 7);
        int entry = SETTING_ADDRESS + ((flash[SETTING_ADDRESS] & 0xFF) << 8 | (flash[SETTING_ADDRESS + 1] & 0xFF));
        int at = RECORD_ADDRESS;
        int reading = 0;
        for (int k = 0; k < trips.length; k++) {
            int start = at;
            byte[] time = LabelImage.bcdPlusMinutes(image.startTime, reading * image.intervalSeconds / 60);
            for (int i = 0; i < trips[k]; i++, reading++) {
                putShort(flash, at, raw(t[reading]));
                at += 2;
                if (h != null) {
                    putShort(flash, at, Math.round(h[reading] / SLOPE));
                    at += 2;
                }
            }
            boolean open = k == trips.length - 1;
            flash[entry] = (byte) (k + 1);
            System.arraycopy(time, 0, flash, entry + 1, 7);
            putInt(flash, entry + 8, start);
            putInt(flash, entry + 12, open ? -1 : at);
            entry += 32;
            while (at % 4 != 0) {
                if (open) putShort(flash, at, 0xFFFE);
                at += 2;
            }
        }
        return reading;
    }

    private static int raw(float value) {
        return Math.round(value / SLOPE) - OFFSET;
    }

    private static void putShort(byte[] b, int at, int value) {
        b[at] = (byte) (value >> 8);
        b[at + 1] = (byte) value;
    }

    private static void putInt(byte[] b, int at, int value) {
        putShort(b, at, value >> 16);
        putShort(b, at + 2, value);
    }
}
