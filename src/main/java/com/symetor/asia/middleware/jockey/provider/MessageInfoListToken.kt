/*
 * A Gson type token that captures MessageInfo2 for deserialization.
 */
package com.symetor.asia.middleware.jockey.provider

import com.google.gson.reflect.TypeToken
import com.symetor.asia.middleware.model.MessageInfo2

class MessageInfoListToken : TypeToken<MessageInfo2>()
