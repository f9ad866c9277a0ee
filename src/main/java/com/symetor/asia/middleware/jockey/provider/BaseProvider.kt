package com.symetor.asia.middleware.jockey.provider

/**
 * Jockey 方法提供者基类
 */
abstract class BaseProvider
