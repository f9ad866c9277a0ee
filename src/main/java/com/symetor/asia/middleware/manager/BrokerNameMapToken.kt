/*
 * Gson type token used to deserialize a nullable map from string keys to BrokerNameData.
 */
package com.symetor.asia.middleware.manager

import com.symetor.asia.middleware.model.BrokerNameData
import com.google.gson.reflect.TypeToken

class BrokerNameMapToken : TypeToken<Map<String?, BrokerNameData?>?>()
