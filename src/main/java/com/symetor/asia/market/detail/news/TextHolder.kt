/*
 * Holds one optional text value and has no behaviour.
 */
package com.symetor.asia.market.detail.news

class TextHolder(val text: String?)
