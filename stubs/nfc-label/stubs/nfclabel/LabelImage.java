// Stand-in for an NFC temperature label (a device), kept in stubs/: the label's memory image that
// ShadowLabelIsoDep answers the app's NfcChannel commands from. Not app code; tests and runs only.
package stubs.nfclabel;

import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.Arrays;

/**
 * The memory of one NFC temperature label, as the app's NfcChannel reads it.
 *
 * <p>Layout (addresses of the 0x75/0x7A flash space, big-endian throughout):
 * <ul>
 *   <li>0..1023 boot region (app/label/region/BootRegion): "NTHS" "1000", height 1024 at 8,
 *       width 1994 at 10, region flag 1 at 14, block count 1 at 18, slot count 3 at 24,
 *       BCD create time at 28, the calibration the app decodes records and limits with
 *       (temperature = (raw + {@link #TEMP_OFFSET}) * 0.01: sensitivity 0x0201 at 38, offset at
 *       40; humidity = raw * 0.01: scale 0x0201 at 44, low limit 0 at 46), 0xFF filler from 50,
 *       name length at 290, name from 292.</li>
 *   <li>2048..3071 page index region (PageIndexRegion): 512 two-byte entries, entry 0 = 3
 *       (setting block on page 3), the rest 0xFFFF (free).</li>
 *   <li>3072..4095 setting page (page 3), see {@link #writeSetting}.</li>
 *   <li>{@link #RECORD_ADDRESS}.. records: one per logged reading, signed 16-bit raw
 *       temperature (then raw humidity when the sensor has one) as the boot region's calibration
 *       gives them, 0xFFFE for no value, ended by FF FF FF FF on a 4-byte boundary (what
 *       SentinelAddressProtocol stops at).</li>
 * </ul>
 * Outside the flash: the firmware info reply (0x77), the ISO UID cascade blocks (0x7B 0x10 at
 * 4096), the status fields (0x71 0x02), mark points (0x71 0x07) and the Type 4 NDEF file.
 */
public final class LabelImage {

    public static final int FLASH_SIZE = 1994 * 1024;
    public static final int PAGE_INDEX_ADDRESS = 2048;
    public static final int SETTING_PAGE = 3;
    public static final int RECORD_ADDRESS = 4 * 1024;
    /** Raw units: temperature = (raw + TEMP_OFFSET) * RAW_UNIT, humidity = raw * RAW_UNIT. */
    public static final float RAW_UNIT = 0.01f;
    public static final int TEMP_OFFSET = -4685;
    public static final int UID_ADDRESS = 4096;

    public final byte[] flash = new byte[FLASH_SIZE];
    public final byte[] firmwareInfo = new byte[16];
    public final byte[] uid;
    public final byte[] uidBlocks = new byte[15];
    /** Status reply bytes 1-2: the battery voltage in hundredths of a volt (what the app shows as it). */
    public int batteryHundredths;
    public int mode;
    public int statusCode;
    public int recordCount;
    public int[] markPoints = new int[0];
    public byte[] ndefFile;
    /** The 7 BCD bytes of the last 0x71 0x03 time sync, null before one. */
    public byte[] lastTimeSync;
    /** Every request the label received, in order (for tests and runs to see what was sent). */
    public final java.util.List<byte[]> requests = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    final String labelId;
    final float[] temperatures;
    final float[] humidities;
    final float highLimit;
    final float lowLimit;
    /** Humidity alarm limits, %RH. */
    public final float humidityHigh, humidityLow;
    /** Readings per record (trip) of a recyclable label, oldest first; null for a one-off label. */
    final int[] recycleCounts;
    /** Record interval and start time (7 BCD bytes yy yy MM dd HH mm ss) the label was set with. */
    public final int intervalSeconds;
    public final byte[] startTime;

    private LabelImage(Builder b) {
        this.labelId = b.labelId;
        this.temperatures = b.temperatures;
        this.humidities = b.humidities;
        this.highLimit = b.highLimit;
        this.lowLimit = b.lowLimit;
        this.humidityHigh = b.humidityHigh;
        this.humidityLow = b.humidityLow;
        this.recycleCounts = b.recycleCounts;
        this.intervalSeconds = b.intervalMinutes * 60;
        this.startTime = b.createTimeBcd.clone();
        this.uid = b.uid.clone();
        Arrays.fill(flash, (byte) 0xFF);
        writeFirmwareInfo(b);
        writeUidBlocks();
        writeBootRegion(b);
        // page index: setting block 0 on page 3
        putShort(PAGE_INDEX_ADDRESS, SETTING_PAGE);
        writeSetting(b);
        writeRecords();
        batteryHundredths = Math.round(b.batteryVolts * 100);
        statusCode = b.statusCode;
        recordCount = temperatures.length;
        markPoints = b.markPoints.clone();
        NdefMessage message = new NdefMessage(NdefRecord.createUri(b.uri));
        byte[] msg = message.toByteArray();
        ndefFile = new byte[msg.length + 2];
        ndefFile[0] = (byte) (msg.length >> 8);
        ndefFile[1] = (byte) msg.length;
        System.arraycopy(msg, 0, ndefFile, 2, msg.length);
    }

    public boolean hasHumidity() {
        return humidities != null;
    }

    /** The tag id TagIdProtocol makes of the UID: 0x80 then UID bytes 2..6. */
    public byte[] tagId() {
        byte[] id = new byte[6];
        id[0] = (byte) 0x80;
        System.arraycopy(uid, 2, id, 1, 5);
        return id;
    }

    public String labelId() {
        return labelId;
    }

    public float[] temperatures() {
        return temperatures.clone();
    }

    public float[] humidities() {
        return humidities == null ? null : humidities.clone();
    }

    public float highLimit() {
        return highLimit;
    }

    public float lowLimit() {
        return lowLimit;
    }

    /** Readings per record of a recyclable label (the last record still open), null for one-off. */
    public int[] recycleCounts() {
        return recycleCounts == null ? null : recycleCounts.clone();
    }

    private void writeFirmwareInfo(Builder b) {
        byte[] f = firmwareInfo;
        f[0] = 0x0A;            // TypeA
        f[1] = 1;
        f[2] = 2;
        f[3] = (byte) (1994 >> 8); // flash KiB
        f[4] = (byte) 1994;
        f[5] = 0x04;            // page size 1024
        f[6] = 0x00;
        f[7] = (byte) (1994 >> 8); // page count
        f[8] = (byte) 1994;
        f[9] = 0x01;            // firmware V1.a
        f[10] = 0x0A;
        // hardware "V4.10": the setting reads it as the number 4.10 (AbstractLabelSetting.computeStartTime)
        f[11] = 0x04;
        f[12] = 0x10;
        // StatusFlags.isReady (the two low bits clear) reads as TEMP_RH, so a temp-only label sets bit 0
        f[13] = (byte) (hasHumidityOf(b) ? 0x00 : 0x01);
        f[14] = 0x00;           // ModeFlags.isActive: bit 0 clear = calibrated
        f[15] = 0x6A;           // the sensor's working range: 60 and -20 °C
    }

    private static boolean hasHumidityOf(Builder b) {
        return b.humidities != null;
    }

    private void writeUidBlocks() {
        byte[] u = uid;
        byte[] blk = uidBlocks;
        blk[0] = (byte) 0x88;
        blk[1] = u[0];
        blk[2] = u[1];
        blk[3] = u[2];
        blk[4] = (byte) (0x88 ^ u[0] ^ u[1] ^ u[2]);
        blk[5] = u[3];
        blk[6] = u[4];
        blk[7] = u[5];
        blk[8] = u[6];
        blk[9] = (byte) (u[3] ^ u[4] ^ u[5] ^ u[6]);
        Arrays.fill(blk, 10, 15, (byte) 0x00);
    }

    private void writeBootRegion(Builder b) {
        byte[] magic = {'N', 'T', 'H', 'S', '1', '0', '0', '0'};
        System.arraycopy(magic, 0, flash, 0, magic.length);
        putShort(8, 1024);
        putShort(10, 1994);
        putShort(12, 0);
        putShort(14, 1);
        putShort(16, 1);
        putShort(18, 1);
        putShort(20, 2);
        putShort(22, 1);
        putShort(24, 3);
        putShort(26, 1991);
        System.arraycopy(b.createTimeBcd, 0, flash, 28, b.createTimeBcd.length);
        putShort(38, 513);
        putShort(40, TEMP_OFFSET);
        putShort(42, 12500);
        putShort(44, 513);
        putShort(46, 0);
        putShort(48, 10000);
        byte[] name = b.name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        putShort(290, name.length);
        System.arraycopy(name, 0, flash, 292, name.length);
    }

    /**
     * The setting block on page 3 as the app reads it (the boot magic "NTHS" makes SettingFactory
     * pick app/label/region/NfcSetting; nfc/NfcLabelSetting and AbstractLabelSetting take its
     * fields): total length at 0, status word at 4 (bits 0 and 1 clear: temperature and humidity),
     * control word at 6 (start by button), BCD time of the first record after 8, start delay
     * minutes at 16, interval at 18, BCD start time after 20 (it names the label's data file),
     * stop-mode word at 36, low temperature limit at 38, high humidity limit at 40, interval
     * minutes at 46 (what the app's statistics take), alarm delay at
     * 48, high temperature limit at 50, low humidity limit at 54 (limits in raw units), record
     * start address (capacity) at 56, configuration id at 74, alarm flags at 110 (single alarm),
     * report language at 113 (English), name at 114, sensor byte at 141 (0xFF: temperature and
     * humidity), record layout at 142 (0x04 two-byte temperature, 0x01 temperature + humidity),
     * append length at 171 and the append info (JSON of company and waybill) from 175.
     */
    private void writeSetting(Builder b) {
        int at = SETTING_PAGE * 1024;
        byte[] append = b.appendInfo.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        putShort(at, 175 + append.length);
        putShort(at + 4, hasHumidityOf(b) ? 0x0000 : 0x0003);
        putShort(at + 6, 0x0000);
        // The app takes the time at 9 as the first record's (record i at it + i * interval, the
        // start shown is it less the delay); the one at 20 names the data file, so it stays the start.
        System.arraycopy(bcdPlusMinutes(b.createTimeBcd, b.delayMinutes), 0, flash, at + 9, 7);
        putShort(at + 16, b.delayMinutes);
        putShort(at + 18, b.intervalMinutes);
        System.arraycopy(b.createTimeBcd, 0, flash, at + 21, 7);
        putShort(at + 36, 0x0003);
        putShort(at + 38, rawTemperature(b.lowLimit));
        putShort(at + 40, rawHumidity(b.humidityHigh));
        putShort(at + 42, rawTemperature(b.highLimit));
        putShort(at + 46, b.intervalMinutes);
        putShort(at + 48, 0);
        putShort(at + 50, rawTemperature(b.highLimit));
        putShort(at + 54, rawHumidity(b.humidityLow));
        putInt(at + 56, RECORD_ADDRESS);
        byte[] config = java.util.UUID.nameUUIDFromBytes(b.labelId.getBytes()).toString().getBytes();
        System.arraycopy(config, 0, flash, at + 74, config.length);
        flash[at + 110] = (byte) 0xFE;
        flash[at + 113] = (byte) 0xFD;
        byte[] id = b.labelId.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        for (int i = 0; i < 27; i++) flash[at + 114 + i] = i < id.length ? id[i] : 0;
        flash[at + 141] = (byte) (hasHumidityOf(b) ? 0xFF : 0x00);
        flash[at + 142] = (byte) (hasHumidityOf(b) ? 0x01 : 0x04);
        putShort(at + 171, append.length);
        System.arraycopy(append, 0, flash, at + 175, append.length);
    }

    /** 7 BCD bytes yy yy MM dd HH mm ss moved on by the given minutes. */
    public static byte[] bcdPlusMinutes(byte[] bcd, int minutes) {
        int[] v = new int[7];
        for (int i = 0; i < 7; i++) v[i] = ((bcd[i] >> 4) & 0x0F) * 10 + (bcd[i] & 0x0F);
        java.time.LocalDateTime t = java.time.LocalDateTime.of(v[0] * 100 + v[1], v[2], v[3], v[4], v[5], v[6])
                .plusMinutes(minutes);
        int[] out = {t.getYear() / 100, t.getYear() % 100, t.getMonthValue(), t.getDayOfMonth(), t.getHour(), t.getMinute(), t.getSecond()};
        byte[] r = new byte[7];
        for (int i = 0; i < 7; i++) r[i] = (byte) ((out[i] / 10) << 4 | out[i] % 10);
        return r;
    }

    void putInt(int address, int value) {
        putShort(address, value >> 16);
        putShort(address + 2, value);
    }

    private void writeRecords() {
        int width = hasHumidity() ? 4 : 2;
        int at = RECORD_ADDRESS;
        for (int i = 0; i < temperatures.length; i++) {
            putShort(at, Float.isNaN(temperatures[i]) ? 0xFFFE : rawTemperature(temperatures[i]));
            if (hasHumidity()) putShort(at + 2, Float.isNaN(humidities[i]) ? 0xFFFE : rawHumidity(humidities[i]));
            at += width;
        }
        // end marker on a 4-byte boundary
        int end = (at + 3) / 4 * 4;
        for (int i = at; i < end + 4; i++) flash[i] = (byte) 0xFF;
    }

    private static int rawTemperature(float celsius) {
        return Math.round(celsius / RAW_UNIT) - TEMP_OFFSET;
    }

    private static int rawHumidity(float percent) {
        return Math.round(percent / RAW_UNIT);
    }

    void putShort(int address, int value) {
        flash[address] = (byte) (value >> 8);
        flash[address + 1] = (byte) value;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Makes an image from a setting and the readings the firmware would have logged. */
    public static final class Builder {
        String labelId = "QL0001";
        String name = "NFC Temperature";
        Uri uri = Uri.parse("http://www.vendor.example/app/label.apk");
        byte[] uid = {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66};
        byte[] createTimeBcd = {0x20, 0x26, 0x12, 0x16, 0x08, 0x00, 0x00};
        int intervalMinutes = 10;
        int delayMinutes = 1;
        float highLimit = 8f;
        float lowLimit = 2f;
        float humidityHigh = 80f;
        float humidityLow = 20f;
        String appendInfo = "{\"cName\":\"Quadaria Cold Chain\",\"wbNB\":\"WB-0001\"}";
        float[] temperatures = new float[0];
        float[] humidities;
        float batteryVolts = 3.0f;
        int statusCode = 0;
        int[] markPoints = new int[0];
        int[] recycleCounts;

        public Builder labelId(String id) { labelId = id; return this; }
        public Builder name(String n) { name = n; return this; }
        public Builder uri(String u) { uri = Uri.parse(u); return this; }
        public Builder uid(byte[] u) { uid = u; return this; }
        /** When the label was started, as 7 BCD bytes (GMT+8): yy yy MM dd HH mm ss. */
        public Builder startTime(byte[] bcd) { createTimeBcd = bcd; return this; }
        public Builder intervalMinutes(int m) { intervalMinutes = m; return this; }
        /** Temperature alarm limits, °C. */
        public Builder limits(float high, float low) { highLimit = high; lowLimit = low; return this; }
        /** Humidity alarm limits, %RH. */
        public Builder humidityLimits(float high, float low) { humidityHigh = high; humidityLow = low; return this; }
        /** The setting's append info (LabelConfig.AppendInfo JSON: company, waybill, ...). */
        public Builder appendInfo(String json) { appendInfo = json; return this; }
        public Builder temperatureOnly(float... temps) { temperatures = temps; humidities = null; return this; }
        public Builder temperatureHumidity(float[] temps, float[] hums) { temperatures = temps; humidities = hums; return this; }
        public Builder batteryVolts(float v) { batteryVolts = v; return this; }
        /** 0 STOP, 3 READY, 1/2 RECORDING (StatusProtocolImpl strict mapping). */
        public Builder status(int code) { statusCode = code; return this; }
        public Builder markPoints(int... points) { markPoints = points; return this; }
        /**
         * A recyclable label (as a BLE label: BleLabels gives it a version 12 boot region): its
         * readings are split into records (trips) of these counts, the last one still recording.
         */
        public Builder recycled(int... readingsPerRecord) { recycleCounts = readingsPerRecord; return this; }
        public LabelImage build() { return new LabelImage(this); }
    }

    // ---- sample images ----

    /** Cold chain, 2..8 °C, 10 min interval, every reading within limits. */
    public static LabelImage coldChain() {
        return builder().labelId("QL0001").limits(8f, 2f).intervalMinutes(10)
                .temperatureOnly(4.0f, 4.5f, 5.0f, 5.2f, 4.8f, 4.1f, 3.9f, 4.3f)
                .build();
    }

    /** Cold chain, 2..8 °C, with three readings above 8 °C and one below 2 °C. */
    public static LabelImage coldChainExcursion() {
        return builder().labelId("QL0002").uid(new byte[]{0x04, 0x12, 0x23, 0x34, 0x45, 0x56, 0x67})
                .limits(8f, 2f).intervalMinutes(10)
                .temperatureOnly(5.0f, 6.5f, 8.6f, 9.4f, 10.1f, 7.2f, 1.5f, 4.0f)
                .markPoints(2)
                .build();
    }

    /**
     * A recyclable cold chain label (BLE), 2..8 °C, 10 min interval, used for three trips: 3
     * readings, then 4 (one above 8 °C), then 2 in the trip still recording.
     */
    public static LabelImage coldChainRecycled() {
        return builder().labelId("QL0004").uid(new byte[]{0x04, 0x14, 0x25, 0x36, 0x47, 0x58, 0x69})
                .limits(8f, 2f).intervalMinutes(10)
                .temperatureOnly(4.0f, 4.4f, 5.1f, 6.0f, 8.8f, 7.1f, 5.5f, 3.2f, 3.6f)
                .recycled(3, 4, 2)
                .build();
    }

    /** Room storage with humidity, 10..30 °C and 30..60 %RH. */
    public static LabelImage roomTemperatureHumidity() {
        return builder().labelId("QL0003").uid(new byte[]{0x04, 0x13, 0x24, 0x35, 0x46, 0x57, 0x68})
                .limits(30f, 10f).humidityLimits(60f, 30f).intervalMinutes(5)
                .temperatureHumidity(new float[]{21.5f, 22.0f, 22.4f, 23.1f, 22.8f},
                        new float[]{45.0f, 46.5f, 47.0f, 48.2f, 47.5f})
                .build();
    }
}
