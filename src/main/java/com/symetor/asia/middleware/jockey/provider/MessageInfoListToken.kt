package com.symetor.asia.middleware.jockey.provider

import com.google.gson.reflect.TypeToken
import message.MessageInfo2

class MessageInfoListToken : TypeToken<MessageInfo2>()
