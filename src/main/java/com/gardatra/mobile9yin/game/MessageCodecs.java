/*
 * Translates between text lines and messages in two steps. decodeMessage() splits a line into four
 * header fields and the raw content to build a Message. decodeLogicMessage() then creates the
 * registered LogicMessage subclass for that id and lets it read the content; encodeMessage() goes
 * the other way. The static id-to-class map and id/header bimap are filled by loadProtocol(),
 * which must run before any decoding.
 */
package com.gardatra.mobile9yin.game;

import com.google.common.base.Charsets;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.gardatra.fishnet.utils.Codecs;
import com.gardatra.fishnet.utils.Reflections;
import com.gardatra.mobile9yin.DeviceType;

import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述: 消息编解码
 * 消息格式: 消息头 序列号 时间 角色名 内容
 */
public class MessageCodecs {
    static final Logger logger = LoggerFactory.getLogger(MessageCodecs.class);

    /**
     * Filled entry by entry inside the loading loop, so it keeps entries put before a failure in
     * that call. messageMap, by contrast, is replaced only after a full build succeeds.
     */
    static Map<Long, Class> messageClassMap = Maps.newHashMap();
    /**
     * Maps each id to its header. It is null until the first successful loadProtocol and is
     * replaced by a new immutable map on each later load.
     */
    static BiMap<Long, String> messageMap;

    /**
     * 协议加载
     *
     * @param sources 协议类所在的包名
     */
    public static void loadProtocol(String sources) {
        logger.debug("load protocol package: {}", sources);
        try {
            // A failed scan is rethrown, so no caller goes on with protocol maps that miss it.
            Class[] classes = Reflections.findAllClasses(sources, false);
            loadProtocol(classes);
        } catch (Exception e) {
            throw new IllegalStateException("load protocol package fail: " + sources, e);
        }
    }


    /**
     * 加载 消息协议
     * 将自动过滤
     */
    public static void loadProtocol(Class... allClasses) {
        logger.debug("find protocol class size {}", allClasses.length);
        ImmutableBiMap.Builder<Long, String> builder = ImmutableBiMap.builder();
        if (messageMap != null) {
            // Earlier loads are carried over, so repeated calls add classes. Loading a class whose
            // id or header is already present makes build() throw on the duplicate.
            builder.putAll(messageMap);
        }

        try {
            for (Class aClass : allClasses) {
                if (LogicMessage.class.isAssignableFrom(aClass)) {
                    // Each protocol class needs a public no-arg constructor. One that cannot be
                    // created ends the loop, and the exception is logged below without being
                    // rethrown.
                    LogicMessage instance = (LogicMessage) aClass.newInstance();
                    // The key comes from getId() and the value from getHeader(), which is the
                    // simple class name unless overridden.
                    builder.put(instance.getId(), instance.getHeader());
                    messageClassMap.put(instance.getId(), aClass);
                }
            }
            messageMap = builder.build();
        } catch (Exception e) {
            logger.error("load protocol fail: " + e.getMessage());
        }
        if (logger.isDebugEnabled() && messageMap != null) {
            List<Long> orderHeaderIds = Ordering.natural().sortedCopy(messageMap.keySet());
            List<String> customOrderHeaderIds = Lists.transform(orderHeaderIds, new Function<Long, String>() {
                @Override
                public String apply(@Nullable Long input) {
                    return input + "-" + messageMap.get(input);
                }
            });
            logger.debug("support connector protocol: \n " + Joiner.on("\n ").join(customOrderHeaderIds));
        }
    }

    /**
     * 获取消息id对应的类
     */
    @Nullable
    public static Class getProtocolClass(long messageId) {
        return messageClassMap.get(messageId);
    }

    /**
     * 解码请求序列号
     * 没有逗号时请求序列号为空
     *
     * @param sequence 格式如: 设备类型(2位)+游戏服务器id,请求序列号
     */
    public static Sequence parseSequence(String sequence) {
        Preconditions.checkArgument(sequence.length() > 3, "sequence length should more than 3");

        // For example, "0305,42" gives device key "03", server id "05" and sequence id "42". Both
        // "0305" and "0305," give sequence id "", and parts after a second comma are ignored.
        String[] ss = sequence.split(",");
        String device = ss[0];
        String deviceKey = device.substring(0, 2);
        String gameId = device.substring(2, device.length());
        String seqId = "";
        if (ss.length > 1) {
            seqId = ss[1];
        }
        Sequence result = new Sequence(DeviceType.of(deviceKey));
        result.gameServerId = gameId;
        result.sequenceId = seqId;
        return result;
    }

    /**
     * 转成请求序列号
     */
    public static String toSequence(DeviceType device, String gameServerId, String sequenceId) {
        // Builds the same form that parseSequence reads, with the comma always present.
        return device.key + gameServerId + "," + sequenceId;
    }

    /**
     * 转成请求序列号
     */
    public static String toSequence(Sequence sequence) {
        Preconditions.checkArgument(sequence.gameServerId != null, "encode sequence game server id shouldn't null");

        StringBuilder buffer = new StringBuilder();
        buffer.append(sequence.deviceType.key);
        buffer.append(sequence.gameServerId).append(",");
        // A null sequence id leaves the string ending in the comma, which parseSequence reads back
        // as an empty id.
        if (sequence.sequenceId != null) {
            buffer.append(sequence.sequenceId);
        }
        return buffer.toString();
    }

    /**
     * 解码客户端
     * 0101,1
     * 0102,4153
     */
    public static Sequence parseClient(String sequence) {
        String[] ss = sequence.split(",");
        // Requires exactly one comma. For example, "0101,1" gives device key "01", version "01"
        // and app id "1", with gameServerId left null.
        Preconditions.checkArgument(ss.length == 2, "client format invalidate");

        String device = ss[0];
        String deviceKey = device.substring(0, 2);
        String version = device.substring(2);
        String appId = ss[1];

        Sequence result = new Sequence(DeviceType.of(deviceKey));
        result.appId = appId;
        result.version = version;
        return result;
    }

    /**
     * 原始字符串解码, 转成消息对象
     * 格式是: 消息头 序列号 时间 角色名 内容
     */
    public static Message decodeMessage(String message) throws ProtocolException {
        int splitIndex = 0;

        // Drops one trailing line delimiter so it does not end up in the content.
        if (message.charAt(message.length() - 1) == LINE_DELIMITER) {
            message = message.substring(0, message.length() - 1);
        }

        // 切分前4个空格
        for (int i = 0; i < 4; i++) {
            // Searching from splitIndex + 1 finds the first to fourth spaces in turn. The fourth
            // may be missing when the line has no content, and then the header runs to the end.
            splitIndex = message.indexOf(FIELD_DELIMITER, splitIndex + 1);
            if (i == 3) {
                if (splitIndex == -1) {
                    splitIndex = message.length();
                }
            }
            if (splitIndex == -1) {
                // Reached when any of the first three spaces is missing, meaning there are fewer
                // than four header fields.
                throw new ProtocolException("field size less than 3, source: " + message);
            }
        }
        // 消息头部
        String msgHead = message.substring(0, splitIndex);
        // 具体消息内容
        String msgContent = splitIndex == message.length() ? "" : message.substring(splitIndex + 1, message.length());

        logger.debug("msg = [{}] + [{}]", msgHead, msgContent);

        // For example, "$Ping $0305,42 1500 #ab 12 $x" splits into header fields "$Ping",
        // "$0305,42", "1500", "#ab" and content "12 $x".
        String[] heads = msgHead.split(String.valueOf(FIELD_DELIMITER));
        String msgHeadName = heads[0];
        String msgSeq = heads[1];
        String msgTime = heads[2];
        String roleName = heads[3];

        // A $ prefix means a full name, looked up in the inverse map (an unknown name throws);
        // otherwise the header is a numeric id.
        Long msgId;

        // 消息头
        if (msgHeadName.charAt(0) == STRING_TYPE_KEY) {// 文字消息, 反推消息id
            msgHeadName = msgHeadName.substring(1);
            msgId = messageMap.inverse().get(msgHeadName);
            if (msgId == null) {
                throw new ProtocolException("un support message: " + msgHeadName);
            }
        } else {
            msgId = Long.valueOf(msgHeadName);
            // An id with no loaded class is not rejected here. The name becomes null, and
            // decodeLogicMessage later returns null for it.
            msgHeadName = messageMap.get(msgId);
        }

        // substring(1) drops the '$' of the sequence and the '#' of the role name written by
        // encodeMessage. The Message constructor then throws IllegalArgumentException if the
        // sequence is 3 characters or shorter.
        return new Message(
                msgId, // 协议ID
                msgHeadName, // 消息头部
                msgSeq.substring(1),// 序列号
                Long.parseLong(msgTime), // 游戏发送时间
                Codecs.unicodeDecode(roleName.substring(1)), // 角色名称
                msgContent// 消息内容
        );
    }

    /**
     * 消息对象解码, 转成逻辑消息对象
     */
    public static LogicMessage decodeLogicMessage(Message response) throws ProtocolException {
        // 根据协议id, 取出对应的class
        Class aClass = getProtocolClass(response.getId());
        if (aClass == null) {
            logger.warn("un support message: {}", response.getName());
            // Unknown ids yield null rather than an exception, so callers must check the result.
            return null;
        } else {
            try {
                LogicMessage logicMessage = (LogicMessage) aClass.newInstance();
                logicMessage.decode(response);
                logger.debug("decode: {}", logicMessage);
                return logicMessage;
            } catch (Exception e) {
                // Any failure in creating or decoding, including a ProtocolException from
                // nextArg(), is logged and turns into a null result.
                logger.error("decode [{}] fail: {}", response.getName(), e.getMessage());
            }
        }
        return null;
    }

    /**
     * 单个消息对象编码成字符串
     *
     * @param shortHeader 消息头是否简化(原始消息为完整)
     * @return 一行字符串 , 不带行尾分隔符\n
     */
    public static String encodeMessage(Message message, boolean shortHeader) {
        StringBuilder buffer = new StringBuilder();
        String content = message.getContent();
        //------消息头
        if (shortHeader) {
            // decodeMessage parses the numeric form with Long.valueOf. The full form carries the
            // '$' that decodeMessage uses to look up the id by name.
            buffer.append(message.getId());
        } else {
            buffer.append(STRING_TYPE_KEY).append(message.getName());// 添加MsgName
        }
        buffer.append(FIELD_DELIMITER).append(STRING_TYPE_KEY).append(message.getSequence());// 序列号
        buffer.append(FIELD_DELIMITER).append(message.getDeviceDate());// 游戏设备发送时间
        buffer.append(FIELD_DELIMITER).append(WSTRING_TYPE_KEY).append(Codecs.unicodeEncode(message.getRoleName())); // 角色名称
        // ----消息内容
        if (!Strings.isNullOrEmpty(content)) {
            // Content is copied as already field-encoded text, so it must be in the typed-field
            // form that decodeField reads.
            buffer.append(FIELD_DELIMITER).append(content);// 内容
        }
        return buffer.toString();
    }

    // ======================字段类型解码--------

    /**
     * 根据字段前面的符号, 解析字段
     *
     * @param field 字段
     */
    public static Object decodeField(String field) {
        Object result = null;

        // An empty field, such as one from two adjacent delimiters, decodes to null.
        if (field.length() > 0) {
            char type = field.charAt(0);
            switch (type) {
                case STRING_TYPE_KEY:// string类型
                    String content = field.substring(1);
                    // 解码
                    if (content.indexOf('\\') != -1) {
                        content = Codecs.unicodeDecode(content);
                    }
                    result = content;
                    break;
                case WSTRING_TYPE_KEY:// wstring类型
                    content = field.substring(1);
                    // 解码
                    if (content.indexOf('\\') != -1) {
                        content = Codecs.unicodeDecode(content);
                    }
                    result = new WString(content);
                    break;

                default:
                    // Any other field is read as a number: "42" gives Long 42 and "1.5" gives
                    // Double 1.5. Text without a type key throws NumberFormatException.
                    if (field.indexOf('.') == -1) {
                        result = Long.parseLong(field);
                    } else {
                        result = Double.parseDouble(field);
                    }
                    break;
            }
        }
        return result;
    }



    //===========常量部分==================================================================================================================

    /**
     * 消息字段编码字符串类型标记
     */
    public static final char STRING_TYPE_KEY = '$';
    /**
     * Marks WString fields in MessageBuilder and decodeField, and the role name in encodeMessage.
     */
    public static final char WSTRING_TYPE_KEY = '#';

    /**
     * 字段分隔符
     */
    public static final char FIELD_DELIMITER = ' ';
    /**
     * 行分隔符
     */
    public static final char LINE_DELIMITER = '\n';


    /**
     * 默认编码, 使用 ASCII
     */
    public static final Charset DEFAULT_CHARSET = Charsets.US_ASCII;

    /**
     * 字节序
     */
    public static final ByteOrder DEFAULT_BYTE_ORDER = ByteOrder.BIG_ENDIAN;

}
