/*
 * Serves two actions that share the message records stored per user id. getMessageInfoList reads
 * the current user's records and answers with a MessageInfo2 JSON list. updateMessageInfo parses
 * incoming messages, writes their read state to the matching stored records, and sets the
 * message-box red dot according to whether any processed message is unread.
 */
package com.symetor.asia.middleware.jockey.provider

import jockey.core.JockeyAction
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.database.MessageRecordDao
import com.symetor.asia.middleware.jockey.JockeyHost
import com.symetor.asia.middleware.manager.AccountManager
import com.google.gson.JsonParseException
import app.message.MessageBoxHelper
import com.symetor.asia.middleware.model.MessageInfo
import com.symetor.asia.middleware.model.MessageInfo2
import com.symetor.asia.middleware.database.MessageRecord
import com.symetor.asia.middleware.database.MessageRecordStore
import org.json.JSONObject
import jockey.web.JockeyPayloads
import app.widget.JsonHelper

class MessageProvider(val hostContract: JockeyHost) : BaseProvider() {
    val contractHolder = ContractHolder(hostContract, 0)

    @JockeyAction("getMessageInfoList")
    fun getMessageInfoList(payloads: JockeyPayloads) {
        Logs.getFacade().info("jockey or rn getMessageInfoList")
        // Records are filtered by the current user's id, so each account sees only its own
        // messages.
        val uin = AccountManager.get().accountProvider.getUserId()
        Logs.getFacade().info("start query message record")
        var db: List<MessageRecord>? = null
        // A failed query is only logged; the response is then an empty list, not an error.
        try {
            val builder = MessageRecordStore.recordDao.queryBuilder()
            builder.where(MessageRecordDao.Properties.Uin.eq(uin))
            db = builder.list()
        } catch (e: Exception) {
            Logs.getFacade().error("query message record failed, error = $e")
        }
        if (db?.isEmpty() == true) {
            db = null
        }
        val list = (db ?: emptyList()).map {
            MessageInfo(
                it.messageTitle,
                it.messageId,
                it.messageContent,
                it.messageReleaseTime,
                it.messageType,
                it.messageIsRead
            )
        }
        // The list is serialized with Gson and re-parsed as a JSONObject so that respond receives
        // a JSON object.
        val obj = JsonHelper.gson.toJson(MessageInfo2(list))
        payloads.respond(JSONObject(obj))
    }

    @JockeyAction("updateMessageInfo")
    fun updateMessageInfo(payloads: JockeyPayloads) {

        val jsonString = payloads.request.toString()
        Logs.getFacade().info("jockey or rn updateMessageInfo")
        // Malformed JSON is logged and treated as an empty list, which leaves the stored records
        // unchanged and clears the red dot.
        val messageInfoList = try {
            val listType = object : com.google.gson.reflect.TypeToken<MessageInfo2>() {}.type
            (JsonHelper.gson.fromJson<Any?>(jsonString, listType)) as MessageInfo2
        } catch (e: JsonParseException) {
            Logs.getFacade().error("ccba broker name data parse failed: $e")
            MessageInfo2(emptyList())
        }

        val uin = AccountManager.get().accountProvider.getUserId()
        // Incoming fields map onto the record: subtitle goes into messageId, missing strings
        // become empty, and a missing isRead counts as read.
        val listRecord = messageInfoList.messages.map {
            MessageRecord(
                id = null,
                uin = uin,
                messageType = it.messageType.orEmpty(),
                messageTitle = it.title.orEmpty(),
                messageId = it.subtitle.orEmpty(),
                messageContent = it.content.orEmpty(),
                messageReleaseTime = it.timestamp.orEmpty(),
                messageIsRead = it.isRead ?: true
            )
        }

        var noUnreadMessages = true

        listRecord.map { message ->
            message?.let {
                val query: MessageRecordDao = MessageRecordStore.recordDao
                Logs.getFacade().info("start update message isRead")
                var isRead = true
                try {
                    // An existing record is matched by user id and messageType. Release times that
                    // are not numeric count as 0, so a cached read record with time 200 blocks an
                    // incoming time of 100.
                    val messageRecord =
                        MessageRecordStore.findRecord(query, message.uin, message.messageType)
                    if (messageRecord != null) {
                        val newTime = it.messageReleaseTime.toLongOrNull() ?: 0
                        val cacheTime = messageRecord.messageReleaseTime.toLongOrNull() ?: 0
                        if (messageRecord.messageIsRead && newTime < cacheTime) {
                            Logs.getFacade().info("no update message isRead")
                            // A newer cached record that is already read is left untouched
                            return@let
                        }
                    }
                    // A skipped message returns before this point and does not affect
                    // noUnreadMessages; a failed update keeps isRead true, so it does not count as
                    // unread either.
                    isRead = it.messageIsRead

                    // Taking the stored id makes update target the existing row; without a match
                    // the id stays null.
                    it.id = messageRecord?.id
                    Logs.getFacade().info("update message isRead is $isRead")
                    query.update(it)
                } catch (e: Exception) {
                    Logs.getFacade().error("update message record is read failed, error = $e")
                }
                if (!isRead) {
                    noUnreadMessages = false
                }
            }
        }

        // The red dot shows when at least one processed message was unread. The state is both
        // posted for observers and passed to setRedDotShown.
        MessageBoxHelper.redDotState.postValue(!noUnreadMessages)
        MessageBoxHelper.setRedDotShown(!noUnreadMessages)
    }
}
