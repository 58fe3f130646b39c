/*
 * Stand-in for the member-card app's back end (the real one cannot be had).
 *
 * A small HTTP server on 127.0.0.1 that answers the app's protocols the way the app expects:
 * form-encoded POSTs (OkHttp 2), GETs with no body, and JSON bodies for app records. Every answer
 * is {"code":..., "message":..., "data":...} with code "100000" on success. Members live in memory
 * only; fixed data (the current app version record) is read from stubs/backend/data.json, and the
 * update package served for download is stubs/backend/<appname>. Both are found relative to the
 * working directory (the project root), or below the directory named by -Dbackend.dir.
 *
 * Run: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (default port 18089)
 * Tests: BackendServer s = BackendServer.start(0); ... s.lastSmsCode(mobile, "2"); ... s.stop();
 *
 * Accounts and records are answered here; the other areas (Home, joining, paying, Mine) are files of
 * their own beside this one, each with a register(BackendServer) that adds its route(...) lines, over
 * the shared State. Positions the app posts (lbs/notice) are kept here too; PushServer runs beside.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import backend.State.Member;

public class BackendServer {

    public static final int DEFAULT_PORT = 18089;
    public static final String MEMBER = "/IShowMember";
    public static final String ORG = "/IShowOrg";
    public static final String RECORD = "/IShowRecord";
    public static final String DOWNLOAD = MEMBER + "/download/";

    // Answer codes. The app only tells success from failure, shows `message` as a toast, and reacts
    // to 400004 on app records (login expired) and 500000 (busy) in places.
    public static final String OK = "100000";
    public static final String BAD_PARAM = "400001";
    public static final String MOBILE_TAKEN = "400002";
    public static final String MOBILE_UNKNOWN = "400003";
    public static final String LOGIN_EXPIRED = "400004";
    public static final String BAD_LOGIN = "400005";
    public static final String BAD_SMS_CODE = "400006";
    public static final String BAD_BIRTHDAY = "400007";
    public static final String NO_SUCH_PATH = "404000";
    public static final String BUSY = "500000";

    /** The birthday a member has until one is set (as the app's register screen sends). */
    public static final String NO_BIRTHDAY = "19000101";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A parsed request: form / query parameters, raw body and Host header. */
    public static final class Req {
        public final String method;
        public final String path;
        public final String host;
        public final String body;
        public final Map<String, String> params;

        Req(String method, String path, String host, String body, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.body = body;
            this.params = params;
        }

        /** Trimmed parameter, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** An answer that is not JSON (a page, a picture): sent as it is. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One endpoint: returns the answer object (normally from ok(...) or err(...)). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final File dir;
    private final JsonObject fixed;
    public final State state;
    private final Map<String, Member> members;                         // by mobile
    final Map<String, String> smsCodes = new HashMap<>();              // mobile + "|" + type -> code
    private final Set<String> resetChecked = new HashSet<>();          // mobiles past the forgot-password check
    private final List<Map<String, Object>> records = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final List<Map<String, Object>> positions = new ArrayList<>();

    private HttpServer server;
    private ExecutorService executor;

    private BackendServer(File dir) throws IOException {
        this.dir = dir;
        try (Reader r = new InputStreamReader(new java.io.FileInputStream(new File(dir, "data.json")),
                StandardCharsets.UTF_8)) {
            this.fixed = GSON.fromJson(r, JsonObject.class);
        }
        this.state = new State(fixed);
        this.members = state.members;

        // member server: accounts
        route(MEMBER + "/member/registerCheck.act", this::registerCheck);
        route(MEMBER + "/member/sendSms.act", this::sendSms);
        route(MEMBER + "/member/register.act", this::register);
        route(MEMBER + "/member/updateBirthday.act", this::updateBirthday);
        route(MEMBER + "/member/login.act", this::login);
        route(MEMBER + "/member/checkMobileAndBirthday.act", this::checkMobileAndBirthday);
        route(MEMBER + "/member/resetPassword.act", this::resetPassword);
        route(MEMBER + "/member/checkAppVersion.act", this::checkAppVersion);
        // record server
        route(RECORD + "/appRecord.act", this::appRecord);
        route(ORG + "/lbs/notice.act", this::lbsNotice);
        // GET DOWNLOAD + <appname> is served by download(...), see dispatch.
        // the other areas, each in a file of its own
        HomeApi.register(this);
        JoinApi.register(this);
        PayApi.register(this);
        MineApi.register(this);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---------------------------------------------------------------- start / stop

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(new File(System.getProperty("backend.dir", "stubs/backend")));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::dispatch);
        s.server.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port());
        return s;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The port actually listened on. */
    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        final BackendServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- accessors for tests

    /** The last SMS code sent to (mobile, type), or null if none was sent. */
    public synchronized String lastSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + "|" + type);
    }

    /** Every app record received, in order, as parsed JSON (a copy). */
    public synchronized List<Map<String, Object>> records() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> r : records) {
            copy.add(new LinkedHashMap<>(r));
        }
        return copy;
    }

    /** Every position members' phones posted, in order: member_id, lon, lat (doubles), time (a copy). */
    public synchronized List<Map<String, Object>> positions() {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> p : positions) {
            copy.add(new LinkedHashMap<>(p));
        }
        return copy;
    }

    /** The stored MD5 password hash of the member with this mobile, or null if unknown. */
    public synchronized String memberPassword(String mobile) {
        Member m = members.get(mobile);
        return m == null ? null : m.pwd;
    }

    /** The stored birthday (yyyyMMdd) of the member with this mobile, or null if unknown. */
    public synchronized String memberBirthday(String mobile) {
        Member m = members.get(mobile);
        return m == null ? null : m.birth;
    }

    /** The memberId of the member with this mobile, or null if unknown. */
    public synchronized String memberId(String mobile) {
        Member m = members.get(mobile);
        return m == null ? null : m.memberId;
    }

    /** Seeds a member directly (pwdMd5 as the app computes it, birth yyyyMMdd or null); returns the memberId. */
    public synchronized String addMember(String mobile, String pwdMd5, String birth) {
        return newMember(mobile, pwdMd5, birth).memberId;
    }

    /** Forgets all members, SMS codes and records. */
    public synchronized void reset() {
        members.clear();
        smsCodes.clear();
        resetChecked.clear();
        records.clear();
        positions.clear();
        state.clear();
    }

    /** The fixed data read from data.json. */
    public JsonObject fixedData() {
        return fixed.deepCopy();
    }

    // ---------------------------------------------------------------- answers

    public static Map<String, Object> answer(String code, String message, Object data) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("code", code);
        a.put("message", message);
        a.put("data", data);
        return a;
    }

    public static Map<String, Object> ok(Object data) {
        return answer(OK, "成功", data);
    }

    public static Map<String, Object> err(String code, String message) {
        return answer(code, message, null);
    }

    // ---------------------------------------------------------------- member endpoints

    private Object registerCheck(Req r) {
        String mobile = r.p("mobile");
        if (mobile.isEmpty()) return err(BAD_PARAM, "手机号不能为空");
        if (members.containsKey(mobile)) return err(MOBILE_TAKEN, "该手机号已注册");
        return ok(null);
    }

    /** type 1 forgot password, 2 register, 3 change phone (old phone), 4 change phone (new phone). */
    private Object sendSms(Req r) {
        String mobile = r.p("mobile");
        String type = r.p("type");
        if (mobile.isEmpty()) return err(BAD_PARAM, "手机号不能为空");
        if (!type.matches("[1-4]")) return err(BAD_PARAM, "验证码类型不正确");
        if ("1".equals(type) && !members.containsKey(mobile)) return err(MOBILE_UNKNOWN, "该手机号未注册");
        if ("2".equals(type) && members.containsKey(mobile)) return err(MOBILE_TAKEN, "该手机号已注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + type, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok(null);
    }

    private Object register(Req r) {
        String mobile = r.p("mobile");
        String password = r.p("password");
        if (mobile.isEmpty() || password.isEmpty()) return err(BAD_PARAM, "手机号和密码不能为空");
        if (members.containsKey(mobile)) return err(MOBILE_TAKEN, "该手机号已注册");
        String sent = smsCodes.get(mobile + "|2");
        if (sent == null || !sent.equals(r.p("code"))) return err(BAD_SMS_CODE, "验证码错误");
        String birth = r.p("birth");
        if (birth.isEmpty()) birth = NO_BIRTHDAY;
        if (!validBirth(birth)) return err(BAD_BIRTHDAY, "生日格式不正确");
        return ok(newMember(mobile, password, birth).info());
    }

    private Object updateBirthday(Req r) {
        String mobile = r.p("mobile");
        String birth = r.p("birth");
        if (mobile.isEmpty()) return err(BAD_PARAM, "手机号不能为空");
        Member m = members.get(mobile);
        if (m == null) return err(MOBILE_UNKNOWN, "该手机号未注册");
        if (!validBirth(birth)) return err(BAD_BIRTHDAY, "生日格式不正确");
        m.birth = birth;
        return ok(m.info());
    }

    private Object login(Req r) {
        Member m = members.get(r.p("mobile"));
        if (m == null || !m.pwd.equalsIgnoreCase(r.p("pwd"))) return err(BAD_LOGIN, "手机号或密码错误");
        return ok(m.info());
    }

    private Object checkMobileAndBirthday(Req r) {
        String mobile = r.p("mobile");
        if (mobile.isEmpty()) return err(BAD_PARAM, "手机号不能为空");
        Member m = members.get(mobile);
        if (m == null) return err(MOBILE_UNKNOWN, "该手机号未注册");
        String sent = smsCodes.get(mobile + "|1");
        if (sent == null || !sent.equals(r.p("code"))) return err(BAD_SMS_CODE, "验证码错误");
        if (!m.birth.equals(r.p("birth"))) return err(BAD_BIRTHDAY, "生日不正确");
        resetChecked.add(mobile);
        List<Object> list = new ArrayList<>();
        list.add(m.info());
        return ok(list);
    }

    private Object resetPassword(Req r) {
        String mobile = r.p("mobile");
        String pwd = r.p("pwd");
        if (mobile.isEmpty() || pwd.isEmpty()) return err(BAD_PARAM, "手机号和密码不能为空");
        Member m = members.get(mobile);
        if (m == null) return err(MOBILE_UNKNOWN, "该手机号未注册");
        if (!m.birth.equals(r.p("birth"))) return err(BAD_BIRTHDAY, "生日不正确");
        if (!resetChecked.remove(mobile)) return err(MineApi.NOT_VERIFIED, "请先验证手机号和生日");
        m.pwd = pwd;
        return ok(null);
    }

    private Object checkAppVersion(Req r) {
        JsonObject v = fixed.getAsJsonObject("appVersion").deepCopy();
        String host = r.host.isEmpty() ? "localhost:" + port() : r.host;
        v.addProperty("apkurl", "http://" + host + DOWNLOAD + v.get("appname").getAsString());
        return ok(v);
    }

    // ---------------------------------------------------------------- record server

    private Object appRecord(Req r) {
        Map<String, Object> record;
        try {
            record = GSON.fromJson(r.body, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        } catch (RuntimeException e) {
            record = null;
        }
        if (record == null) return err(BAD_PARAM, "上报数据不是JSON对象");
        records.add(record);
        String memberId = str(record.get("member_id"));
        String mobile = str(record.get("mobile"));
        if (!memberId.isEmpty() && !mobile.isEmpty()) {
            Member m = memberById(memberId);
            if (m != null && !m.pwd.equalsIgnoreCase(str(record.get("password")))) {
                return err(LOGIN_EXPIRED, "登录已过期");
            }
        }
        return ok(null);
    }

    /** A member's position, posted by the app's location service. */
    private Object lbsNotice(Req r) {
        if (memberById(r.p("member_id")) == null) return err(BAD_PARAM, "会员不存在");
        double lon, lat;
        try {
            lon = Double.parseDouble(r.p("lon"));
            lat = Double.parseDouble(r.p("lat"));
        } catch (NumberFormatException e) {
            return err(BAD_PARAM, "位置不正确");
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("member_id", r.p("member_id"));
        p.put("lon", lon);
        p.put("lat", lat);
        p.put("time", System.currentTimeMillis());
        positions.add(p);
        return ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private Member newMember(String mobile, String pwd, String birth) {
        Member m = new Member();
        m.memberId = state.newId();
        m.mobile = mobile;
        m.pwd = pwd;
        m.birth = birth == null || birth.isEmpty() ? NO_BIRTHDAY : birth;
        members.put(mobile, m);
        return m;
    }

    private Member memberById(String memberId) {
        return state.member(memberId);
    }

    private static boolean validBirth(String birth) {
        if (birth == null || !birth.matches("\\d{8}")) return false;
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            f.parse(birth);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o).trim();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith(DOWNLOAD)) {
                download(ex, path.substring(DOWNLOAD.length()));
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                System.out.println("backend stand-in: no endpoint " + ex.getRequestMethod() + " " + path);
                sendJson(ex, 404, err(NO_SUCH_PATH, "接口不存在: " + path));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().contains("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(ex.getRequestMethod(), path, host == null ? "" : host, body, params);
            Object answer;
            synchronized (this) {
                answer = h.handle(req);
            }
            if (answer instanceof Raw) {
                Raw raw = (Raw) answer;
                ex.getResponseHeaders().set("Content-Type", raw.type);
                ex.sendResponseHeaders(raw.status, raw.bytes.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(raw.bytes);
                }
                return;
            }
            sendJson(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, err(BUSY, "系统繁忙，请稍后再试"));
        } finally {
            ex.close();
        }
    }

    private void download(HttpExchange ex, String name) throws IOException {
        String appname = fixed.getAsJsonObject("appVersion").get("appname").getAsString();
        File f = new File(dir, appname);
        if (!name.equals(appname) || !f.isFile()) {
            sendJson(ex, 404, err(NO_SUCH_PATH, "文件不存在: " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + appname + "\"");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object answer) throws IOException {
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
