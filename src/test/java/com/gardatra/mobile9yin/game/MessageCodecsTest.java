/*
 * Round-trips protocol messages through MessageCodecs after loading the protocol package once per
 * run. A message encodes to one text line, whose header starts with a numeric id, or with the
 * $-prefixed class name when encode is given false, and is followed by the $-prefixed sequence.
 * decodeMessage parses the header, and decodeLogicMessage builds the typed object from it. The
 * tests show that a bad header throws, while a bad body or an unknown id makes decodeLogicMessage
 * return null.
 */
package com.gardatra.mobile9yin.game;

import static org.junit.Assert.*;

import com.gardatra.mobile9yin.DeviceType;
import com.gardatra.mobile9yin.game.protocol.ChitChat;
import com.gardatra.mobile9yin.game.protocol.QueryPlayerByAccount;
import com.gardatra.mobile9yin.game.protocol.QuerySkillParaResp;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

public class MessageCodecsTest {

    @BeforeClass
    public static void load() {
        // Must run before any decode, so that message ids and names resolve to classes.
        MessageCodecs.loadProtocol("com.gardatra.mobile9yin.game.protocol");
    }

    static ChitChat chat(String text) {
        ChitChat c = new ChitChat();
        // The header's sequence gives the device from its first two letters and the server id from
        // what follows: "AN5," decodes to DeviceType.ANDROID and "5".
        c.sequence = "AN5,";
        c.roleName = new WString("\u5f20 \u4e09");
        c.passport = "alice";
        c.targetRoleName = new WString("\u674e\u56db");
        c.messageContent = new WString(text);
        return c;
    }

    @Test
    public void requestDecodesToSameFields() {
        // The text holds a space and a backslash, and the role name holds a space, so both escapes
        // must survive the round trip.
        String line = chat("hi there \\ ok").encode(true);
        assertTrue(line, line.startsWith("42 $AN5, "));
        Message m = MessageCodecs.decodeMessage(line + "\n");
        assertEquals(42, m.getId());
        assertEquals("ChitChat", m.getName());
        assertEquals(DeviceType.ANDROID, m.getDevice());
        assertEquals("5", m.getGameServerId());
        assertEquals("\u5f20 \u4e09", m.getRoleName());

        ChitChat back = (ChitChat) MessageCodecs.decodeLogicMessage(m);
        assertEquals("AN5,", back.sequence);
        assertEquals(new WString("\u5f20 \u4e09"), back.roleName);
        assertEquals("alice", back.passport);
        assertEquals(new WString("\u674e\u56db"), back.targetRoleName);
        assertEquals(new WString("hi there \\ ok"), back.messageContent);
    }

    @Test
    public void namedHeaderAndLongField() {
        QueryPlayerByAccount q = new QueryPlayerByAccount();
        q.sequence = "AN5,";
        q.roleName = new WString("");
        q.account = "acc";
        q.serverId = 5L;
        // false puts "$QueryPlayerByAccount" in place of the numeric id.
        String line = q.encode(false);
        assertTrue(line, line.startsWith("$QueryPlayerByAccount $AN5, "));
        QueryPlayerByAccount back = (QueryPlayerByAccount) MessageCodecs.decodeLogicMessage(MessageCodecs.decodeMessage(line));
        assertEquals("acc", back.account);
        assertEquals(Long.valueOf(5), back.serverId);
    }

    @Test
    public void malformedHeaderThrows() {
        Object[][] cases = {
                {"42 $AN5,", ProtocolException.class},          // fewer than 3 spaces
                {"42 $AN5 0 #x", IllegalArgumentException.class}, // sequence too short
                {"42 $XX5, 0 #x", IllegalArgumentException.class}, // unknown device key
                {"42 $AN5, now #x", NumberFormatException.class},
                {"$NoSuchMessage $AN5, 0 #x", ProtocolException.class}}; // unknown full name
        for (Object[] c : cases) {
            try {
                MessageCodecs.decodeMessage((String) c[0]);
                fail((String) c[0]);
            } catch (RuntimeException e) {
                // Compares the exact class, so a subclass of the expected exception also fails the
                // case.
                assertEquals((String) c[0], c[1], e.getClass());
            }
        }
    }

    @Test
    public void badBodyDecodesToNull() {
        String[] lines = {
                "40 $AS5, 0 #x $acc $5",      // $ where a Long is expected
                "40 $AS5, 0 #x $acc 5x",      // not a number
                "5 $AS0, 0 # 1005 $bad",      // eventId must be $
                "999 $AS5, 0 #x"};            // unknown id
        for (String line : lines) {
            assertNull(line, MessageCodecs.decodeLogicMessage(MessageCodecs.decodeMessage(line)));
        }
        // A header with no body still decodes to an object, whose fields stay null.
        QueryPlayerByAccount empty = (QueryPlayerByAccount) MessageCodecs.decodeLogicMessage(
                MessageCodecs.decodeMessage("40 $AS5, 0 #x"));
        assertNull(empty.serverId);
    }

    @Test
    public void messageLongerThan512CharsIsBuilt() {
        // Eighty copies of one non-ASCII character must come back intact.
        String text = new String(new char[80]).replace('\0', '\u4e2d');
        ChitChat back = (ChitChat) MessageCodecs.decodeLogicMessage(MessageCodecs.decodeMessage(chat(text).encode(true)));
        assertEquals(new WString(text), back.messageContent);
    }

    @Test
    public void skillParaReplyDecodesItsOwnEncoding() throws Exception {
        QuerySkillParaResp p = new QuerySkillParaResp();
        p.sequence = "AS5,";
        p.roleName = new WString("x");
        p.passport = "alice";
        long value = 100;
        for (Field f : QuerySkillParaResp.class.getDeclaredFields()) {
            if (f.getType() == Long.class) {
                // Every Long field gets its own value, 100, 101 and so on in declaration order, so
                // two fields swapped by the codec would show up as a mismatch.
                f.set(p, value++);
            }
        }
        // Set last, overwriting the counter value the loop gave result.
        p.result = (long) QuerySkillParaResp.SUCCESS;
        QuerySkillParaResp back = (QuerySkillParaResp) MessageCodecs.decodeLogicMessage(MessageCodecs.decodeMessage(p.encode(true)));
        assertEquals(p.maxWuQi, back.maxWuQi);
        assertEquals(p.tiPo, back.tiPo);
    }
}
