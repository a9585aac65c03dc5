package stubs;

import com.alibaba.fastjson.JSON;
import com.gardatra.fishnet.utils.Codecs;
import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's central web server, which is not rebuilt. A small HTTP server on
 * 127.0.0.1 at the port of the app's baseUrl setting, answering the endpoints the app calls with
 * what the app reads. It records every request path, so a test can tell what was asked.
 */
public class CentralServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";
    /** The port of the game server stand-in, named in the login reply's server list. */
    public static final int GAME_PORT = 18090;
    static final String[] DATA_FILES = {"config.json", "desc.txt"};
    static final String SECRITY_KEY = "9yinMobileKey016";
    static final String NEWS_KEY = "API_SIGN_KEY";
    static final List<String> RAW_BODIES = Arrays.asList("find_feed_back");
    static final List<Object> FAQ = Arrays.<Object>asList(
            map("asked", "忘记密码怎么办？", "answer", "请在官网找回密码。"),
            map("asked", "团练券如何获得？", "answer", "可在商城购买。"));

    private final World world;
    private int orders;
    /** Session tokens given at login, with their account. */
    public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<Map<String, Object>>();
    /** News categories ("class") a test has emptied: their list comes back with no items. */
    public final Set<String> emptyNews = ConcurrentHashMap.newKeySet();

    private final HttpServer server;
    private final byte[] dataZip;
    private final String dataVersion;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public CentralServer(World world) throws IOException {
        this.world = world;
        dataZip = zipGameData();
        dataVersion = Codecs.md5(ByteBuffer.wrap(dataZip)).substring(0, 8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
    }

    public CentralServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getDataVersion() {
        return dataVersion;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path);
        String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), Charsets.UTF_8);
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery(), true);
        form.putAll(parseForm(body, !RAW_BODIES.contains(path)));
        Object reply;
        if (path.equals("data.zip")) {
            send(exchange, 200, dataZip);
            return;
        } else if (path.startsWith("img/")) {
            send(exchange, 200, ByteStreams.toByteArray(CentralServer.class.getResourceAsStream("/news.png")));
            return;
        } else if (path.equals("data_version")) {
            reply = dataVersionReply();
        } else if (path.equals("server_list")) {
            reply = map("isnew", "0", "jh", BASE, "jh1", BASE);
        } else if (path.equals("check_account")) {
            World.Account account = world.accounts.get(form.get("user_name"));
            reply = map("status", account == null ? 2003 : account.niudun != null ? 2002 : 1);
        } else if (path.equals("server")) {
            reply = login(form);
        } else if (path.equals("server_big_qu")) {
            List<Object> areas = new ArrayList<Object>();
            for (World.GameServer server : world.servers.values()) {
                areas.add(map("areaName", server.area, "gameServerId", String.valueOf(server.id),
                        "gameServerName", server.name, "id", String.valueOf(server.id), "isNew", server.isNew ? "1" : "0"));
            }
            reply = map("data", areas);
        } else if (path.equals("news")) {
            reply = news(form);
        } else if (path.equals("find_feed_back")) {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> feedback : feedbacks) {
                if (feedback.get("roleId").equals(form.get("role_id"))) {
                    list.add(feedback);
                }
            }
            reply = map("list", list);
        } else if (path.equals("add_feed_back")) {
            feedbacks.add(map("userName", form.get("user_name"), "roleName", form.get("role_name"),
                    "roleId", form.get("role_id"), "feedNo", String.valueOf(feedbacks.size() + 1),
                    "content", form.get("content"), "serverName", world.servers.get(Integer.valueOf(form.get("server_id"))).name,
                    "addTime", "2026-12-17 10:00:00", "answers", new ArrayList<Object>()));
            reply = map("status", 1);
        } else if (path.equals("faq")) {
            reply = map("list", FAQ);
        } else if (path.equals("alipay")) {
            reply = map("orderNo", "partner=\"9yin\"&out_trade_no=\"" + (++orders) + "\"&subject=\""
                    + form.get("product_id") + "\"&buyer=\"" + form.get("user_name") + "\"", "status", 1);
        } else if (path.equals("checkalipay")) {
            String ret = form.get("alipayret");
            reply = map("checkResult", ret != null && ret.startsWith("resultStatus={") ? 0 : 1, "status", 1);
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, JSON.toJSONString(reply).getBytes(Charsets.UTF_8));
    }

    /** The password comes encrypted by the Secrity stand-in. */
    private Map<String, Object> login(Map<String, String> form) {
        World.Account account = world.accounts.get(form.get("user_name"));
        String password = form.get("password") == null ? null : Codecs.aesDecryptHex(form.get("password"), SECRITY_KEY);
        int status;
        if (account == null) {
            status = 2000;
        } else if (account.loginStatus != 1) {
            status = account.loginStatus;
        } else if (!account.password.equals(password)) {
            status = 2001;
        } else if (account.niudun != null && form.get("dynamic") == null) {
            status = 2002;
        } else if (account.niudun != null && !account.niudun.equals(form.get("dynamic"))) {
            status = 2004;
        } else {
            status = 1;
        }
        if (status != 1) {
            return map("status", status);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.passport);
        List<Object> servers = new ArrayList<Object>();
        for (World.GameServer server : world.servers.values()) {
            World.Role role = account.roles.get(server.id);
            servers.add(map("id", server.id, "name", server.name, "host", World.HOST, "port", GAME_PORT,
                    "tickt_count", role == null ? 0 : role.coins, "role_id", role == null ? "" : role.roleId,
                    "role_name", role == null ? "" : role.name, "school", role == null ? "" : role.school));
        }
        return map("status", 1, "t", token, "server_list", servers);
    }

    /** A list by category when id is "0", else one item. */
    private Map<String, Object> news(Map<String, String> form) {
        String category = form.get("class");
        String id = form.get("id");
        if (!Codecs.md5(category + id + NEWS_KEY).equals(form.get("key"))) {
            return map("return_code", 1, "return_message", "bad key");
        }
        if (!"0".equals(id)) {
            return map("return_code", 0, "return_message", "ok", "data", newsItem(Integer.parseInt(id)));
        }
        List<Object> list = new ArrayList<Object>();
        for (int i = 1; i <= 6 && !emptyNews.contains(category); i++) {
            list.add(newsItem(Integer.parseInt(category) * 100 + i));
        }
        return map("return_code", 0, "return_message", "ok", "data", list);
    }

    private static Map<String, Object> newsItem(int id) {
        return map("id", String.valueOf(id), "title", "公告 " + id, "summary", "第 " + id + " 条公告",
                "author", "运营团队", "home_image_path", BASE + "img/" + id + ".png",
                "content", "<p>公告 " + id + " 的内容</p>", "out_link", BASE + "news/" + id,
                "publish_date", String.valueOf(1765940000000L + id * 60000L) + "+0800");
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private Map<String, Object> dataVersionReply() {
        return map("status", 1, "data_version", dataVersion, "data_md5", Codecs.md5(ByteBuffer.wrap(dataZip)),
                "server_time", System.currentTimeMillis(), "dl", BASE + "data.zip");
    }

    /** Bodies the app sends as given, not URL-encoded. */
    static Map<String, String> parseForm(String text, boolean encoded) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                form.put(pair.substring(0, eq), encoded ? URLDecoder.decode(value, "UTF-8") : value);
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** data.zip: the game data set kept in stubs/data/gamedata. */
    private static byte[] zipGameData() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String name : DATA_FILES) {
            InputStream in = CentralServer.class.getResourceAsStream("/gamedata/" + name);
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(0L);
            zip.putNextEntry(entry);
            ByteStreams.copy(in, zip);
            in.close();
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
