package com.calvero.client.api

import android.content.Context
import com.calvero.client.api.callback.GenericCallBack

/**
 * 游戏日志上传接口
 */
interface ILog {

    /**
     *
     * 设置SDK日志上传 prefix 也就是文件日志的名称或关键字匹配规则，maxCount 最大上传文件数量，minCount 最小上传文件数量
     *
     */
    fun setUploadParam(prefix: String, maxCount: Int = 5, minCount: Int = 2)

    /**
     * 上传默认路径的日志
     * @param context 上下文
     * @param customInfo  自定义信息
     * @param callBack  回调
     */
    fun uploadLog(context: Context, customInfo: String?, callBack: GenericCallBack?)
}
