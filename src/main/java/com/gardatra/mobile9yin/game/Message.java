/*
 * Holds one decoded message line: the header values given to the constructor plus the raw content.
 * The content is split into arguments only when hasArgs() is called, and those arguments are then
 * read in order through nextArg(). The sequence string is parsed once into a Sequence, and
 * setSequenceId() rebuilds the string from that parsed form. Both setters mark the message as
 * modified.
 */
package com.gardatra.mobile9yin.game;

import com.google.common.base.Strings;
import com.gardatra.mobile9yin.DeviceType;

/**
 * 描述: 游戏终端消息模型
 * <p/>
 */
public class Message {
    private long id; // 消息id
    private String name; // 消息名称
    private String sequence; // 原始请求序列号
    private long deviceDate; // 设备时间
    private String roleName; // 角色名称
    private String content; // 内容
    boolean isModify = false; // 是否被修改过

    /**
     * 状态机模式-读取索引
     */
    private int readIndex = 0;

    /**
     * 消息体, 以空白字符来切分
     */
    private String[] args;

    /**
     * 解码 sequence, 方便读取
     */
    private Sequence seq;


    public Message(long id, String name, String sequence, long deviceDate, String roleName, String content) {
        this.id = id;
        this.name = name;
        this.sequence = sequence;
        this.deviceDate = deviceDate;
        this.roleName = roleName;
        this.content = content;

        // Throws IllegalArgumentException unless the sequence is longer than 3 characters, so
        // every constructed Message holds a parsed Sequence.
        this.seq = MessageCodecs.parseSequence(sequence);
    }


    public void setDeviceDate(long date) {
        isModify = true;
        this.deviceDate = date;
    }

    /**
     * 设置请求序列号id
     */
    public void setSequenceId(String id) {
        isModify = true;
        seq.sequenceId = id;

        // Rebuilds the string form from seq, so getSequence() shows the new id rather than the one
        // given to the constructor.
        this.sequence = MessageCodecs.toSequence(seq);
    }


    public boolean isModify() {
        return isModify;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSequence() {
        return sequence;
    }

    public String getSequenceId() {
        return seq.sequenceId;
    }

    public DeviceType getDevice() {
        return seq.deviceType;
    }

    public String getGameServerId() {
        return seq.gameServerId;
    }

    public String getVersion() {
        return seq.version;
    }

    public long getDeviceDate() {
        return deviceDate;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getContent() {
        return content;
    }

    public boolean hasArgs() {
        if (!Strings.isNullOrEmpty(content)) {
            // This is also the step that fills args, so it must run before nextArg(). Splitting on
            // the single space turns two adjacent spaces into an empty field, which decodes to
            // null.
            args = content.split(String.valueOf(MessageCodecs.FIELD_DELIMITER));
            return true;
        }
        return false;
    }


    /**
     * 返回下一个参数, 根据读取状态的索引
     */
    public <T> T nextArg() throws ProtocolException {
        // readIndex advances on every call, even past the last field, where the result stays null.
        return getArg(readIndex++);
    }

    public int getArgSize() {
        return args == null ? 0 : args.length;
    }

    /**
     * 获取具体的消息字段
     *
     * @param index 第几个字段, 从0开始
     */
    private <T> T getArg(int index) throws ProtocolException {
        try {
            // The cast is unchecked, so a type mismatch shows up at the caller's assignment, not
            // inside this try. Decoding failures such as a bad number are rethrown with the field
            // index.
            return args != null && index < args.length ? (T) MessageCodecs.decodeField(args[index]) : null;
        } catch (Exception e) {
            throw new ProtocolException("index " + index + ", " + e.getMessage());
        }
    }

}
