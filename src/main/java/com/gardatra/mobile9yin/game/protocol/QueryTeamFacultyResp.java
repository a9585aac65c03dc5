/*
 * Reply with id 26 carrying a result code, the shared faculty block from BaseFacultyMessage and
 * the two tire counters, written and read in that order.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class QueryTeamFacultyResp extends BaseFacultyMessage {

    public static final long ID = 26L;

    public static final int SUCCESS = 19;

    /**
     * 剩余的门柱次数
     */
    public Long tire;

    /**
     * 门柱恢复一次所需要的时间
     */
    public Long tireCount;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(this.result);
        this.encodeFacultyMsg(mb);
        mb.write(this.tire, this.tireCount);
    }

    @Override
    protected void decodeMsg(Message resp) {
        this.result = (Long) resp.nextArg();
        // Any result other than 19 stops decoding after the code, leaving the faculty block, tire
        // and tireCount as they were; encodeMsg has no such branch and writes all of them.
        if (this.result == SUCCESS) {
            this.decodeFacultyMsg(resp);
            this.tire = (Long) resp.nextArg();
            this.tireCount = (Long) resp.nextArg();
        }
    }
}
