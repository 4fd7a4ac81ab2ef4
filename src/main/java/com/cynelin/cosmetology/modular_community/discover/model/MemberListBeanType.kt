/*
 * Captures MemberListBean as a Gson TypeToken for reading its runtime Type.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_community.bean.MemberListBean

class MemberListBeanType: TypeToken<MemberListBean>()
