package com.cynelin.cosmetology.modular_base.exception

/**
 * The server answered reason "000007": the account was signed in elsewhere.
 */
class LoginOutException : Exception("login out")
