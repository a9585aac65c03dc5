/*
 * Scouting reply with id 0x005E: two Long header values followed by a variable-length list of
 * strings.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 侦察返回值
 */
public class SpyResp extends LogicMessage {
    public static final long ID = 0x005E;

    private final Logger logger = LoggerFactory.getLogger(SpyResp.class);

    public Long childMsg;
    public Long result;
    public String[] strs = {};

    @Override
    protected void encodeMsg(MessageBuilder mb) {
        mb.write(childMsg,result,strs);
    }

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void decodeMsg(Message message) {
        this.childMsg = (Long) message.nextArg();
        this.result = (Long) message.nextArg();
        // With an argument count of one or less, strs keeps its current value, initially an empty
        // array; otherwise it gets count minus one slots, e.g. a count of 4 gives 3 reads, and
        // String.valueOf turns each argument, even a number or null, into text.
        if(message.getArgSize()>1){
            strs = new String[message.getArgSize()-1];
            for(int i=0;i<strs.length;i++){
                Object o = message.nextArg();
                this.strs[i] = String.valueOf(o);
            }
        }
    }
}
