/*
 * A TransferMessage subclass that passes its protocol to the base constructor and adds only a
 * private constant identifier.
 */
package channel.message

import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

/**
 * 进度消息类
 * 
 * @param protocol 传输协议
 */
class ProgressMessage(protocol: IteratorState) : TransferMessage(
    protocol
) {
    companion object {
        private const val messageID: Long = -452051269877098369L
    }
}
