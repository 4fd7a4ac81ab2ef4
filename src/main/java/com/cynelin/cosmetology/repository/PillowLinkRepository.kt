/*
 * Wraps sleep and device endpoints of JbsRetrofitClient.getService2() as suspending calls that
 * keep no state; each service call runs inside safeApiCall's block and its result passes through
 * executeResponse.
 */
package com.cynelin.cosmetology.repository

import com.cynelin.cosmetology.bean.base.BaseResponse
import com.cynelin.cosmetology.bean.login.UserInfo
import com.cynelin.cosmetology.bean.sleep.SleepDetailBean
import com.cynelin.cosmetology.net.BaseRepository
import com.cynelin.cosmetology.net.JbsRetrofitClient

class PillowLinkRepository : BaseRepository() {

    /**
     * Sends the whole SleepDetailBean as given, yet the reply is typed as UserInfo.
     */
    suspend fun importSleepData(sleepRecord : SleepDetailBean): BaseResponse<UserInfo> {
        return safeApiCall {
            executeResponse(
                JbsRetrofitClient.getService2().importSleepData(sleepRecord)
            )
        }
    }

    /**
     * The six Strings go to the service positionally in this order, so reordering them here
     * silently swaps fields.
     */
    suspend fun deviceBind(
        userId: String,
        deviceType: String,
        deviceName: String,
        deviceVersion: String,
        deviceElectric: String,
        deviceCode: String
    ): BaseResponse<Any> {
        return safeApiCall {
            executeResponse(
                JbsRetrofitClient.getService2().deviceBind(
                    userId,
                    deviceType,
                    deviceName,
                    deviceVersion,
                    deviceElectric,
                    deviceCode
                )
            )
        }
    }

    /**
     * Takes no input; the reply's data is typed as a plain String.
     */
    suspend fun getNewSleepTime(): BaseResponse<String> {
        return safeApiCall {
            executeResponse(
                JbsRetrofitClient.getService2().getNewSleepTime()
            )
        }
    }


}
