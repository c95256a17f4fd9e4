/*
 * Data holder for one ad slot's fields, with defaults on every property so it can be built empty;
 * two helper checks classify the ad by its numeric type.
 */
package com.app.model.protocol.bean

import com.alibaba.fastjson.annotation.JSONField

import com.app.model.protocol.BaseProtocol

data class AdBean(
    var ad_slot_id: String = "",
    var reward_describe: String = "",
    var source_type: Int = 0,
    var type: Int = 0,
    var code_slot_id: String = "",
    var ecpm: String = "",
    var from: String = "",  // 广告来源
    var status: Int = 0,
    var ad_history_id: Int = 0,// 广告历史ID
    var clicked: Int = 0// 是否点击
) : BaseProtocol() {
    //插屏广告
    @JSONField(serialize = false)
    fun isInsertAd(): Boolean {
        // The annotation keeps these is-methods out of fastjson output, so only the constructor
        // properties are serialized; true only when type equals 6.
        return type === 6
    }

    //激励广告
    @JSONField(serialize = false)
    fun isRewardAd(): Boolean {
        return type === 4
    }
}
