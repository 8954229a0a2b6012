package app.util2

/**
 * The BLE MTU shared by the device, which negotiates it, and the BLE channel, which sizes its
 * frames by it. Before a negotiation it holds the MTU the device asks for.
 */
object MtuHolder {
    /** ATT header of every notification and write. */
    private const val ATT_HEADER = 3
    /** Frame head byte (0x02) before each read reply. */
    private const val READ_OVERHEAD = 1
    /** Frame head, operation code and 4 address bytes before each write payload. */
    private const val WRITE_OVERHEAD = 6

    @Volatile
    private var mtu = 185

    @JvmStatic
    fun getMtu(): Int = mtu

    @JvmStatic
    fun setMtu(value: Int) {
        mtu = value
    }

    /** Most data bytes one read reply can carry. */
    @JvmStatic
    fun maxChunkSize(): Int = mtu - ATT_HEADER - READ_OVERHEAD

    /** Most data bytes one write frame can carry. */
    @JvmStatic
    fun maxWriteSize(): Int = mtu - ATT_HEADER - WRITE_OVERHEAD
}
