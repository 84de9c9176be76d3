// Stand-in backend for the yunchu Android app (com.draletro.yunchu): the in-memory data.
// Users, tokens, SMS codes, students, notices, the ad, the latest version, orders, WeChat identities
// and the files served under /files/. Everything here is lost when the process ends.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Records live in unsynchronised maps keyed by id, phone, code or trade number, and nothing
 * reaches them until seed() has run, because the fixed accounts, notice, ad, version and order are
 * created only there.
 */
final class Data {
    static final long TOKEN_LIFETIME_MS = 2L * 60 * 60 * 1000;
    static final long WECHAT_TOKEN_LIFETIME_MS = 7200L * 1000;

    static final class Parent {
        String id, account, phone, nickname, password, ctime;
        String pushId, wxOpenid = "", wxUnionid = "";
        final List<String> studentIds = new ArrayList<String>();

        Map<String, Object> json() {
            return Json.obj("account", account, "ctime", ctime, "isImport", false, "nickname", nickname,
                    "parentid", id, "password", password, "phonenumber", phone);
        }
    }

    static final class Teacher {
        String id, name, phone, password;
        String pushId, wxOpenid = "", wxUnionid = "";

        Map<String, Object> json() {
            return Json.obj("teacherid", id, "teachername", name, "phone", phone);
        }
    }

    static final class Notice {
        String id, studentId, title, type, ispush, userId, ctime;
        boolean read;
    }

    static final class Order {
        String outTradeNo, totalFee, attach, channel = "", prepayId = "", tn = "";
        boolean paid;
    }

    static final class WxUser {
        String openid, unionid, nickname, accessToken;
        long accessExpires;
    }

    static final class Code {
        final String code;
        boolean used;

        Code(String code) {
            this.code = code;
        }
    }

    final Map<String, Parent> parents = new LinkedHashMap<String, Parent>();
    final Map<String, Teacher> teachers = new LinkedHashMap<String, Teacher>();
    final Map<String, String> studentNames = new HashMap<String, String>();
    final List<Notice> notices = new ArrayList<Notice>();
    /** token -> {userId, expiry millis as string}. */
    final Map<String, String[]> tokens = new HashMap<String, String[]>();
    /** tel -> nonce handed out by getckVerificationcodeCheck, not yet used. */
    final Map<String, String> nonces = new HashMap<String, String>();
    /** "p:" + tel (parent flow) or "t:" + tel (teacher flow) -> the code last sent. */
    final Map<String, Code> codes = new HashMap<String, Code>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, List<String>> gather = new HashMap<String, List<String>>();
    final Map<String, WxUser> wxUsers = new LinkedHashMap<String, WxUser>();
    /** WeChat sign-in code -> openid; each code is used once. */
    final Map<String, String> wxCodes = new HashMap<String, String>();
    final List<Map<String, Object>> updateReports = new ArrayList<Map<String, Object>>();
    /** name -> bytes; served as /files/name. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** The current ad: id, seconds, forwardto, visiturl (may be null); null when there is none. */
    String[] ad;
    /** The latest version as AppApk fields, with newAPKURL a path on this server; null when none. */
    Map<String, Object> latest;
    int faceCount;

    private final SecureRandom random = new SecureRandom();

    // ---- helpers ----

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    Parent parentByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (Parent p : parents.values()) if (phone.equals(p.phone)) return p;
        return null;
    }

    Teacher teacherByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (Teacher t : teachers.values()) if (phone.equals(t.phone)) return t;
        return null;
    }

    /** Issues a new token for a parent or teacher id; earlier tokens stay valid until they expire. */
    String issueToken(String userId) {
        String token = randomHex(16);
        tokens.put(token, new String[] {userId, Long.toString(System.currentTimeMillis() + TOKEN_LIFETIME_MS)});
        return token;
    }

    /** The user id of a valid, unexpired token, or null. */
    String tokenUser(String token) {
        if (token == null || token.isEmpty()) return null;
        String[] t = tokens.get(token);
        if (t == null || Long.parseLong(t[1]) <= System.currentTimeMillis()) return null;
        return t[0];
    }

    void expireTokens() {
        for (String[] t : tokens.values()) t[1] = "0";
    }

    /** Takes (marks used) an unused code sent to tel in a flow ("p" or "t"); false when there is none. */
    boolean takeCode(String flow, String tel) {
        Code c = codes.get(flow + ":" + tel);
        if (c == null || c.used) return false;
        c.used = true;
        return true;
    }

    boolean hasCode(String flow, String tel) {
        Code c = codes.get(flow + ":" + tel);
        return c != null && !c.used;
    }

    Parent newParent(String phone, String password, String nickname) {
        return addParent(randomHex(16), phone, phone, password, nickname);
    }

    Parent addParent(String id, String account, String phone, String password, String nickname) {
        Parent p = new Parent();
        p.id = id;
        p.account = account;
        p.phone = phone;
        p.password = password;
        p.nickname = nickname;
        p.ctime = now();
        parents.put(p.id, p);
        return p;
    }

    static String nicknameFor(String phone) {
        return "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
    }

    Teacher addTeacher(String id, String name, String phone, String password) {
        Teacher t = new Teacher();
        t.id = id;
        t.name = name;
        t.phone = phone;
        t.password = password;
        teachers.put(id, t);
        return t;
    }

    String addNotice(String studentId, String title, String type, String fromUserId) {
        Notice n = new Notice();
        n.id = randomHex(16);
        n.studentId = studentId;
        n.title = title;
        n.type = type;
        n.ispush = "1";
        n.userId = fromUserId;
        n.ctime = now();
        notices.add(n);
        return n.id;
    }

    Order order(String outTradeNo) {
        return orders.get(outTradeNo);
    }

    void setAd(String id, int seconds, String forwardTo, String visitUrl) {
        files.put("ad" + id + ".png", png(new Color(0x3388cc ^ (id.hashCode() & 0x7f7f7f))));
        ad = new String[] {id, Integer.toString(seconds), forwardTo, visitUrl};
    }

    void setLatestVersion(String code, String versionName, String content) {
        // The file served as the update is one line of UTF-8 text rather than a ZIP-based APK
        // package, so a download completes but Android would refuse to install it.
        byte[] apk = ("stand-in apk, version " + code + "\n").getBytes(StandardCharsets.UTF_8);
        files.put("app-" + code + ".apk", apk);
        latest = Json.obj("appid", "1", "newAPKURL", "/files/app-" + code + ".apk", "newAPKContent", content,
                "newAPKCode", code, "newAPKSize", Integer.toString(apk.length), "newAPKUploadTime", now(),
                "newAPKNum", versionName, "iosnewAPKCode", "");
    }

    static byte[] png(Color colour) {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- seed (the values are public on StubServer) ----

    void seed() {
        Parent a = addParent(StubServer.PARENT_ID, StubServer.PARENT_PHONE, StubServer.PARENT_PHONE, StubServer.PARENT_PASSWORD, "王家长");
        a.studentIds.add(StubServer.STUDENT_ID);
        studentNames.put(StubServer.STUDENT_ID, "李小明");
        a.wxOpenid = StubServer.WX_BOUND_OPENID;
        a.wxUnionid = StubServer.WX_BOUND_UNIONID;

        addParent(StubServer.PARENT2_ID, StubServer.PARENT2_PHONE, StubServer.PARENT2_PHONE, StubServer.PARENT2_PASSWORD, "赵家长");
        addParent(StubServer.TOURIST_ID, StubServer.TOURIST_ACCOUNT, "", StubServer.TOURIST_PASSWORD, "游客");

        addTeacher(StubServer.TEACHER_ID, "陈老师", StubServer.TEACHER_PHONE, StubServer.TEACHER_PASSWORD);

        addNotice(StubServer.STUDENT_ID, "李小明今日未按时到校，请及时联系班主任", "1", StubServer.TEACHER_ID);

        addWxUser(StubServer.WX_BOUND_OPENID, StubServer.WX_BOUND_UNIONID, "微信家长");
        addWxUser(StubServer.WX_NEW_OPENID, StubServer.WX_NEW_UNIONID, "微信新用户");

        setAd("1", 5, "1", null);
        setLatestVersion("2", "1.0.2", "修复已知问题，优化体验");

        gather.put("", new ArrayList<String>(Arrays.asList("wx", "union")));

        Order o = new Order();
        o.outTradeNo = StubServer.ORDER_NO;
        o.totalFee = StubServer.ORDER_FEE;
        o.attach = "meal";
        orders.put(o.outTradeNo, o);
    }

    WxUser addWxUser(String openid, String unionid, String nickname) {
        WxUser u = wxUsers.get(openid);
        if (u == null) {
            u = new WxUser();
            u.openid = openid;
            wxUsers.put(openid, u);
        }
        u.unionid = unionid == null ? "" : unionid;
        u.nickname = nickname == null ? "" : nickname;
        return u;
    }
}
