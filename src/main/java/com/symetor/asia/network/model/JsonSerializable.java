package com.symetor.asia.network.model;

/**
 * 标识用于Json解析的Model类
 */
public interface JsonSerializable {

}
