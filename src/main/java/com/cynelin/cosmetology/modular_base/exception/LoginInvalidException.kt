package com.cynelin.cosmetology.modular_base.exception

/**
 * The server answered reason "000001": the session is no longer valid.
 */
class LoginInvalidException : Exception("login invalid")
