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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    static final String[] DATA_FILES = {"config.json", "desc.txt"};

    private final HttpServer server;
    private final byte[] dataZip;
    private final String dataVersion;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public CentralServer() throws IOException {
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
        byte[] body = ByteStreams.toByteArray(exchange.getRequestBody());
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(body, Charsets.UTF_8)));
        Object reply;
        if (path.equals("data.zip")) {
            send(exchange, 200, dataZip);
            return;
        } else if (path.equals("data_version")) {
            reply = dataVersionReply();
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, JSON.toJSONString(reply).getBytes(Charsets.UTF_8));
    }

    private Map<String, Object> dataVersionReply() {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", 1);
        reply.put("data_version", dataVersion);
        reply.put("data_md5", Codecs.md5(ByteBuffer.wrap(dataZip)));
        reply.put("server_time", System.currentTimeMillis());
        reply.put("dl", BASE + "data.zip");
        return reply;
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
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
