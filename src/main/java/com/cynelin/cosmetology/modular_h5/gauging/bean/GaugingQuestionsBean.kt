/*
 * Gives a list of GaugingQuestionsBeanItem its own named class type.
 */
package com.cynelin.cosmetology.modular_h5.gauging.bean

class GaugingQuestionsBean : ArrayList<GaugingQuestionsBeanItem>()
