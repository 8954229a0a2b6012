package com.quadaria.nfctemp.platform.feature.entity

/**
 * Upload payload for one label's recording: summary (recordSet), configuration (confSet), sample
 * arrays, mark events and location. Every property has a default, so the class keeps a no-argument
 * constructor for JSON binding.
 */
class LabelPushBean {

    /**
     * userId : 356473523
     * recordSet : {"startDate":7474875885,"endDate":745387485,"tempMin":-15,"tempMax":35,"humMax":40,"humMin":30,"workStatus":1,"isover":1,"dumpEnergy":33.359375,"cycleTime":10,"humTime":10,"labelId":"ABDE","confId":"AABB","flashCapacity":can12345678,"frameCapacity":34345634563456,"transmitVelocity":10,"remoteFirmware":"EFGH","stcFirmware":"SOIU","labelType":"sdff","hardwareVersion":"USIDF","cumTemMax":50,"cumTemMin":-20,"cumHumMax":60,"cumHumMin":30,"bootTime":3465345634567,"appVersion":"sdfasdfasdf","temMax":-40,"temMin":60,"temTime":50}
     * confSet : {"userId":45646,"temUpLimit":50,"temLowLimit":10,"humUpLimit":20,"humLowLimit":10,"startDelay":5,"frequency":3,"reportLanguage":"CH","sensorType":"SHT3x","barCode":"SDFGSDF","article":"XCVASDFASDG","shipTo":"12312312","boxNB":"AFADFEASDF","produceIntro":"HGFHSDFASDFASDF","shipSender":"ADFASDFA","shipReceiver":"SDFADFASDF","remark":"ASDFASDFASDF","shippingAddr":"SDFGSDFADFASDG","labelNickName":"SDFADFASDFADF","startMethod":"ASDFASDF","stopMethod":"ASDFASDF","labelId":"ASDFASDF","confId":"AASDFADF","humNeed":1,"blueEnabled":1,"warningType":"ASDFADF","warningDelay":10,"createTime":"ASDFASDF"}
     * temps : [645]
     * hums : [46464]
     * sign : [{"temp":36.5,"hum":73.5,"timeLong":10346234634,"labelId":"ASDFASDF","position":1,"confId":"AASDFADF"}]
     */

    /**
     * 用户id
     */
    var userId: Int? = null
    /**
     * 记录的总信息集合
     */
    var recordSet: RecordSetBean? = null
    /**
     * 记录的关键配置信息
     */
    var confSet: ConfSetBean? = null
    /**
     * 温度数组
     */
    var temps: FloatArray? = null
    /**
     * 湿度数组
     */
    var hums: IntArray? = null
    /**
     * 标志事件数组集合
     */
    var sign: List<MarkEvent>? = null
    /**
     * 设备位置信息
     */
    var location: LocationBean? = null

    /**
     * Summary of one recording. Numeric fields are non-null and default to 0, so an absent value
     * reads the same as a real 0; only workStatus and userId can stay null. Time units differ:
     * startDate and endDate are described as milliseconds since 1970, while cycleTime and humTime
     * are in seconds.
     */
    class RecordSetBean {
        /**
         * startDate : 7474875885
         * endDate : 745387485
         * tempMin : -15
         * tempMax : 35
         * humMax : 40
         * humMin : 30
         * workStatus : 1
         * isover : 1
         * dumpEnergy : 33.359375
         * cycleTime : 10		温湿度记录时间间隔 s
         * humTime : 10			湿度上传时间间隔 s
         * labelId : ABDE		记录链路地址
         * confId : AABB		记录配置参数id
         * flashCapacity : can12345678		存储容量(Kb)
         * frameCapacity : 34345634563456		记录帧容量(byte)
         * transmitVelocity : 10			传机速度:bps
         * remoteFirmware : EFGH		远端固件版本
         * stcFirmware : SOIU		主芯片固件版本
         * labelType : sdff			标签类型
         * hardwareVersion : USIDF			硬件版本
         * cumTemMax : 50			累计温度上限
         * cumTemMin : -20			累计温度下限
         * cumHumMax : 60			累计湿度上限
         * cumHumMin : 30			累计湿度下限
         * bootTime : 3465345634567			累计启动时间
         * appVersion : sdfasdfasdf		APP版本
         * temMax : -40
         * temMin : 60
         * temTime : 50
         */

        /**
         * 开始采集时间，1970以来毫秒时间，精确到微秒，
         * 例如 11223.
         */
        var startDate: Long = 0
        /**
         * 结束采集时间，1970以来毫秒时间，精确到微秒，
         * 例如 11223.
         */
        var endDate: Long = 0
        /**
         * 最小温度
         */
        var tempMin: Float = 0.toFloat()
        /**
         * 最大温度
         */
        var tempMax: Float = 0.toFloat()
        /**
         * 最大湿度
         */
        var humMax: Float = 0.toFloat()
        /**
         * 最小湿度
         */
        var humMin: Float = 0.toFloat()
        /**
         * 工作状态  值见 LabelWorkStatus /  0 重置 1 停止 2 暂停 4 已启动
         */
        var workStatus: Int? = null
        /**
         * 是否溢出 1 溢出 0 未溢出
         * recordSet 1 表示温湿度存储总是溢出 0 表示温湿度存储未溢出
         * recordSet 0 表示未启用总是溢出功能
         */
        var isover: Int = 0
        /**
         * 剩余电量 ，要求： 精确到小数点后3 位 例 2.354
         */
        var dumpEnergy: Float = 0.toFloat()
        /**
         * 温湿度记录时间间隔 s
         */
        var cycleTime: Int = 0
        /**
         * 湿度上传时间间隔 s
         */
        var humTime: Int = 0
        /**
         * 记录链路地址
         */
        var labelId: String? = null
        /**
         * 记录配置参数id
         */
        var confId: String? = null
        /**
         * 存储容量(Kb)
         */
        var flashCapacity: Int = 0
        /**
         * 记录帧容量(byte)
         */
        var frameCapacity: Int = 0
        /**
         * 传机速度:bps
         */
        var transmitVelocity: Int = 0
        /**
         * 远端固件版本
         */
        var remoteFirmware: String? = null
        /**
         * 主芯片固件版本
         */
        var stcFirmware: String? = null
        /**
         * 标签类型
         */
        var labelType: String? = null
        /**
         * 硬件版本
         */
        var hardwareVersion: String? = null
        /**
         * 累计温度上限
         */
        var cumTemMax: Int = 0
        /**
         * 累计温度下限
         */
        var cumTemMin: Int = 0
        /**
         * 累计湿度上限
         */
        var cumHumMax: Int = 0
        /**
         * 累计湿度下限
         */
        var cumHumMin: Int = 0
        /**
         * 累计启动时间
         */
        var bootTime: Long = 0
        /**
         * APP版本
         */
        var appVersion: String? = null
        /// 上传用户id
        var userId: Int? = null
    }

    /**
     * Recording settings. Units are mixed: startDelay and warningDelay are minutes while frequency
     * is seconds, so a 5-minute delay with 3-second sampling is startDelay = 5, frequency = 3.
     * humNeed defaults to 0, which the notes define as humidity recording disabled, so a payload
     * without it turns humidity off.
     */
    class ConfSetBean {
        /**
         * userId : 45646
         * temUpLimit : 50
         * temLowLimit : 10
         * humUpLimit : 20
         * humLowLimit : 10
         * startDelay : 5
         * frequency : 3
         * company :			公司名称
         * reportLanguage : CH		报告语言
         * sensorType : SHT3x		传感器类型
         * barCode : SDFGSDF		条形码
         * article : XCVASDFASDG
         * shipTo : 12312312
         * boxNB : AFADFEASDF		箱号
         * produceIntro : HGFHSDFASDFASDF
         * shipSender : ADFASDFA		发货人
         * shipReceiver : SDFADFASDF			收货人
         * remark : ASDFASDFASDF	    备注
         * shippingAddr : SDFGSDFADFASDG			地址
         * labelNickName : SDFADFASDFADF				标签昵称
         * startMethod : ASDFASDF	        开始方式
         * stopMethod : ASDFASDF			停止方式
         * labelId : ASDFASDF		上传标签id，确认记录链路唯一性
         * confId : AASDFADF		模板id（没有则表示未从模板记录）
         * humNeed : 1		判断是否启用温度湿度记录，1启用，0不启用
         * blueEnabled : 1	是否启用蓝牙功能
         * warningType : ASDFADF	警告方式 ：包括声音、震动、灯光、声音震动、声音灯光等（描述为蓝牙传的参数含义与JAVA端的数据库中每个状态对应的数字含义）
         * warningDelay : 10		警告延迟时间(分钟)
         * createTime : ASDFASDF	记录创建时间(从终端取数据时产生 做为)
         */

        var userId: Int? = null
        /**
         * 温度上限
         */
        var temUpLimit: Float = 0.toFloat()
        /**
         * 温度下限
         */
        var temLowLimit: Float = 0.toFloat()
        /**
         * 湿度上限
         */
        var humUpLimit: Float = 0.toFloat()
        /**
         * 湿度下限
         */
        var humLowLimit: Float = 0.toFloat()
        /**
         * 启动延迟时间(分钟)
         */
        var startDelay: Int = 0
        /**
         * 采集频率（秒）
         */
        var frequency: Int = 0
        /**
         * 公司名称
         */
        var company: String? = null
        /**
         * 报告语言  1 中文 2 英文 3 日本 4 法语 5 德语 6 阿拉伯语
         */
        var reportLanguage: String? = null
        /**
         * 传感器类型
         */
        var sensorType: String? = null
        /**
         * 条形码
         */
        var barCode: String? = null
        var article: String? = null
        var shipTo: String? = null
        /**
         * 箱号
         */
        var boxNB: String? = null
        var produceIntro: String? = null
        /**
         * 发货人
         */
        var shipSender: String? = null
        /**
         * 收货人
         */
        var shipReceiver: String? = null
        /**
         * 备注
         */
        var remark: String? = null
        /**
         * 地址
         */
        var shippingAddr: String? = null
        /**
         * 标签昵称
         */
        var labelNickName: String? = null
        /**
         * 开始方式
         */
        var startMethod: String? = null
        /**
         * 停止方式
         */
        var stopMethod: String? = null
        /**
         * 上传标签id，确认记录链路唯一性
         */
        var labelId: String? = null
        /**
         * 模板id（没有则表示未从模板记录）
         */
        var confId: String? = null
        /**
         * 判断是否启用温度湿度记录，1启用，0不启用
         */
        var humNeed: Int = 0
        /**
         * 是否启用蓝牙功能
         */
        var blueEnabled: Int? = null
        /**
         * 警告方式 ：包括声音、震动、灯光、声音震动、声音灯光等（描述为蓝牙传的参数含义与JAVA端的数据库中每个状态对应的数字含义）
         */
        var warningType: String? = null
        /**
         * 警告延迟时间(分钟)
         */
        var warningDelay: Int? = null
        /**
         * 记录创建时间(从终端取数据时产生 做为)
         */
        var createTime: String? = null
    }

    /**
     * One marked event inside a recording. position points into the temps/hums arrays and is 0
     * when no sample was captured, so check it before using it as an index.
     */
    class MarkEvent {
        /**
         * temp : 36.5		标签事件当前温度（单位℃）
         * hum : 73.5		标签事件当前湿度（单位%）
         * timeLong : 10346234634	标签事件当前时间戳秒数
         * labelId : ASDFASDF		标签id
         * position : 1				标签事件在温湿度数组中的对应位置，采集不到为0
         * confId : AASDFADF		针对那次记录下的标签事件，模板ID
         */

        var temp: Float? = null
        /**
         * Event humidity keeps decimals (sample 73.5), unlike the whole numbers held in the
         * top-level hums array.
         */
        var hum: Float? = null
        /**
         * Seconds since the epoch per the notes, whereas the recordSet dates are described as
         * milliseconds; convert before comparing, e.g. 10 s = 10000 ms.
         */
        var timeLong: Long? = null
        /**
         * labelId and confId identify the recording and template this event belongs to,
         * independent of the enclosing payload.
         */
        var labelId: String? = null
        var position: Int? = null
        var confId: String? = null
    }

    /**
     * Device position at upload. Every field is nullable, so a push without location data leaves
     * them null.
     */
    class LocationBean {
        var latitude: Double? = null
        var longitude: Double? = null
        var uploadAddr: String? = null
    }
}
