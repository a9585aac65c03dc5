/*
 * Reply with ID 49: a result code followed by any number of WString entries, decoded into
 * friendInfos and rendered by toString as {result,[a;b;]}.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.WString;

public class QueryFriendInfoResp extends LogicMessage {

    public static final long ID = 49L;

    public static final int SUCCESS = 41;

    public Long result;

    /**
     * Stays an empty array unless a SUCCESS reply carries more than the result argument.
     */
    public WString[] friendInfos = {};

    protected long getId() {
        return ID;
    }

    protected void encodeMsg(MessageBuilder mb) {
        mb.write(result, friendInfos);
    }

    protected void decodeMsg(Message resp) {
        result = (Long) resp.nextArg();
        if (result == SUCCESS && resp.getArgSize() > 1) {
            // The entry count is the argument count minus the leading result, so 3 arguments give
            // 2 friends.
            friendInfos = new WString[resp.getArgSize() - 1];
            for (int i = 0; i < friendInfos.length; i++) {
                friendInfos[i] = (WString) resp.nextArg();
            }
        }

    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{").append(result).append(",[");

        for (WString friendInfo : friendInfos) {
            sb.append(friendInfo.toString()).append(";");
        }

        sb.append("]}");

        return sb.toString();
    }

}
