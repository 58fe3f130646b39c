/*
 * Stand-in for the app's push server (the real one cannot be had): Apache MINA text lines on
 * 127.0.0.1:6688, beside the back end, speaking what com.telrilio.app.msmpash.PushMessage speaks.
 *
 * The app connects and sends one line, {"member_id":"..."}, as its login; other lines are ignored.
 * A push is the JSON of the app's PushMessageBean (title1, title2, describe, url, member_id,
 * org_id, type) in UTF-8, Base64 in lines of 76 characters, then an empty line; it goes to every
 * connection on which that member logged in. What is pushed comes from the back end's State (it
 * sets state.pusher): a new message, a new coupon, an order paid.
 *
 * Run (the back end on 18089 and this on 6688):
 *   java -cp <classes>:<gson.jar>:<mina-core.jar>:<slf4j-api.jar> backend.PushServer
 * Tests: PushServer push = PushServer.start(server, PushServer.PORT); ... push.stop();
 */
package backend;

import com.google.gson.JsonObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PushServer extends IoHandlerAdapter {

    public static final int PORT = 6688;
    private static final String MEMBER_ID = "member_id";

    private final BackendServer backend;
    private final State.Pusher pusher = this::push;
    private NioSocketAcceptor acceptor;

    private PushServer(BackendServer backend) {
        this.backend = backend;
    }

    public static PushServer start(BackendServer backend, int port) throws IOException {
        PushServer s = new PushServer(backend);
        s.acceptor = new NioSocketAcceptor();
        s.acceptor.setReuseAddress(true);
        s.acceptor.getFilterChain().addLast("lines",
                new ProtocolCodecFilter(new TextLineCodecFactory(StandardCharsets.UTF_8)));
        s.acceptor.setHandler(s);
        s.acceptor.bind(new InetSocketAddress("127.0.0.1", port));
        synchronized (backend) {
            backend.state.pusher = s.pusher;
        }
        System.out.println("Push stand-in listening on 127.0.0.1:" + port);
        return s;
    }

    public void stop() {
        synchronized (backend) {
            if (backend.state.pusher == pusher) backend.state.pusher = null;
        }
        acceptor.dispose(true);
    }

    public static void main(String[] args) throws Exception {
        final BackendServer backend = BackendServer.start(BackendServer.DEFAULT_PORT);
        final PushServer push = start(backend, PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            push.stop();
            backend.stop();
        }));
        new CountDownLatch(1).await();
    }

    /** Whether this member is logged in on some connection now. */
    public boolean online(String memberId) {
        for (IoSession session : acceptor.getManagedSessions().values()) {
            if (memberId.equals(session.getAttribute(MEMBER_ID))) return true;
        }
        return false;
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        JsonObject login;
        try {
            login = BackendServer.GSON.fromJson((String) message, JsonObject.class);
        } catch (RuntimeException e) {
            login = null;
        }
        if (login != null && login.has(MEMBER_ID) && login.get(MEMBER_ID).isJsonPrimitive()) {
            session.setAttribute(MEMBER_ID, login.get(MEMBER_ID).getAsString());
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        session.closeNow();
    }

    /** type: 1 order, 2 coupon, 3 message (the app's SMS_ORDER, SMS_COUPON, SMS_MSG). */
    private void push(String memberId, String type, String title, String content) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("title1", title);
        bean.put("title2", null);
        bean.put("describe", content);
        bean.put("url", "http://127.0.0.1:" + backend.port() + listPath(type));
        bean.put(MEMBER_ID, memberId);
        bean.put("org_id", null);
        bean.put("type", type);
        String text = Base64.getMimeEncoder().encodeToString(
                BackendServer.GSON.toJson(bean).getBytes(StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        Collections.addAll(lines, text.split("\r\n"));
        lines.add("");
        send(memberId, lines);
    }

    /** Where the member reads what was pushed: the list of orders, coupons or messages. */
    private static String listPath(String type) {
        if ("1".equals(type)) return BackendServer.ORG + "/order/queryOrders.act";
        if ("2".equals(type)) return BackendServer.ORG + "/coupon/queryCouponList.act";
        return BackendServer.MEMBER + "/message/queryMessage.act";
    }

    /** Writes these lines to every connection on which this member logged in. */
    public void send(String memberId, List<String> lines) {
        for (IoSession session : acceptor.getManagedSessions().values()) {
            if (memberId.equals(session.getAttribute(MEMBER_ID))) {
                for (String line : lines) session.write(line);
            }
        }
    }
}
