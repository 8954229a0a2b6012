package com.quadaria.label.driver.impl.channel.protocol.contract

/**
 * Base of the USB protocols (BufferedProtocol2 and below): a protocol whose data travels in
 * blocks of the label's USB disk. [columns] is the number of blocks the whole transfer spans and
 * [rows] the number of blocks one command moves; BufferedProtocol gives them their byte widths
 * from the buffer size. A plain command (status, boot, firmware info, …) moves no blocks, so
 * everything here is 0 unless a subclass says otherwise.
 */
abstract class AbstractProtocol : IteratorState() {

    open val columns: Int get() = 0

    open val columnsBytes: Int get() = 0

    open val rows: Int get() = 0

    open val rowsBytes: Int get() = 0

    open val maxBufferSize: Int get() = 0

    /**
     * Bytes of one block. ScsiProtocol counts READ(10)/WRITE(10) transfers in 512-byte sectors, so
     * a block address is a byte address divided by this.
     */
    open val capacity: Int get() = 512

    /**
     * Bytes read from the payload for one data frame: what one command announces (rows blocks).
     */
    val readSize: Int get() = rowsBytes

    /**
     * Length a data frame is padded to with 0xFF: a WRITE(10) of rows blocks expects exactly that.
     */
    val packetSize: Int get() = rowsBytes

    /**
     * Start of the transfer relative to [baseAddress], as AddressProtocol.getAddress() reports it.
     */
    open val startOffset: Int get() = 0

    /**
     * Where the label's memory starts on the USB disk. Nothing in the driver places it anywhere but
     * at the start, so label addresses are disk addresses.
     */
    open fun addressOffset(): Int = 0

    val baseAddress: Int get() = addressOffset()

    fun blockSize(): Int = capacity

    /**
     * For the subclasses that implement AddressProtocol (BufferedProtocol).
     */
    open fun getAddress(): Int = startOffset
}
