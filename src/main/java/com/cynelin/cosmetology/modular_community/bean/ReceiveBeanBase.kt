/*
 * Wraps a page of received messages with a nullable moreMessage flag.
 */
package com.cynelin.cosmetology.modular_community.bean

import com.cynelin.cosmetology.modular_base.bean.RefreshBaseBean
import com.cynelin.cosmetology.modular_mine_export.bean.ReceiveBean

class ReceiveBeanBase {
    var data: RefreshBaseBean<ReceiveBean>? = null
    var moreMessage: Boolean? = null
}
