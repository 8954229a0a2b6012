package feature

/**
 * What the BLE protocol set the driver speaks supports.
 */
object ProtocolFeatures {
    /**
     * With mark points the BLE labels also answer the last-record command (0x71 0x04), so
     * BleChannel queues that task after the mark-point task, as UsbChannel always does.
     */
    val isMarkPointEnabled: Boolean = true
}
