/*
 * Reply with id 28 built like the faculty query reply but with infoId right after the result code:
 * result, infoId, the BaseFacultyMessage block, then tire and tireCount.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class TeamFacultyCompletedResp extends BaseFacultyMessage {

    public static final long ID = 28L;

    public static final int SUCCESS = 21;

    /**
     * 门柱首次通关信息的唯一id
     */
    public String infoId;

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
        mb.write(this.result, this.infoId);
        this.encodeFacultyMsg(mb);
        mb.write(this.tire, this.tireCount);
    }

    @Override
    protected void decodeMsg(Message resp) {
        this.result = (Long) resp.nextArg();
        // Only result 21 reads the rest; for any other code decoding stops after one argument and
        // the other fields keep their old values, while encodeMsg always writes all of them.
        if (this.result == SUCCESS) {
            this.infoId = (String) resp.nextArg();
            this.decodeFacultyMsg(resp);
            this.tire = (Long) resp.nextArg();
            this.tireCount = (Long) resp.nextArg();
        }
    }
}
