/*
 * Response message with id 24 that carries a result code and, on success, faculty state and eleven
 * counters. The layout is result and infoId, then the six shared faculty fields handled by
 * BaseFacultyMessage, then the counters. decodeMsg reads past the result only when the code equals
 * SUCCESS.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

public class ActFacultyOnceResp extends BaseFacultyMessage {
    public static final long ID = 24L;

    /**
     * Any other code leaves every field after result unset, which is null on a fresh instance.
     */
    public static final int SUCCESS = 17;

    public String infoId;
    public Long isDouble;
    public Long sliveDoubleRemain;
    public Long zhengSliveRemain;
    public Long suiSlive;
    public Long zhengSlive;
    public Long medicine1;
    public Long medicine2;
    public Long medicine3;
    public Long lastCurrency;
    public Long lastSpent;
    public Long lastInputFaculty;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(result, infoId);
        // The shared faculty block sits between infoId and the counters, so decodeFacultyMsg must
        // be called at the same point.
        encodeFacultyMsg(builder);
        builder.write(isDouble, sliveDoubleRemain, zhengSliveRemain, suiSlive, zhengSlive, medicine1, medicine2, medicine3,
                lastCurrency, lastSpent, lastInputFaculty);
    }

    @Override
    protected void decodeMsg(Message resp) {
        result = (Long)resp.nextArg();
        // result is unboxed for this comparison, so a null first argument throws
        // NullPointerException here.
        if(result == SUCCESS) {
            infoId = (String)resp.nextArg();
            decodeFacultyMsg(resp);
            isDouble = (Long)resp.nextArg();
            sliveDoubleRemain = (Long)resp.nextArg();
            zhengSliveRemain = (Long)resp.nextArg();
            suiSlive = (Long)resp.nextArg();
            zhengSlive = (Long)resp.nextArg();
            medicine1 = (Long)resp.nextArg();
            medicine2 = (Long)resp.nextArg();
            medicine3 = (Long)resp.nextArg();
            lastCurrency = (Long)resp.nextArg();
            lastSpent = (Long)resp.nextArg();
            lastInputFaculty = (Long)resp.nextArg();
        }
    }
}
