// Stand-in for an NFC temperature label (a device), kept in stubs/: a Robolectric shadow of
// IsoDep that answers the app's NfcChannel commands from a LabelImage. Not app code.
package stubs.nfclabel;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Register with {@code @Config(shadows = ShadowLabelIsoDep.class)}. {@link #tagFor} makes a Tag
 * (techs IsoDep + Ndef, id = the image's UID) and binds the image to it; {@link #intentFor} wraps
 * it in the ACTION_TECH_DISCOVERED intent Android would deliver. Every reply is read from (and
 * every 0x7A write stored into) the image. connect()/close() are Robolectric's
 * ShadowBasicTagTechnology.
 */
@Implements(IsoDep.class)
public class ShadowLabelIsoDep extends ShadowBasicTagTechnology {

    private static final Map<String, LabelImage> IMAGES = new HashMap<>();

    private Tag tag;
    private boolean ndefSelected;

    public static Tag tagFor(LabelImage image) {
        IMAGES.put(Arrays.toString(image.uid), image);
        return Tag.createMockTag(image.uid,
                new int[]{TagTechnology.ISO_DEP, TagTechnology.NDEF},
                new Bundle[]{new Bundle(), new Bundle()}, 0L);
    }

    public static Intent intentFor(LabelImage image) {
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tagFor(image));
        intent.putExtra(NfcAdapter.EXTRA_ID, image.uid);
        try {
            byte[] file = image.ndefFile;
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                    new NdefMessage[]{new NdefMessage(Arrays.copyOfRange(file, 2, file.length))});
        } catch (android.nfc.FormatException e) {
            throw new IllegalStateException(e);
        }
        return intent;
    }

    @Implementation
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    private LabelImage image() throws IOException {
        LabelImage image = IMAGES.get(Arrays.toString(tag.getId()));
        if (image == null) throw new IOException("Tag was lost.");
        return image;
    }

    /**
     * An exchange takes a few ms over the air; the app's task manager starts its next protocol
     * only once the previous runner has returned, which an instant answer can outrun.
     */
    private static final long EXCHANGE_MS = 3;

    @Implementation
    protected byte[] transceive(byte[] req) throws IOException {
        LabelImage image = image();
        try {
            Thread.sleep(EXCHANGE_MS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        image.requests.add(req.clone());
        int cmd = req[0] & 0xFF;
        switch (cmd) {
            case 0x77:
                return image.firmwareInfo.clone();
            case 0x7B: { // 7B 10 A1 A0 L1 L0: UID space at 4096
                int address = u16(req, 2);
                int length = u16(req, 4);
                byte[] out = new byte[length];
                Arrays.fill(out, (byte) 0xFF);
                int from = address - LabelImage.UID_ADDRESS;
                for (int i = 0; i < length; i++) {
                    int at = from + i;
                    if (at >= 0 && at < image.uidBlocks.length) out[i] = image.uidBlocks[at];
                }
                return out;
            }
            case 0x71:
                return command71(image, req);
            case 0x75: { // 75 A3 A2 A1 A0 L1 L0
                int address = u32(req, 1);
                int length = u16(req, 5);
                if (address < 0 || address + length > image.flash.length) return new byte[]{0x0C};
                return Arrays.copyOfRange(image.flash, address, address + length);
            }
            case 0x7A: { // 7A A3 A2 A1 A0 data...
                int address = u32(req, 1);
                int length = req.length - 5;
                if (address < 0 || address + length > image.flash.length) return new byte[]{0x0C};
                System.arraycopy(req, 5, image.flash, address, length);
                return new byte[]{0x00};
            }
            case 0x00:
                return apdu(image, req);
            default:
                return new byte[]{0x0C};
        }
    }

    private static byte[] command71(LabelImage image, byte[] req) {
        switch (req[1]) {
            case 0x00: // boot: ACK
                return new byte[]{0x00};
            case 0x02: { // status
                byte[] out = new byte[9];
                out[1] = (byte) (image.batteryHundredths >> 8);
                out[2] = (byte) image.batteryHundredths;
                out[3] = (byte) image.mode;
                out[4] = (byte) image.statusCode;
                out[5] = (byte) (image.recordCount >> 24);
                out[6] = (byte) (image.recordCount >> 16);
                out[7] = (byte) (image.recordCount >> 8);
                out[8] = (byte) image.recordCount;
                return out;
            }
            case 0x03: // time sync: store the clock, 00 = sync required
                image.lastTimeSync = Arrays.copyOfRange(req, 2, req.length);
                return new byte[]{0x00};
            case 0x07: { // mark points: count, then 3-byte BE value+1
                int n = Math.min(image.markPoints.length, 10);
                byte[] out = new byte[1 + 3 * n];
                out[0] = (byte) n;
                for (int i = 0; i < n; i++) {
                    int v = image.markPoints[i] + 1;
                    out[1 + 3 * i] = (byte) (v >> 16);
                    out[2 + 3 * i] = (byte) (v >> 8);
                    out[3 + 3 * i] = (byte) v;
                }
                return out;
            }
            default:
                return new byte[]{0x0C};
        }
    }

    /** NFC Forum Type 4: select the NDEF application, select file E104, READ BINARY. */
    private byte[] apdu(LabelImage image, byte[] req) {
        int ins = req[1] & 0xFF;
        if (ins == 0xA4) {
            if (req[2] == 0x04) { // select by AID D2760000850101
                ndefSelected = false;
                return new byte[]{(byte) 0x90, 0x00};
            }
            if (req.length >= 7 && req[5] == (byte) 0xE1 && req[6] == 0x04) {
                ndefSelected = true;
                return new byte[]{(byte) 0x90, 0x00};
            }
            return new byte[]{0x6A, (byte) 0x82};
        }
        if (ins == 0xB0 && ndefSelected) {
            int offset = u16(req, 2);
            int length = req[4] & 0xFF;
            byte[] file = image.ndefFile;
            if (offset + length > file.length) return new byte[]{0x6B, 0x00};
            byte[] out = Arrays.copyOf(Arrays.copyOfRange(file, offset, offset + length), length + 2);
            out[length] = (byte) 0x90;
            out[length + 1] = 0x00;
            return out;
        }
        return new byte[]{0x6D, 0x00};
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }

    private static int u32(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }
}
