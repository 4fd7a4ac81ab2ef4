package com.cynelin.cosmetology.modular_h5.gauging.factory

/**
 * The four quizzes: the server's check type and the template that runs each.
 */
enum class QuestionEnum(val type: Int, val clazz: Class<out AbstractQuestionTemplate>) {
    PRESSURE(1, PressureQuestionTemplate::class.java),
    IMMUNITY(2, ImmuneQuestionTemplate::class.java),
    MEDICINE(3, MedicineQuestionTemplate::class.java),
    MENOPAUSE(4, MenopauseQuestionTemplate::class.java)
}
