package stubs;

import com.gardatra.mobile9yin.game.LogicMessage;
import com.gardatra.mobile9yin.game.MessageCodecs;
import com.gardatra.mobile9yin.game.WString;
import com.gardatra.mobile9yin.game.protocol.CheckPlayer;
import com.gardatra.mobile9yin.game.protocol.Register;
import com.gardatra.mobile9yin.game.protocol.RegisterResp;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a second game client in tests (a test runs one app): a raw socket to the
 * GameServer speaking the same encrypted lines, encoding and decoding with the app's codecs.
 */
public class GameClient implements Closeable {
    private final Socket socket;
    private final BufferedReader in;
    private final Writer out;
    public final int serverId;
    /** The header role name of the requests; login sets it to the role's name. */
    public String roleName = "";

    public GameClient(int serverId) throws IOException {
        this.serverId = serverId;
        socket = new Socket("127.0.0.1", GameServer.PORT);
        socket.setSoTimeout(10000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII);
    }

    /** Connects and logs the account's role in as the app does: Register, then CheckPlayer. */
    public static GameClient login(String passport, int serverId) throws IOException {
        GameClient client = new GameClient(serverId);
        Register register = new Register();
        register.passport = passport;
        register.appInfo = "AN1.0,test";
        register.token = "t";
        client.roleName = ((RegisterResp) client.send(register)).roleName.toString();
        CheckPlayer check = new CheckPlayer();
        check.passport = passport;
        client.send(check);
        return client;
    }

    /** Sends a request (sequence and role name filled in when null) and returns the next message. */
    public LogicMessage send(LogicMessage request) throws IOException {
        if (request.sequence == null) {
            request.sequence = "AN" + serverId + ",";
        }
        if (request.roleName == null) {
            request.roleName = new WString(roleName);
        }
        write(request.encode(true));
        return read();
    }

    public void write(String plain) throws IOException {
        out.write(GameServer.encrypt(plain) + "\n");
        out.flush();
    }

    /** The next message (a reply or a push) decoded by the app's decoder; null once closed. */
    public LogicMessage read() throws IOException {
        String line = in.readLine();
        return line == null ? null
                : MessageCodecs.decodeLogicMessage(MessageCodecs.decodeMessage(GameServer.decrypt(line)));
    }

    public void close() throws IOException {
        socket.close();
    }
}
