/*
 * Builds and decodes notification messages with id 5 that carry an event id and event info as
 * strings. The static build method fills a fresh instance with an empty role name and an
 * app-server sequence. It stores the event number as a decimal string, prefixes the info with AS_
 * and returns the encoded string. The DESC constants are built this way once, during class
 * initialization.
 */
package com.gardatra.mobile9yin.game.protocol;

import com.gardatra.mobile9yin.DeviceType;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageBuilder;
import com.gardatra.mobile9yin.game.MessageCodecs;
import com.gardatra.mobile9yin.game.WString;

public class AppServerNotify extends LogicMessage {
    public static final long ID = 5;

    public static final int NOT_NOTIFY_EVENT = -1;
    public static final int NOT_GAME_SERVER_CONNECTED_EVENT = 1101;
    public static final int PLAYER_EXIST_EVENT = 1002;
    /**
     * This field is built while the class initializes, so build runs before any caller can read
     * it.
     */
    public static String NOT_GAME_SERVER_CONNECTED_EVENT_DESC = build(NOT_GAME_SERVER_CONNECTED_EVENT, "no_gs_connected");
    public static final int INVALIDATE_REQUEST_EVENT = 1003;
    public static String INVALIDATE_REQUEST_EVENT_DESC = build(INVALIDATE_REQUEST_EVENT, "invalidate_token");
    public static final int REQUEST_TOO_FREQUENTLY_EVENT = 1004;
    public static String REQUEST_TOO_FREQUENTLY_EVENT_DESC = build(REQUEST_TOO_FREQUENTLY_EVENT, "request_too_frequently");

    public static final int APP_SERVER_SHUTDOWN_EVENT = 1005;
    public static final String APP_SERVER_SHUTDOWN_DESC = build(APP_SERVER_SHUTDOWN_EVENT, "appserver_shutdown");

    public static final int PLAYER_DUPLICATE_LOGIN = 1006;
    public static final String PLAYER_DUPLICATE_LOGIN_DESC = build(PLAYER_DUPLICATE_LOGIN, "player_duplicate_login");

    public String eventId;
    public String eventInfo;

    @Override
    protected long getId() {
        return ID;
    }

    @Override
    protected void encodeMsg(MessageBuilder builder) {
        builder.write(eventId, eventInfo);
    }

    @Override
    protected void decodeMsg(Message message) {
        eventId = (String) message.nextArg();
        eventInfo = (String) message.nextArg();
    }

    /**
     * Encodes a player-exists event with the caller's text as info. Each call builds and encodes a
     * new instance rather than reusing a cached string.
     */
    public static String playerExist(String result) {
        return build(PLAYER_EXIST_EVENT, result);
    }

    static String build(int eventId, String eventInfo) {
        AppServerNotify notify = new AppServerNotify();
        notify.roleName = new WString("");
        notify.sequence = MessageCodecs.toSequence(DeviceType.APPServer, "0", "");
        notify.eventId = String.valueOf(eventId);
        // For example, build(1004, "request_too_frequently") yields eventId "1004" and eventInfo
        // "AS_request_too_frequently" before encoding.
        notify.eventInfo = "AS_" +  eventInfo;
        return notify.encode(true);
    }
}
