/*
 * Toolbar setup that EquipmentInfoActivity passes to buildToolBar; it sets only the title.
 */
package com.cynelin.cosmetology.modular_mine.equipment

import com.cynelin.cosmetology.modular_base.base.tool.ToolBarBuild

internal object TitleConfigurer: (ToolBarBuild) -> Unit {
    override fun invoke(receiver: ToolBarBuild) {
        receiver.run {
            title = "设备详情"
        }
    }

}
