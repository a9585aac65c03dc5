/*
 * Reply with ID 52 holding a result code followed by a variable list of WString entries; decodeMsg
 * sizes the list from the argument count, and toString prints the code and entries as
 * {result,[a;b;]}.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

public class QueryBuddyInfoResp extends LogicMessage {

    public static final long ID = 52L;

    public static final int SUCCESS = 43;

    public Long result;

    /**
     * Starts empty, so toString and callers see a zero-length array when the reply fails or has no
     * entries.
     */
    public WString[] buddyInfos = {};

    protected void encodeMsg(MessageBuilder mb) {
        mb.write(result, buddyInfos);
    }

    protected long getId() {
        return ID;
    }

    protected void decodeMsg(Message resp) {
        result = (Long) resp.nextArg();
        if (result == SUCCESS && resp.getArgSize() > 1) {
            // Every argument after result is taken as an entry: a reply of 4 arguments yields 3
            // entries.
            buddyInfos = new WString[resp.getArgSize() - 1];
            for (int i = 0; i < buddyInfos.length; i++) {
                buddyInfos[i] = (WString) resp.nextArg();
            }
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(result).append(",[");

        for (WString buddyInfo : buddyInfos) {
            sb.append(buddyInfo.toString()).append(";");
        }

        sb.append("]}");

        return sb.toString();
    }

}
