/*
 * Parses a server event stream one line at a time into EventSourceResp objects queued in events.
 * It expects lines in the order id, event, data. A line of the expected kind advances the
 * expectation and fills the pending builder; any other line, such as a blank separator, resets to
 * expecting id, queues the builder if it is complete and clears it.
 */
package com.symetor.asia.middleware.net.helper;

import android.text.TextUtils;

import cn.belnorex.logger.Logs;

import com.symetor.asia.network.model.market.EventSourceResp;

import app.hex.ParseUtils;
import app.hex.StringUtils;

import java.math.BigDecimal;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventStreamParser {
    public ConcurrentLinkedQueue<EventSourceResp> events = new ConcurrentLinkedQueue<>();
    // A stream starts with an id line.
    public int currentField = 16;
    public EventBuilder pendingEvent = new EventBuilder();

    public final class EventBuilder {
        public String data;
        public String event;
        public int id;
    }

    // Line kinds: 16 = id, 32 = event, 48 = data, 9 = anything else
    public final void feedLine(String line) {
        EventBuilder eventBuilder = this.pendingEvent;
        int lineField = TextUtils.isEmpty(line) ? 9 : line.startsWith("id") ? 16 : line.startsWith("event") ? 32 : line.startsWith("data") ? 48 : 9;
        Logs.facade.debug("event feed input content: ".concat(line));
        if (this.currentField == lineField) {
            // id is expected to be followed by event, event by data; anything else starts over at id
            this.currentField = lineField != 16 ? lineField != 32 ? 16 : 48 : 32;
            // 58 is the character code of ':'; a colon at the start or end of the line leaves the
            // line unparsed, and the value keeps any leading space, e.g. 'data: x' stores ' x'.
            int indexOf = line.indexOf(58);
            if (indexOf > 0 && indexOf + 1 < line.length()) {
                String substringRange = StringUtils.substringRange(0, indexOf, line, "");
                String substringFrom = StringUtils.substringFrom(indexOf + 1, line, "");
                switch (substringRange.toLowerCase()) {
                    case "id": {
                        // An id that fails to parse becomes 0, which keeps the event from being
                        // queued; a fraction is cut, e.g. '7.9' gives 7.
                        BigDecimal parseBigDecimal = ParseUtils.parseBigDecimal(substringFrom);
                        eventBuilder.id = parseBigDecimal != null ? parseBigDecimal.intValue() : 0;
                        break;
                    }
                    case "data":
                        eventBuilder.data = substringFrom;
                        return;
                    case "event":
                        eventBuilder.event = substringFrom;
                        return;
                    default:
                        break;
                }
            }
            return;
        }
        // An out-of-order line is not parsed, even an id line; e.g. id:7, event:quote, data:x,
        // then a blank line queues (7, quote, x).
        this.currentField = 16;
        EventSourceResp eventSourceResp = null;
        if (eventBuilder.id != 0 && !TextUtils.isEmpty(eventBuilder.event) && !TextUtils.isEmpty(eventBuilder.data)) {
            if (!(eventBuilder.id == 0 || TextUtils.isEmpty(eventBuilder.event) || TextUtils.isEmpty(eventBuilder.data))) {
                eventSourceResp = new EventSourceResp(eventBuilder.id, eventBuilder.event, eventBuilder.data);
            }
            this.events.add(eventSourceResp);
        }
        eventBuilder.id = 0;
        eventBuilder.event = null;
        eventBuilder.data = null;
    }
}
