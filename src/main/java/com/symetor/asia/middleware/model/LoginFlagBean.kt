package com.symetor.asia.middleware.model

/**
 * A page's goLogin request: flag "1" opens the login page directly, anything else checks the
 * login state first.
 */
class LoginFlagBean(val flag: String?)
