/*
 * Decodes a Bluetooth advertisement record byte array into the label state that AdapterBle
 * exposes, and carries that state through Android Parcels. Every constructor stores the raw
 * records and then calls decode. decode reads a layout version from byte 16 and hands the array to
 * decodeBasicRecord, decodeVersionedRecord or decode3Cydiance, and layout 4 also runs
 * decode4ScreenCharacter. The decoders fill shared fields that the getters return unchanged. Only
 * address, name, records, RSSI and the OAD flag go into a Parcel, so every decoded field is
 * rebuilt by decoding the records again when the Parcel is read.
 */
package com.quadaria.label.driver.impl.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.quadaria.label.driver.impl.channel.protocol.contract.FirmwareInfoProtocol;
import com.quadaria.label.driver.label.FirmwareInfo;
import com.quadaria.label.driver.label.ble.AdapterBle;

import app.label.session.LabelIdentifierImpl;
import app.util2.BcdCalendarCodec;
import app.util2.BigEndianBytes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * BluetoothDevice引用{@link #mAddress}
 */
public class AdapterBleImpl implements AdapterBle {
    private final String       mAddress;
    private       String       mName;
    private       int          mRssi;
    private       boolean      mOadSupported = false;
    private       byte[]       mRecords;
    private       boolean      mIsTempNormal;
    private       boolean      mIsRhNormal;
    /**
     * Stays null when the record carries the all-ones no-reading marker, and in layouts 0 and 15,
     * which never set it.
     */
    private       Float        mTemp;
    private       Integer      mRh;
    private       float        tempWorkLimitedUp;
    private       float        tempWorkLimitedDown;
    private       float        power         = 0;
    /**
     * Raw byte 28 in the basic and versioned layouts; in layouts 3 and 4 it is derived from flag
     * bits instead.
     */
    private       byte         mStatus;
    private       String       mLabelId;
    private       boolean      mIsRecordingStatus;
    private       boolean      mIsOneOffLabel;
    private       boolean      mIsUnusedLabel;
    private       boolean      mIsHasBootBtn;
    private       boolean      mIsLcdDevice  = false;
    private       boolean      mIsBcdId      = false;
    private       boolean      mIsAttachableExternalSensor = false;
    /**
     * The four custom limits are only written by decode3Cydiance; other layouts leave them at 0.
     */
    private       float        mCustomTempWorkLimitUp;
    private       float        mCustomTempWorkLimitDown;
    private       int          mCustomLabelRhWorkLimitUp;
    private       int          mCustomLabelRhWorkLimitDown;
    private FirmwareInfo.SensorType sensorType;

    @SuppressLint("MissingPermission")
    public AdapterBleImpl(BluetoothDevice device, int rssi, byte[] records) {
        mName = device.getName();
        if (null == mName) {
            mName = "";
        }

        mAddress = device.getAddress();
        mRssi = rssi;
        mRecords = records;
        decode(mRecords);
    }

    /**
     * Builds an adapter from bytes alone, with an empty name and address and RSSI -1.
     */
    @VisibleForTesting
    public AdapterBleImpl(byte[] records) {
        mName = "";
        mAddress = "";
        mRssi = -1;
        mRecords = records;
        decode(mRecords);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeString(mName);
        dest.writeByteArray(mRecords);
        dest.writeInt(mRssi);
        dest.writeByte((byte) (mOadSupported ? 0x01 : 0x00));
    }

    /**
     * Reads the fields back in writeToParcel's order, then re-derives everything else by decoding.
     */
    protected AdapterBleImpl(Parcel in) {
        super();

        mAddress = in.readString();
        mName = in.readString();
        mRecords = in.createByteArray();
        mRssi = in.readInt();
        mOadSupported = in.readByte() != 0x00;

        decode(mRecords);
    }

    /**
     * Decodes layouts 0 and 15. The id is BCD from bytes 9-11, and the work limits are fixed at 80
     * and -40. Temperature, humidity and the external-sensor flag are never set here.
     */
    private void decodeBasicRecord(byte[] records) {
        byte[] tmp = new byte[3];
        System.arraycopy(records, 9, tmp, 0, tmp.length);
        mLabelId = BcdCalendarCodec.bcd2Str(tmp, 0);
        byte temp = records[26];
        byte rh = records[27];
        if (records[16] == (byte) 0xFF && records[17] == (byte) 0xFF) {
            power = 0;
        } else {
            // The top 4 bits of byte 16 hold the version, so only 12 bits count, e.g. 0x01 0x2C
            // gives 300, so 3.00. 0xFFFF gives 0.
            power = (BigEndianBytes.readUnsignedShort(records, 16) & 0x0FFF) / 100f;
        }
        mStatus = records[28];
        // Only an exact 0xA0 in byte 26 counts as normal temperature, and only 0x50 in byte 27 as
        // normal humidity.
        mIsTempNormal = (temp == (byte) 0xA0);
        mIsRhNormal = (rh == (byte) 0x50);
        // Status bytes 0x55 and 0xFF both count as recording.
        mIsRecordingStatus = mStatus == 0x55 || mStatus == (byte) 0xFF;
        // In byte 24, 0xC3 sets one-off only, 0xC0 sets one-off and unused, and any other value
        // sets unused only.
        byte label = records[24];
        if (label == (byte) 0xC3) {
            mIsOneOffLabel = true;
            mIsUnusedLabel = false;
        } else if (label == (byte) 0xC0) {
            mIsOneOffLabel = true;
            mIsUnusedLabel = true;
        } else {
            mIsOneOffLabel = false;
            mIsUnusedLabel = true;
        }
        sensorType = parseSensorType(records[10]);
        mIsHasBootBtn = new FirmwareInfoProtocol.ModeFlags(records[11]).isActive();
        tempWorkLimitedUp = 80;
        tempWorkLimitedDown = -40;
    }

    /**
     * Returns TEMP_RH when byte 10's status flags report ready, otherwise TEMP.
     */
    private FirmwareInfo.SensorType parseSensorType(byte statusFlags) {
        var flags = new FirmwareInfoProtocol.StatusFlags(statusFlags);
        if (flags.isReady()) {
            return FirmwareInfo.SensorType.TEMP_RH;
        } else {
            return FirmwareInfo.SensorType.TEMP;
        }
    }

    /**
     * Decodes layouts 1, 2 and 5-14. The id comes from bytes 18-22, formatted as a tag code for
     * version 2 and as BCD otherwise.
     */
    private void decodeVersionedRecord(byte[] records, int version ){
        byte[] tmp = new byte[5];
        System.arraycopy(records, 18, tmp, 0, tmp.length);

        if (version == 2) {
            mLabelId = LabelIdentifierImpl.Companion.formatTagCode(tmp);
        } else {
            mLabelId = BcdCalendarCodec.bcd2Str(tmp, 0);
        }


        byte temp = records[26];
        byte rh = records[27];
        if (records[16] == (byte) 0xFF && records[17] == (byte) 0xFF) {
            power = 0;
        } else {
            power = (BigEndianBytes.readUnsignedShort(records, 16) & 0x0FFF) / 100f;
        }
        mStatus = records[28];
        mIsTempNormal = (temp == (byte) 0xA0);
        mIsRhNormal = (rh == (byte) 0x50);
        mIsRecordingStatus = mStatus == 0x55 || mStatus == (byte) 0xFF;
        byte label = records[24];
        if (label == (byte) 0xC3) {
            mIsOneOffLabel = true;
            mIsUnusedLabel = false;
        } else if (label == (byte) 0xC0) {
            mIsOneOffLabel = true;
            mIsUnusedLabel = true;
        } else {
            mIsOneOffLabel = false;
            mIsUnusedLabel = true;
        }
        sensorType = parseSensorType(records[10]);
        mIsHasBootBtn = new FirmwareInfoProtocol.ModeFlags(records[11]).isActive();
        // A clear bit 0x10 in byte 11 means an external sensor can be attached.
        mIsAttachableExternalSensor = (records[11] & 0x10) != 0x10;
        //工作温度上下限
        if (records[9] == (byte) 0xFF) {
            tempWorkLimitedUp = 80;
            tempWorkLimitedDown = -40;
        } else {
            // The high nibble is the upper limit in tens. Bits 2-0 are the lower limit in tens,
            // and bit 3 negates it. For example, 0x6C gives 60 and -40.
            tempWorkLimitedUp = ((records[9] >> 4) & 0x0F) * 10;
            tempWorkLimitedDown = (records[9] & 0x07) * 10 * ((records[9] & 0x08) > 0 ? -1 : 1);
        }

        if (records[12] == (byte) 0xFF && records[13] == (byte) 0xFF) {
            mTemp = null;
        } else {
            // Reads an unsigned big-endian value from bytes 12-13, subtracts 4685 and scales to
            // hundredths. For example, 0x1D4D (7501) gives 28.16.
            mTemp = (BigEndianBytes.readUnsignedShort(records, 12) - 4685) / 100f;
        }
        if (records[14] == (byte) 0xFF && records[15] == (byte) 0xFF) {
            mRh = null;
        } else {
            // Bytes 14-15 hold humidity in hundredths, and the cast truncates it to whole units.
            // For example, 0x1388 (5000) gives 50.
            mRh = (int) (BigEndianBytes.readUnsignedShort(records, 14) / 100f);
        }
    }

    void decode(byte[] records) {
        // 记录格式版本取自第16字节高4位
        int rcdVersion = records[16] >> 4 & 0x0F;
        switch (rcdVersion) {
            case 0:
                decodeBasicRecord(records);
                break;
            case 1:
            case 2:
                decodeVersionedRecord(records, rcdVersion);
                break;
            case 3:
                decode3Cydiance(records,true);
                break;
            case 4:
                decode3Cydiance(records,false);
                decode4ScreenCharacter(records);
                break;
            case 15:
                decodeBasicRecord(records);
                break;
            default:
                decodeVersionedRecord(records, rcdVersion);
        }

        // Only layouts 0, 1 and 15 set the BCD-id flag; in every other layout it keeps its false
        // default.
        if (rcdVersion == 0 || rcdVersion == 15 || rcdVersion == 1) {
            mIsBcdId = true;
        }
    }
    /**
     * Decodes layouts 3 (ff true) and 4 (ff false). Bytes 9-11 and the 32-bit word at bytes 12-15
     * are bit-packed, and no byte beyond 24 is read.
     */
    void decode3Cydiance(byte[] records,boolean ff) {

        // 工作温度上下限
        if (records[9] == (byte) 0xFF) {
            tempWorkLimitedUp = 80;
            tempWorkLimitedDown = -40;
        } else {
            tempWorkLimitedUp = ((records[9] >> 4) & 0x0F) * 10;
            tempWorkLimitedDown = (records[9] & 0x07) * 10 * ((records[9] & 0x08) > 0 ? -1 : 1);
        }

        //标签功能of传感器类型
        int commandsAndSensors = records[10] & 0xFF;
        // Byte 10 splits into health bits 7-5, label-type bits 4-3 and sensor bits 2-0.
        byte temp =(byte)(commandsAndSensors & 0xE0);
        byte label =(byte)(commandsAndSensors & 0x18);
        byte sensor =(byte)(commandsAndSensors & 0x07);
        //温湿度是否正常
        if (temp == (byte) 0x80||temp==(byte)0x00) {
            mIsTempNormal = true;
            mIsRhNormal = true;
        }else if (temp == (byte) 0xE0) {
            mIsTempNormal = false;
            mIsRhNormal = false;
        }else if (temp == (byte) 0xC0){
            mIsTempNormal = false;
            mIsRhNormal = true;
        }else if (temp == (byte) 0xA0){
            mIsTempNormal = true;
            mIsRhNormal = false;
        }
        //标签类型
        if (label == (byte) 0x18) {
            mIsOneOffLabel = false;
            mIsUnusedLabel = false;
        }else if (label == (byte) 0x10){
            mIsOneOffLabel = false;
            mIsUnusedLabel = true;
        }else if(label == (byte) 0x08){
            mIsOneOffLabel = true;
            mIsUnusedLabel = true;
        }else {
            mIsOneOffLabel = true;
            mIsUnusedLabel = false;
        }
        //传感器类型
        if(sensor == (byte) 0x06){
            sensorType = FirmwareInfo.SensorType.TEMP;
        }else {
            sensorType = FirmwareInfo.SensorType.TEMP_RH;
        }
        //标签状态
        int flags = records[11] & 0xFF;
        // Bits 7-6 of byte 11 map onto the status codes used by the other layouts: 0x00 gives
        // 0xAA, 0x40 gives 0x33, 0x80 gives 0x55, and 0xC0 gives 0xCC. 0x55 is the only recording
        // case here.
        byte fs =(byte)(flags & 0xC0);
        if (fs == 0x00){
            mStatus = (byte)0xAA;
            mIsRecordingStatus =false;
        }else if (fs==(byte)0x40){
            mStatus=0x33;
            mIsRecordingStatus =false;
        }else if(fs==(byte)0x80){
            mStatus = (byte)0x55;
            mIsRecordingStatus = true;
        }else{
            mStatus = (byte)0xCC;
            mIsRecordingStatus = false;
        }

        //自定义按键
        byte btnCount =(byte)(flags & 0x07);
        mIsHasBootBtn= btnCount == (byte) 0x06;
        //外置传感器
        mIsAttachableExternalSensor=(records[11] & 16) != 16;

        //实时温度
        int sign;
        // Bit 31 of the word at bytes 12-15 is the sign, and bits 30-21 are the magnitude in
        // tenths of a degree.
        if ((byte)(records[12]&(byte)0x80) == (byte)0x80) {
            sign = -1;
        } else {
            sign = 1;
        }
        // All ten magnitude bits set means there is no reading. For example, word 0x83200000 gives
        // magnitude 25, so -2.5, and with ff true that becomes -41.4 + 2.5 = -38.9.
        int tempbit = (BigEndianBytes.readInt(records, 12)&0x7FE00000);
        if(tempbit == 0x7FE00000){
            mTemp= null;
        }else {
            mTemp = (tempbit >> 21) / 10f * sign;
            if (sign < 0 && ff) {
                // Only layout 3 (ff true) remaps negative readings this way, kept to tenths of a
                // degree like the reading itself.
                mTemp = Math.round((-41.4f - mTemp) * 10) / 10f;
            }
        }
        //实时湿度
        int rhbit =(BigEndianBytes.readInt(records, 12)& 0x1FC000);
        if(rhbit == 0x1FC000){
            mRh=null;
        }else {
            mRh = (rhbit >> 14 );
        }

        //自定义参数
        mCustomLabelRhWorkLimitUp = ((BigEndianBytes.readInt(records, 12) & 0x3F80) >> 7);
        if (mCustomLabelRhWorkLimitUp >100){
            mCustomLabelRhWorkLimitUp = 100;
        }
        mCustomLabelRhWorkLimitDown = (BigEndianBytes.readInt(records, 12) & 0x07F);
        if (mCustomLabelRhWorkLimitDown >100){
            mCustomLabelRhWorkLimitDown = 100;
        }
        //power
        if (records[16] == (byte) 0xFF && records[17] == (byte) 0xFF) {
            power = 0;
        } else {
            power = (BigEndianBytes.readUnsignedShort(records, 16) & 0x0FFF) / 100f;
        }
        byte[] tmp = new byte[5];
        System.arraycopy(records, 18, tmp, 0, tmp.length);
        // In these layouts the id always uses the prefixed format from bytes 18-22.
        mLabelId = LabelIdentifierImpl.Companion.formatPrefixedCode(tmp);

        // Bytes 23 and 24 are sign-magnitude custom temperature limits: bit 7 is the sign and bits
        // 6-0 are whole degrees. For example, 0x8A gives -10.
        if ((records[23] & (byte)0x80)== (byte)0x80) {
            sign = -1;
        } else {
            sign = 1;
        }
        int sign1;
        if ((records[24] & (byte)0x80)== (byte)0x80) {
            sign1 = -1;
        } else {
            sign1 = 1;
        }

        mCustomTempWorkLimitUp = (records[23] & (byte)0x7F) * sign ;
        // A limit outside -40..80 is replaced by that side's default, 80 for the upper limit and
        // -40 for the lower.
        if( mCustomTempWorkLimitUp >80||mCustomTempWorkLimitUp<-40){
            mCustomTempWorkLimitUp = 80;
        }
        mCustomTempWorkLimitDown = (records[24] & (byte)0x7F) * sign1;
        if( mCustomTempWorkLimitDown >80||mCustomTempWorkLimitDown<-40){
            mCustomTempWorkLimitDown = -40;
        }
    }
    /**
     * Used only for layout 4: bits 5-3 of byte 11 equal to 6 (byte 11 & 0x38 == 0x30) mark an LCD
     * device. Every other layout leaves the flag false.
     */
    void decode4ScreenCharacter(byte[] records) {
        //显示屏标识
        int flags = records[11] & 0xFF;
        byte btnCount =(byte)((flags&0x38) >> 3);
        mIsLcdDevice= btnCount == (byte) 0x06;
    }
    @Override
    @NonNull
    public String getAddress() {
        return mAddress;
    }

    @Override
    @NonNull
    public String getName() {
        return mName;
    }

    @Override
    public int getRssi() {
        return mRssi;
    }

    /**
     * Returns the raw byte 28 in the basic and versioned layouts, or one of 0xAA, 0x33, 0x55 and
     * 0xCC in layouts 3 and 4.
     */
    @Override
    public byte getLabelStatus() {
        return mStatus;
    }

    @Override
    public boolean isTempNormal() {
        return mIsTempNormal;
    }

    public boolean isBcdId() {
        return mIsBcdId;
    }

    @Override
    public boolean isRhNormal() {
        return mIsRhNormal;
    }

    /**
     * Stays 80 (and -40 for the lower limit) when byte 9 is 0xFF, and always in layouts 0 and 15.
     */
    @Override
    public float getLabelTempWorkLimitedUp() {
        return tempWorkLimitedUp;
    }

    @Override
    public float getLabelTempWorkLimitedDown() {
        return tempWorkLimitedDown;
    }

    @Override
    public float getPower() {
        return power;
    }

    @Override
    public @Nullable Float getTemp() {
        return mTemp;
    }

    @Override
    public @Nullable Integer getRh() {
        return mRh;
    }

    @NonNull
    @Override
    public String getLabelId() {
        return mLabelId;
    }

    @Override
    public boolean isRecordingStatus() {
        return mIsRecordingStatus;
    }

    @Override
    public boolean isOneOffLabel() {
        return mIsOneOffLabel;
    }

    @Override
    public boolean isUnusedLabel() {
        return mIsUnusedLabel;
    }

    @Override
    public boolean isHasBootButton() {
        return mIsHasBootBtn;
    }

    @Override
    public boolean isAttachableExternalSensor() {
        return mIsAttachableExternalSensor;
    }

    @Override
    public float getCustomTempWorkLimitedUp() {
        return mCustomTempWorkLimitUp;
    }

    @Override
    public float getCustomTempWorkLimitedDown() {
        return mCustomTempWorkLimitDown;
    }

    /**
     * The custom humidity limits are stored as whole numbers from 0 to 100 and widened to float
     * here.
     */
    @Override
    public float getCustomRhWorkLimitedUp() {
        return mCustomLabelRhWorkLimitUp;
    }

    @Override
    public float getCustomRhWorkLimitedDown() {
        return mCustomLabelRhWorkLimitDown;
    }

    /**
     * Every decoder branch assigns a sensor type, so this is non-null once construction finishes.
     */
    @Override
    @NotNull
    public FirmwareInfo.SensorType getSensorType() {
        return sensorType;
    }

    @Override
    public boolean isLcdDevice(){return mIsLcdDevice;}

    /**
     * Android's Parcel machinery uses this creator, which goes through the Parcel constructor so
     * decoding runs again.
     */
    public static final Parcelable.Creator<AdapterBleImpl> CREATOR = new Parcelable.Creator<AdapterBleImpl>() {
        @Override
        public AdapterBleImpl createFromParcel(Parcel in) {
            return new AdapterBleImpl(in);
        }

        @Override
        public AdapterBleImpl[] newArray(int size) {
            return new AdapterBleImpl[size];
        }
    };
}
