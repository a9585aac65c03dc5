package com.gardatra.mobile9yin.game;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述: 逻辑消息体
 * 负责消息的编解码
 * <p/>
 */
@SuppressWarnings("All")
public abstract class LogicMessage {
    /**
     * 请求序列号
     * 格式是 设备类型+游戏服务器id,请求序列号
     */
    public String sequence;

    /**
     * 请求时间
     */
    public Long now;

    /**
     * 账号
     */
    public String passport;

    /**
     * 角色名称
     */
    public WString roleName;

    private final Logger logger = LoggerFactory.getLogger(LogicMessage.class);

    //==================================编解码========================================================================

    /**
     * 编码, <br/>
     * 流程: 获取消息头+公共参数, 具体消息
     *
     * @param client 是否客户端编码，即保存消息id， 否则保存长的消息名
     */
    public String encode(boolean client) {
        logger.debug("encode msg header: {}", getHeader());
        // Field order must match what decodeMessage splits off: header, sequence, time, role name,
        // then body. With client true the id goes out as bare digits; otherwise the header goes
        // out with the $ string key.
        MessageBuilder builder = new MessageBuilder();
        // 第1个: 消息头
        builder.write(client ? getId() : getHeader());
        // 第2个: 请求序列号
        builder.write(sequence);

        // 第3个: 请求时间
        Long now = this.now == null ? System.currentTimeMillis() : this.now;
        // A null now field is sent as the current time; the field itself stays null.
        builder.write(now);

        // 第4个: 角色名称
        builder.write(roleName);

        // 具体内容
        encodeMsg(builder);
        return builder.build();
    }

    /**
     * 解码
     *
     * @param normal 标准消息结构
     */
    public void decode(Message normal) {
        this.roleName = new WString(normal.getRoleName());
        this.sequence = normal.getSequence();
        // hasArgs splits the content into args, so it must run before decodeMsg reads with
        // nextArg.
        if (normal.hasArgs())
            decodeMsg(normal);
    }

    /**
     * 编码具体消息内容
     *
     * @param encoder 使用 write(xx) 即可，自动添加分隔符
     */
    protected abstract void encodeMsg(MessageBuilder encoder);

    /**
     * 解码具体内容
     *
     * @param normal 使用 nextArg() 即可
     */
    protected abstract void decodeMsg(Message normal);


    //===========================惯例部分================================================================

    /**
     * 获取消息头, 默认为类名
     */
    String getHeader() {
        // This name is the key in the protocol map, so renaming a subclass changes its wire
        // header.
        return this.getClass().getSimpleName();
    }

    /**
     * 获取消息ID
     */
    protected abstract long getId();

    /**
     * 获取请求序列号
     */
    public String getSequence() {
        return sequence;
    }

    /**
     * 设置请求序列号
     */
    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "Message{" +
                "header='" + getHeader() + '\'' +
                ", sequence=" + sequence +
                ", roleName=" + roleName +
                ", passport='" + passport + '\'' +
                '}';
    }
}
