package com.cynelin.cosmetology.modular_hardware_export

/**
 * Why a scale or pillow could not be found, bound or connected. HardwareErrorActivity receives the
 * ordinal, so the order of the constants is part of that contract.
 */
enum class ErrorType {
    FAT_NOT_FOUND,
    FAT_BIND_FAIL,
    FAT_LINK_FAIL,
    PILLOW_NOT_FOUND,
    PILLOW_BIND_FAIL,
    PILLOW_LINK_FAIL
}
