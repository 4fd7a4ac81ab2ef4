package com.cynelin.cosmetology.modular_mall.bean

/** 退款物流信息**/
class RefundLogisticsBean() {
}
