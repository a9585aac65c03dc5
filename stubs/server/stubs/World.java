package stubs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stand-in servers' small world, in memory: accounts, the game servers and each account's
 * roles on them. The central server and the game server read the same world.
 */
public class World {
    public static final String HOST = "127.0.0.1";

    public static class GameServer {
        public final int id;
        public final String name;
        public final String area;
        public final boolean isNew;

        GameServer(int id, String name, String area, boolean isNew) {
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

        Role(String roleId, String name, String school) {
            this.roleId = roleId;
            this.name = name;
            this.school = school;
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
    }

    private Account add(Account account) {
        accounts.put(account.passport, account);
        return account;
    }
}
