/*
 * A TransferMessage subclass that passes its protocol to the base constructor and adds only a
 * private constant identifier.
 */
package channel.message

import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

/**
 * 控制消息类
 * 
 * @param protocol 传输协议
 */
class ControlMessage(protocol: IteratorState) : TransferMessage(
    protocol
) {
    companion object {
        private const val messageID: Long = -2122521226269463530L
    }
}
