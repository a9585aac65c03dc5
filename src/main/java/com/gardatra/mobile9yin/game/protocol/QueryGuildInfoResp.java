/*
 * Reply with ID 55 made of a result code, a guild name and a trailing list of WString entries.
 * decodeMsg consumes them in that order, and toString prints them followed by the superclass
 * string after an @.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

public class QueryGuildInfoResp extends LogicMessage {

    public static final long ID = 55L;

    public static final int SUCCESS = 45;

    public Long result;

    public WString guildName;

    public WString[] guildInfos = {};

    protected void encodeMsg(MessageBuilder mb) {
        mb.write(result, guildName, guildInfos);
    }

    protected long getId() {
        return ID;
    }

    protected void decodeMsg(Message resp) {
        result = (Long) resp.nextArg();
        // The guild name is read whatever the result code is, so it occupies the second position
        // of every reply.
        guildName = (WString) resp.nextArg();
        if (result == SUCCESS && resp.getArgSize() > 2) {
            // Two leading arguments are left out of the count: a reply of 5 arguments gives 3
            // entries.
            guildInfos = new WString[resp.getArgSize() - 2];
            for (int i = 0; i < guildInfos.length; i++) {
                guildInfos[i] = (WString) resp.nextArg();
            }
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append(result).append(",");
        sb.append(guildName).append("[");

        for (WString guildInfo : guildInfos) {
            sb.append(guildInfo.toString()).append(";");
        }

        sb.append("]}").append("@").append(super.toString());

        return sb.toString();
    }

}
