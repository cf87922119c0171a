package com.calvero.client.core.service

import com.calvero.client.api.callback.GenericCallBack
import com.calvero.common.network.ApiResult
import org.json.JSONObject

/**
 * Answer of the token check, passed on to the game: 200 with true when the token is valid, 9999
 * with false on any failure.
 */
class TokenCheckCallback(private val callBack: GenericCallBack?) : (ApiResult<JSONObject>) -> Unit {

    override fun invoke(result: ApiResult<JSONObject>) {
        when (result) {
            is ApiResult.Success -> callBack?.onGenericCallBack(200, "", true)
            is ApiResult.Failure -> callBack?.onGenericCallBack(9999, "", false)
        }
    }
}
