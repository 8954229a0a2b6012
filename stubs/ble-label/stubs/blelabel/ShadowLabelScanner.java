// Stand-in for the BLE labels' advertising reaching the phone, kept in stubs/: a Robolectric shadow
// of BluetoothLeScanner that adds the labels in range (BleLabels) to the scan results before a scan
// starts; Robolectric's own ShadowBluetoothLeScanner then reports those its filters match. Not app
// code; tests and runs only.
package stubs.blelabel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.ble.ble.BleService;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.List;
import java.util.Map;

/**
 * Register with {@code @Config(shadows = ShadowLabelScanner.class)}. Robolectric's shadow keeps
 * results per scanner, and the app's DeviceBle keeps the adapter it was made with; this one asks
 * BleLabels at each scan, so whichever scanner the app uses sees the labels in range then.
 */
@Implements(BluetoothLeScanner.class)
public class ShadowLabelScanner extends ShadowBluetoothLeScanner {

    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        for (Map.Entry<String, byte[]> ad : BleLabels.ADVERTISING.entrySet()) {
            BleService.Label label = BleService.getLabel(ad.getKey());
            if (label == null) continue;
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(label.address);
            Shadows.shadowOf(device).setName(label.name);
            addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(ad.getValue()), -60, 0L));
        }
        super.startScan(filters, settings, callback);
    }
}
