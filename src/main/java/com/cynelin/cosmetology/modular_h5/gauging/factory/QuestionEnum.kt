package com.cynelin.cosmetology.modular_h5.gauging.factory

/**
 * The four quizzes: the server's check type (1 immunity, 2 constitution, 3 mental stress, 4 climacteric, as the submit endpoints) and the template that runs each.
 */
enum class QuestionEnum(val type: Int, val clazz: Class<out AbstractQuestionTemplate>) {
    IMMUNITY(1, ImmuneQuestionTemplate::class.java),
    MEDICINE(2, MedicineQuestionTemplate::class.java),
    PRESSURE(3, PressureQuestionTemplate::class.java),
    MENOPAUSE(4, MenopauseQuestionTemplate::class.java)
}
