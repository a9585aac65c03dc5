package stubs;

import com.gardatra.fishnet.utils.Codecs;
import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.Message;
import com.gardatra.mobile9yin.game.MessageCodecs;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Stand-in for the game's socket server (the connector), which is not rebuilt. A TCP server on
 * 127.0.0.1:PORT speaking the app's line protocol: each line AES-encrypted to hex with the key of
 * the Secrity stand-in, parsed and answered with the app's own codecs and protocol classes, with
 * results from the World. Every request gets one reply at once; pushes to a connection wait while
 * its reply is pending, and a moment after. A role is online from a CheckPlayer (or
 * ResumePlayer) that lets it in.
 */
public class GameServer {
    public static final int PORT = 18090;
    /** The key of stubs/native/secrity.c. */
    public static final String KEY = "9yinMobileKey016";
    static final long COST = 10000, TICKETS = 20;
    /** Ms between a reply and the pushes held while it was answered. */
    static final long PUSH_GAP = 1000;
    /** A test may set: the notice (eventId, eventInfo) that answers each Register instead of
     *  RegisterResp, and a delay in ms before the next reply. */
    public volatile String[] greeting;
    public volatile long replyDelay;
    /** A test may set: the role lookup is answered without its result. */
    public volatile boolean lookupWithoutResult;

    private final World world;
    private ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    /** Connected roles by name. */
    private final Map<String, Conn> online = new ConcurrentHashMap<String, Conn>();
    /** Friend requests waiting for an answer: target name to requester names. */
    private final Map<String, List<String>> requests = new ConcurrentHashMap<String, List<String>>();

    public GameServer(World world) {
        this.world = world;
        MessageCodecs.loadProtocol("com.gardatra.mobile9yin.game.protocol");
    }

    public GameServer start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", PORT));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    conns.add(c);
                    c.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "game-server");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // ignore
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    /** The open client connections. */
    public int connections() {
        return conns.size();
    }

    public boolean isOnline(String roleName) {
        return online.containsKey(roleName);
    }

    /** Sends a push to the role's client if it is connected; false when it is not. */
    public boolean push(String roleName, LogicMessage push) {
        Conn c = online.get(roleName);
        if (c == null) {
            return false;
        }
        if (push.sequence == null) {
            push.sequence = "AS" + c.serverId + ",";
        }
        if (push.roleName == null) {
            push.roleName = new WString(roleName);
        }
        c.send(push.encode(true));
        return true;
    }

    /** Sends a plain (unencrypted) message line as a push. */
    public boolean push(String roleName, String line) {
        Conn c = online.get(roleName);
        if (c != null) {
            c.send(line);
        }
        return c != null;
    }

    public static String encrypt(String plain) {
        return Codecs.aesEncryptHex(plain, KEY);
    }

    public static String decrypt(String line) {
        return Codecs.aesDecryptHex(line, KEY);
    }

    /** A message written field by field: numbers bare, String as $, WString as #, lists flat. */
    public static String line(long id, String sequence, String roleName, Object... fields) {
        StringBuilder b = new StringBuilder().append(id).append(" $").append(sequence).append(' ')
                .append(System.currentTimeMillis()).append(" #").append(Codecs.unicodeEncode(roleName));
        for (Object f : fields) {
            for (Object o : f instanceof Collection ? (Collection<?>) f : Arrays.asList(f)) {
                b.append(' ').append(o instanceof WString ? "#" + Codecs.unicodeEncode(o.toString())
                        : o instanceof String ? "$" + Codecs.unicodeEncode((String) o) : String.valueOf(o));
            }
        }
        return b.toString();
    }

    private static String encode(LogicMessage m, String sequence, String roleName) {
        m.sequence = sequence;
        m.roleName = new WString(roleName);
        return m.encode(true);
    }

    private static <T extends BaseFacultyMessage> T fb(T m, long result, World.Faculty f) {
        m.result = result;
        m.skillId = f.id;
        m.level = f.level;
        m.inputFaculty = f.input;
        m.maxFaculty = f.max;
        m.faculty = f.total;
        m.expectTime = f.expectTime();
        return m;
    }

    /** Friend and buddy status: 200 on a mobile client, 0 in the game, -1 offline. */
    private long friendStatus(String name) {
        World.Role r = world.roles.get(name);
        return online.containsKey(name) ? 200 : r != null && r.inGame ? 0 : -1;
    }

    /** Guild member status: 2 on a mobile client, 1 in the game, 0 offline. */
    private long guildStatus(String name) {
        World.Role r = world.roles.get(name);
        return online.containsKey(name) ? 2 : r != null && r.inGame ? 1 : 0;
    }

    /** Tells the connected friends, sworn brothers and guild mates of r its new status. */
    private void presence(World.Role r) {
        for (Conn o : online.values()) {
            World.Role x = o.role;
            if (x == r) {
                continue;
            }
            if (x.friends.contains(r.name)) {
                UpdateFriendInfoResp p = new UpdateFriendInfoResp();
                p.friendInfo = new WString(r.name + "," + friendStatus(r.name));
                push(x.name, p);
            }
            if (x.buddies.contains(r.name)) {
                UpdateBuddyInfoResp p = new UpdateBuddyInfoResp();
                p.buddyInfo = new WString(r.name + "," + friendStatus(r.name));
                push(x.name, p);
            }
            if (r.guild != null && r.guild.equals(x.guild)) {
                UpdateGuildInfoResp p = new UpdateGuildInfoResp();
                p.guildName = new WString(r.guild);
                p.memberInfo = new WString(r.name + "," + guildStatus(r.name));
                push(x.name, p);
            }
        }
    }

    private void goOnline(Conn c) {
        Conn old = online.put(c.role.name, c);
        if (old != null && old != c) {
            AppServerNotify n = new AppServerNotify();
            n.eventId = String.valueOf(AppServerNotify.PLAYER_DUPLICATE_LOGIN);
            n.eventInfo = "AS_player_duplicate_login";
            old.send(encode(n, "AS" + old.serverId + ",", c.role.name));
            old.close();
        }
        presence(c.role);
    }

    private void gone(Conn c) {
        conns.remove(c);
        synchronized (world) {
            if (c.role != null && online.remove(c.role.name, c)) {
                presence(c.role);
            }
        }
    }

    /** Reply id and failure result of each request, for a session without a role. */
    private static final long[][] REPLY = {{11, 12, 1}, {13, 14, 8}, {15, 16, 10}, {17, 18, 12},
        {19, 20, 14}, {21, 22, 16}, {23, 24, 18}, {25, 26, 20}, {27, 28, 22}, {29, 30, 24},
        {31, 32, 26}, {33, 12, 1}, {42, 43, 33}, {45, 46, 35}, {48, 49, 42}, {51, 52, 44},
        {54, 55, 46}, {84, 85, 50}, {86, 91, 53}, {88, 89, 56}, {93, 94, 59}};

    /** The plain reply line to one request, or null for none. */
    private String answer(Conn c, String plain) {
        Message m = MessageCodecs.decodeMessage(plain);
        LogicMessage q = MessageCodecs.decodeLogicMessage(m);
        if (q == null) {
            System.err.println("game server: cannot decode " + plain);
            return null;
        }
        int id = (int) m.getId();
        String seq = m.getSequence();
        String who = m.getRoleName();
        World.Role r = c.role;
        if (id == 1) {
            return line(PingResp.ID, seq, who);
        } else if (id == 39) {
            c.close();
            return null;
        } else if (id == 3 && greeting != null) {
            AppServerNotify n = new AppServerNotify();
            n.eventId = greeting[0];
            n.eventInfo = greeting[1];
            return encode(n, seq, who);
        } else if (id == 3) {
            Register g = (Register) q;
            c.serverId = Integer.parseInt(m.getGameServerId());
            c.role = world.roleOf(g.passport, c.serverId);
            RegisterResp p = new RegisterResp();
            p.passport = g.passport;
            p.result = world.accounts.containsKey(g.passport) ? 1L : 0L;
            p.roleId = c.role == null ? "0" : c.role.roleId;
            return encode(p, seq, c.role == null ? who : c.role.name);
        } else if (id == 40) {
            QueryPlayerByAccount g = (QueryPlayerByAccount) q;
            World.Role x = world.roleOf(g.account, Integer.parseInt(m.getGameServerId()));
            QueryPlayerByAccountResp p = new QueryPlayerByAccountResp();
            p.result = !world.accounts.containsKey(g.account) ? 28L
                    : !m.getGameServerId().equals(String.valueOf(g.serverId)) ? 27L : x == null ? 29L : 31L;
            p.roleName = new WString(x == null ? "" : x.name);
            p.roleId = x == null ? "0" : x.roleId;
            return lookupWithoutResult ? line(QueryPlayerByAccountResp.ID, seq, who, p.roleName, p.roleId)
                    : encode(p, seq, who);
        }
        if (r == null) {
            for (long[] e : REPLY) {
                if (e[0] == id) {
                    return id == 93 ? line(e[1], seq, who, ((Spy) q).childMsg, e[2]) : line(e[1], seq, who, e[2]);
                }
            }
            return null;
        }
        switch (id) {
            case 11: {
                CheckPlayerResp p = new CheckPlayerResp();
                p.result = r.checkResult;
                if (r.checkResult == 6) {
                    goOnline(c);
                } else if (r.checkResult == 5) {
                    r.checkResult = 6; // the other session is kicked; the client retries
                }
                return encode(p, seq, who);
            }
            case 33:
                r.checkResult = 6;
                goOnline(c);
                return encode(new ResumePlayerReady(), seq, who);
            case 29: {
                QueryMoneyResp p = new QueryMoneyResp();
                p.result = r.moneyResult;
                p.zhengSlive = r.zheng;
                p.suiSlive = r.sui;
                p.vip = r.vip;
                p.vipDate = r.vipDate;
                p.coinCount = r.coins;
                return encode(p, seq, who);
            }
            case 48:
            case 51: {
                List<WString> l = new ArrayList<WString>();
                for (String n : id == 48 ? r.friends : r.buddies) {
                    l.add(new WString(n + "," + friendStatus(n)));
                }
                return line(id == 48 ? 49 : 52, seq, who, id == 48 ? 41 : 43, l);
            }
            case 54: {
                if (r.guild == null) {
                    return line(55, seq, who, 46);
                }
                List<WString> l = new ArrayList<WString>();
                for (String n : world.guilds.get(r.guild)) {
                    l.add(new WString(n + "," + guildStatus(n)));
                }
                return line(55, seq, who, 45, new WString(r.guild), l);
            }
            case 42: {
                ChitChat g = (ChitChat) q;
                ChitChatMobileResp p = new ChitChatMobileResp();
                p.sender = new WString(r.name);
                p.messageContent = g.messageContent;
                ChitChatResp a = new ChitChatResp();
                a.result = push(g.targetRoleName.toString(), p) ? 32L : 33L;
                return encode(a, seq, who);
            }
            case 45: {
                GuildChat g = (GuildChat) q;
                GuildChatResp a = new GuildChatResp();
                a.result = r.guild != null && r.guild.equals(g.guildName.toString()) ? 34L : 35L;
                for (String n : a.result == 34L ? world.guilds.get(r.guild) : new ArrayList<String>()) {
                    if (!n.equals(r.name)) {
                        GuildChatMobileResp p = new GuildChatMobileResp();
                        p.guildName = g.guildName;
                        p.messageContent = g.messageContent;
                        p.sender = new WString(r.name);
                        push(n, p);
                    }
                }
                return encode(a, seq, who);
            }
            case 84: {
                World.Role x = world.roles.get(((QueryPlayerInfo) q).heName.toString());
                if (x == null || friendStatus(x.name) < 0) {
                    return line(85, seq, who, x == null ? 50 : 51);
                }
                return line(85, seq, who, 49, new WString(x.name), x.title, x.power, x.face, x.flag,
                        x.flagValue, x.scene, x.school, new WString(x.guild == null ? "" : x.guild),
                        new WString(x.guildPos), x.lifes.length, Arrays.asList(x.lifes), x.mingJun,
                        new WString(x.master), new WString(x.spouse), r.friends.contains(x.name) ? 1 : 0);
            }
            case 86: {
                String he = ((AddFriend) q).heName.toString();
                AddFriendResp a = new AddFriendResp();
                a.result = !world.roles.containsKey(he) ? 53L : !online.containsKey(he) ? 54L : 52L;
                if (a.result == 52L) {
                    requests.computeIfAbsent(he, k -> new CopyOnWriteArrayList<String>()).add(r.name);
                    AddFriendToResp p = new AddFriendToResp();
                    p.heName = new WString(r.name);
                    push(he, p);
                }
                return encode(a, seq, who);
            }
            case 88: {
                AddFriendAnswer g = (AddFriendAnswer) q;
                String he = g.heName.toString();
                List<String> asked = requests.get(r.name);
                AddFriendAnswerResp a = new AddFriendAnswerResp();
                a.result = asked != null && asked.remove(he) ? 55L : 56L;
                if (a.result == 55L) {
                    AddFriendAnswerToResp p = new AddFriendAnswerToResp();
                    p.heName = new WString(r.name);
                    p.result = g.result;
                    push(he, p);
                    if (g.result == 1L) {
                        r.friends.add(he);
                        world.roles.get(he).friends.add(r.name);
                        UpdateFriendInfoResp u = new UpdateFriendInfoResp();
                        u.friendInfo = new WString(r.name + "," + friendStatus(r.name));
                        push(he, u);
                        u = new UpdateFriendInfoResp();
                        u.friendInfo = new WString(he + "," + friendStatus(he));
                        push(r.name, u);
                    }
                }
                return encode(a, seq, who);
            }
            case 13:
                return line(14, seq, who, 7, new ArrayList<String>(r.skills.keySet()));
            case 31:
                return line(32, seq, who, 25, Arrays.stream(r.para).boxed().collect(Collectors.toList()));
            case 15:
            case 19:
            case 17: {
                String skill = id == 15 ? ((QueryPlayerSkillInfo) q).skillId
                        : id == 19 ? ((ChangeNormalFaculty) q).facultyId : r.training;
                World.Faculty f = r.skills.get(skill);
                if (f == null) {
                    return line(id + 1, seq, who, id == 15 ? 10 : id == 19 ? 14 : 12);
                }
                if (id == 19) {
                    r.training = skill;
                }
                return encode(id == 15 ? fb(new QueryPlayerSkillInfoResp(), 9, f)
                        : id == 19 ? fb(new ChangeNormalFacultyResp(), 13, f)
                        : fb(new QueryNormalFacultyResp(), 11, f), seq, who);
            }
            case 25:
            case 27: {
                World.Faculty f = r.skills.get(id == 25 ? r.training : ((TeamFacultyCompleted) q).facultyId);
                if (f == null || id == 27 && (r.coins < TICKETS || r.tire <= 0)) {
                    return line(id + 1, seq, who, id == 25 ? 20 : 22);
                }
                if (id == 25) {
                    QueryTeamFacultyResp p = fb(new QueryTeamFacultyResp(), 19, f);
                    p.tire = r.tire;
                    p.tireCount = r.tireCount;
                    return encode(p, seq, who);
                }
                f.add(((TeamFacultyCompleted) q).inputFaculty / 30);
                r.tire = Math.max(0, r.tire - TICKETS);
                r.coins -= TICKETS;
                TeamFacultyCompletedResp p = fb(new TeamFacultyCompletedResp(), 21, f);
                p.infoId = "tuanlian_ok";
                p.tire = r.tire;
                p.tireCount = r.tireCount;
                return encode(p, seq, who);
            }
            case 21: {
                World.Faculty f = r.skills.get(r.training);
                if (f == null) {
                    return line(22, seq, who, 16);
                }
                QueryActFacultyResp p = fb(new QueryActFacultyResp(), 15, f);
                p.isDouble = r.isDouble;
                p.sliveDoubleRemain = r.doubleCost;
                p.suiSliveRemain = r.suiToday;
                p.suiSlive = r.sui;
                p.zhengSlive = r.zheng;
                p.medicine1 = r.medicines[0];
                p.medicine2 = r.medicines[1];
                p.medicine3 = r.medicines[2];
                return encode(p, seq, who);
            }
            case 23:
                return actOnce(r, (ActFacultyOnce) q, seq, who);
            case 93:
                return spy(c, (Spy) q, seq, who);
            default:
                return null;
        }
    }

    /** Yanwu: one practice with a medicine, paid in 碎银 (silverType 1) or 正银 (2). */
    private String actOnce(World.Role r, ActFacultyOnce g, String seq, String who) {
        World.Faculty f = r.skills.get(g.facultyId);
        // the medicine's slot, 1 to 3; an empty slot has none to spend
        int med = g.medicineId == null || g.medicineId < 1 || g.medicineId > 3
                || r.medicines[(int) (g.medicineId - 1)] <= 0 ? -1 : (int) (g.medicineId - 1);
        boolean sui = g.silverType == null || g.silverType != 2;
        String error = f == null ? "error_common" : f.level >= World.Faculty.MAX_LEVEL ? "err_max_level"
                : med < 0 ? "err_no_medicine"
                : (sui ? Math.min(r.sui, r.suiToday) : r.zheng) < COST ? "err_no_money" : null;
        if (error != null) {
            return line(24, seq, who, 18, error);
        }
        if (sui) {
            r.sui -= COST;
            r.suiToday -= COST;
        } else {
            r.zheng -= COST;
        }
        r.medicines[med]--;
        long gain = 12 * (med + 1) * (r.isDouble > 0 ? 2 : 1);
        f.add(gain);
        ActFacultyOnceResp p = fb(new ActFacultyOnceResp(), 17, f);
        p.infoId = "yanwu_ok";
        p.isDouble = r.isDouble;
        p.sliveDoubleRemain = r.doubleCost;
        p.zhengSliveRemain = r.suiToday;
        p.suiSlive = r.sui;
        p.zhengSlive = r.zheng;
        p.medicine1 = r.medicines[0];
        p.medicine2 = r.medicines[1];
        p.medicine3 = r.medicines[2];
        p.lastCurrency = sui ? 1L : 2L;
        p.lastSpent = COST;
        p.lastInputFaculty = gain;
        return encode(p, seq, who);
    }

    /** Spy childMsg 1 list, 2 prepare, 3 start, 4 submit, 5 exit. */
    private String spy(Conn c, Spy g, String seq, String who) {
        World.Role r = c.role;
        long child = g.childMsg;
        List<Long> v = new ArrayList<Long>();
        long result;
        long[] task = r.spyTasks.get(g.taskID);
        if (child == 1) {
            result = r.spyTasks.isEmpty() ? 59 : 58;
            v.add(r.spyLeft);
            v.add(r.spyTotal);
            for (Map.Entry<Long, long[]> e : r.spyTasks.entrySet()) {
                v.addAll(Arrays.asList(e.getKey(), e.getValue()[0], e.getValue()[1]));
            }
        } else if (child == 2) {
            result = "school_jh".equals(r.school) ? 62 : r.spyLeft <= 0 ? 61
                    : task == null || task[0] >= task[1] ? 63 : g.type == 2 && r.spyItems <= 0 ? 64 : 60;
            c.spyTask = result == 60 ? g.taskID : null;
        } else if (child == 3) {
            result = c.spyTask == null || !c.spyTask.equals(g.taskID) ? 66 : 65;
            if (result == 65) {
                List<Long> flash = new ArrayList<Long>(Arrays.asList(1L, 2L, 3L, 4L, 5L));
                Collections.shuffle(flash, world.random);
                v.addAll(flash);
                v.addAll(flash.subList(0, 3));
                c.spyAnswer = new ArrayList<Long>(flash.subList(0, 3));
                r.spyLeft--;
                r.spyItems -= g.type == 2 ? 1 : 0;
            }
        } else if (child == 4) {
            boolean right = c.spyAnswer != null && c.spyAnswer.equals(Arrays.asList(g.taskID, g.type, g.result));
            result = right ? 67 : 68;
            if (right) {
                r.spyTasks.get(c.spyTask)[0]++;
            }
            c.spyAnswer = null;
        } else {
            result = 69;
            c.spyTask = null;
            c.spyAnswer = null;
        }
        return line(94, seq, who, child, result, v);
    }

    /** One client connection, read on its own thread. */
    private class Conn extends Thread {
        final Socket socket;
        final Writer out;
        final List<String> held = new ArrayList<String>();
        /** A reply is pending (from the connect until the first reply, and while answering). */
        boolean busy = true;
        int serverId;
        World.Role role;
        Long spyTask;
        List<Long> spyAnswer;

        Conn(Socket socket) throws IOException {
            super("game-conn");
            setDaemon(true);
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII);
        }

        public void run() {
            try {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                for (String s; (s = in.readLine()) != null; ) {
                    if (s.trim().isEmpty()) {
                        continue;
                    }
                    synchronized (this) {
                        busy = true;
                    }
                    String reply = null;
                    try {
                        synchronized (world) {
                            reply = answer(this, decrypt(s.trim()));
                        }
                    } catch (RuntimeException e) {
                        System.err.println("game server: " + e);
                    }
                    long delay = replyDelay;
                    if (reply != null && delay > 0) {
                        replyDelay = 0;
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    synchronized (this) {
                        if (reply != null) {
                            write(reply);
                            // the client takes the next message as the reply (it polls every
                            // 300 ms): pushes held meanwhile wait until it has
                            if (!held.isEmpty()) {
                                try {
                                    wait(PUSH_GAP);
                                } catch (InterruptedException e) {
                                    return;
                                }
                            }
                        }
                        // a request sent meanwhile is answered first, the pushes still held
                        if (!in.ready()) {
                            for (String h : held) {
                                write(h);
                            }
                            held.clear();
                            busy = false;
                        }
                    }
                }
            } catch (IOException e) {
                // closed
            } finally {
                close();
                gone(this);
            }
        }

        synchronized void send(String plain) {
            if (busy) {
                held.add(plain);
            } else {
                write(plain);
            }
        }

        private void write(String plain) {
            try {
                out.write(encrypt(plain) + "\n");
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
