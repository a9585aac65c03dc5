package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The stand-in servers' small world, in memory: accounts, the game servers and each account's
 * roles on them. The central server and the game server read the same world. The game part:
 * each role's silver, tickets, VIP, friends, sworn brothers, guild, skills, training and spy
 * tasks; roles without an account are other players, some of them in the game (inGame).
 */
public class World {
    public static final String HOST = "127.0.0.1";

    public static class GameServer {
        public final int id;
        public final String name;
        public final String area;
        public final boolean isNew;

        public GameServer(int id, String name, String area, boolean isNew) {
            this.id = id;
            this.name = name;
            this.area = area;
            this.isNew = isNew;
        }
    }

    public static class Role {
        public final String roleId;
        public final String name;
        public final String school;
        /** CheckPlayer's result: 6 normal; a test may set 3, 5 or a failure (1, 2, 4, 71). */
        public long checkResult = 6;
        /** Online in the game itself (not on a mobile client). */
        public boolean inGame;
        /** Silver in 文 (1 两 = 1000 文), Tuanlian tickets, VIP flag and date. */
        public long zheng, sui, coins, vip;
        /** QueryMoney's result: 23 with the money; with another a test sets, the app reads none. */
        public long moneyResult = 23;
        public String vipDate = "";
        public final Set<String> friends = new LinkedHashSet<String>();
        public final Set<String> buddies = new LinkedHashSet<String>();
        public String guild;
        /** Profile keys of the assets' *.ini: guild_pos_name, PowerLevel, CharacterFlag, life. */
        public String guildPos = "0", power = "0", face = "h1", scene = "scene_01";
        public long flag, flagValue, title, mingJun;
        public String[] lifes = {};
        public String master = "", spouse = "";
        /** Learned skills and inner arts, and the one being trained (Tuanlian, Yanwu, NeiXiu). */
        public final Map<String, Faculty> skills = new LinkedHashMap<String, Faculty>();
        public String training;
        /** Tuanlian: tire left of tireCount. Yanwu: days of double mode, silver to open it,
         *  碎银 usable today, the three medicines. */
        public long tire = 200, tireCount = 200;
        public long isDouble, doubleCost = 500000, suiToday = 50000;
        public final long[] medicines = {0, 0, 0};
        public long[] para = {120, 80, 60, 40, 300, 200, 250, 10, 8, 9, 30, 25, 28, 20, 35};
        /** Spy: tries left today of total, items for a "perfect" run, tasks by sect id
         *  (progress, target). */
        public long spyLeft, spyTotal = 5, spyItems;
        public final Map<Long, long[]> spyTasks = new LinkedHashMap<Long, long[]>();

        Role(String roleId, String name, String school) {
            this.roleId = roleId;
            this.name = name;
            this.school = school;
        }
    }

    /** A skill's training state: level, points toward the next level of max, points in all. */
    public static class Faculty {
        public static final long MAX_LEVEL = 3;
        public final String id;
        public long level, input, max, total;

        Faculty(String id, long level, long input, long max, long total) {
            this.id = id;
            this.level = level;
            this.input = input;
            this.max = max;
            this.total = total;
        }

        /** Seconds to the next level, at one point a minute. */
        public long expectTime() {
            return (max - input) * 60;
        }

        /** Adds points; past max the level rises and max doubles, up to MAX_LEVEL. */
        public void add(long points) {
            input += points;
            total += points;
            while (input >= max && level < MAX_LEVEL) {
                input -= max;
                level++;
                max *= 2;
            }
            input = Math.min(input, max);
        }
    }

    public static class Account {
        public final String passport;
        public final String password;
        /** The NiuDun code the account asks for at login, or null when it needs none. */
        public final String niudun;
        /** A login status other than 1 refuses every login with that status. */
        public final int loginStatus;
        /** Roles by game server id. */
        public final Map<Integer, Role> roles = new LinkedHashMap<Integer, Role>();

        Account(String passport, String password, String niudun, int loginStatus) {
            this.passport = passport;
            this.password = password;
            this.niudun = niudun;
            this.loginStatus = loginStatus;
        }
    }

    public final Map<Integer, GameServer> servers = new LinkedHashMap<Integer, GameServer>();
    public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** Every role by name, with or without an account; guilds by name with their members. */
    public final Map<String, Role> roles = new LinkedHashMap<String, Role>();
    public final Map<String, List<String>> guilds = new LinkedHashMap<String, List<String>>();
    /** Draws the spy game's sequences. */
    public final Random random = new Random(9);

    public World() {
        servers.put(1, new GameServer(1, "青龙", "电信一区", false));
        servers.put(2, new GameServer(2, "白虎", "电信一区", true));
        Account wuji = add(new Account("wuji", "123456", null, 1));
        wuji.roles.put(1, new Role("10001", "张无忌", "school_wd"));
        Account zhiruo = add(new Account("zhiruo", "654321", "888888", 1));
        zhiruo.roles.put(1, new Role("10002", "周芷若", "school_sl"));
        add(new Account("busy", "123456", null, 1500));
        add(new Account("locked", "123456", null, 1511));
        add(new Account("frozen", "123456", null, 2000));
        Account sanren = add(new Account("sanren", "123456", null, 1));
        sanren.roles.put(2, new Role("10008", "江湖客", "school_jh"));
        for (Account account : accounts.values()) {
            for (Role role : account.roles.values()) {
                roles.put(role.name, role);
            }
        }
        npc("10003", "赵敏", "school_jh", true);
        npc("10004", "杨逍", "school_jh", true);
        npc("10005", "韦一笑", "school_jh", false);
        npc("10006", "小昭", "school_wd", false);
        npc("10007", "宋青书", "school_wd", true);
        guilds.put("光明顶", new ArrayList<String>(Arrays.asList("张无忌", "周芷若", "杨逍", "韦一笑", "小昭")));
        for (String member : guilds.get("光明顶")) {
            roles.get(member).guild = "光明顶";
        }

        Role r = roles.get("张无忌");
        money(r, 1234567, 200000, 40, 1, "2015-12-31");
        r.friends.addAll(Arrays.asList("周芷若", "赵敏", "杨逍", "小昭"));
        r.buddies.addAll(Arrays.asList("杨逍", "韦一笑"));
        profile(r, "1", "6", 1, 320, "1", "lp2");
        r.master = "张三丰";
        skill(r, "ng_wd_001", 2, 30, 120, 500);
        skill(r, "ng_wd_002", 1, 0, 100, 0);
        skill(r, "CS_wd_tjq01", 3, 100, 1000, 1500);
        skill(r, "CS_wd_tjq02", 1, 20, 200, 20);
        skill(r, "CS_wd_tjj01", 2, 50, 400, 250);
        skill(r, "CS_jh_cqgf01", 1, 0, 100, 0);
        r.training = "ng_wd_001";
        r.tire = 150;
        r.medicines[0] = 3;
        r.medicines[2] = 5;
        spy(r, 3, 1, 582, 1, 4, 585, 0, 4, 1335, 4, 4);

        r = roles.get("周芷若");
        money(r, 0, 5000, 0, 0, "");
        r.friends.addAll(Arrays.asList("张无忌", "宋青书"));
        profile(r, "5", "4", 4, 80, "2");
        skill(r, "ng_sl_001", 3, 0, 480, 1200);
        skill(r, "CS_sl_lhq01", 1, 50, 100, 50);
        skill(r, "CS_sl_wtg01", 1, 0, 100, 0);
        r.training = "CS_sl_lhq01";
        r.tire = 0;
        r.medicines[1] = 2;
        spy(r, 0, 0, 579, 2, 4);

        r = roles.get("江湖客");
        money(r, 20000, 20000, 20, 0, "");
        skill(r, "ng_jh_001", 1, 0, 100, 0);
        r.training = "ng_jh_001";
        spy(r, 5, 0, 583, 0, 4);
        roles.get("杨逍").guildPos = "2";
        roles.get("韦一笑").guildPos = "3";
        profile(roles.get("赵敏"), "0", "7", 4, 150, "4");
        roles.get("赵敏").friends.add("张无忌");
    }

    public Role roleOf(String passport, int serverId) {
        Account account = accounts.get(passport);
        return account == null ? null : account.roles.get(serverId);
    }

    private void npc(String roleId, String name, String school, boolean inGame) {
        Role role = new Role(roleId, name, school);
        role.inGame = inGame;
        role.power = "2";
        roles.put(name, role);
    }

    private static void money(Role r, long zheng, long sui, long coins, long vip, String vipDate) {
        r.zheng = zheng;
        r.sui = sui;
        r.coins = coins;
        r.vip = vip;
        r.vipDate = vipDate;
    }

    private static void profile(Role r, String guildPos, String power, long flag, long flagValue,
            String... lifes) {
        r.guildPos = guildPos;
        r.power = power;
        r.flag = flag;
        r.flagValue = flagValue;
        r.lifes = lifes;
    }

    private static void skill(Role r, String id, long level, long input, long max, long total) {
        r.skills.put(id, new Faculty(id, level, input, max, total));
    }

    /** Tries left and items, then (sect id, progress, target) triples. */
    private static void spy(Role r, long left, long items, long... tasks) {
        r.spyLeft = left;
        r.spyItems = items;
        for (int i = 0; i < tasks.length; i += 3) {
            r.spyTasks.put(tasks[i], new long[] {tasks[i + 1], tasks[i + 2]});
        }
    }

    private Account add(Account account) {
        accounts.put(account.passport, account);
        return account;
    }
}
