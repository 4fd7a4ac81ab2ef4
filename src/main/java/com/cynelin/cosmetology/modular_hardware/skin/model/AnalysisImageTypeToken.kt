/*
 * Subclassing Gson's TypeToken keeps AnalysisImageResult as a reflected type for parsing.
 */
package com.cynelin.cosmetology.modular_hardware.skin.model

import com.google.gson.reflect.TypeToken
import com.cynelin.cosmetology.modular_hardware.bean.AnalysisImageResult

class AnalysisImageTypeToken : TypeToken<AnalysisImageResult>() {
}
