package com.symetor.asia.middleware.component

/**
 * 基类
 */
open class MiddleBaseActivity : BaseTranslucentActivity()
