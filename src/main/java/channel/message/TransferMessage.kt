package channel.message

import app.label.region.RegionBlockList
import com.quadaria.label.driver.impl.channel.protocol.contract.IteratorState

/**
 * 传输消息抽象基类
 * 
 * 消息类型包括开始、进度、完成、暂停、恢复、取消。
 * 
 * @param protocol 传输协议
 */
abstract class TransferMessage(val protocol: IteratorState) {

    /**
     * Codes stored in type. The default value of 0 matches none of them.
     */
    companion object {
        /** 传输已开始 */
        const val TYPE_START = 0x01
        
        /** 传输进行中 */
        const val TYPE_PROGRESS = 0x02
        
        /** 传输已完成 */
        const val TYPE_FINISH = 0x03
        
        /** 传输已暂停 */
        const val TYPE_PAUSE = 0x04
        
        /** 传输已恢复 */
        const val TYPE_RESUME = 0x05
        
        /** 传输已取消 */
        const val TYPE_CANCEL = 0x06
    }

    // ========== 消息内容 ==========
    
    /** 消息载荷（二进制数据） */
    var payload: ByteArray? = null

    // ========== 消息元数据 ==========
    
    /** 消息标识 */
    var tag: String? = null
    
    /** 消息类型 */
    var type = 0
    
    /** 当前进度 */
    var progress = 0
    
    /** 总进度 */
    var total = 0
    
    /** The setting block the transfer works on. */
    var settingBlock: RegionBlockList.Block? = null

    /**
     * 检查消息是否有标识
     * @return 是否有标识
     */
    fun hasTag(): Boolean {
        // An empty string still counts as a tag. Only null means absent.
        return tag != null
    }

    /**
     * 获取消息类型名称
     * @return 类型名称
     */
    fun getTypeName(): String {
        // Any value outside 0x01–0x06, including the unset default 0, reports "Unknown".
        return when (type) {
            TYPE_START -> "TYPE_START"
            TYPE_PROGRESS -> "TYPE_PROGRESS"
            TYPE_FINISH -> "TYPE_FINISH"
            TYPE_PAUSE -> "TYPE_PAUSE"
            TYPE_RESUME -> "TYPE_RESUME"
            TYPE_CANCEL -> "TYPE_CANCEL"
            else -> "Unknown"
        }
    }
}
