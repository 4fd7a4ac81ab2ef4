/*
 * Captures UploadImageBean as a Gson TypeToken so its runtime Type can be read.
 */
package com.cynelin.cosmetology.modular_community.discover.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_function.bean.UploadImageBean

class UploadImageBeanUploadType: TypeToken<UploadImageBean>()
