// Stand-in backend for the yunchu Android app (com.draletro.yunchu): the HTTP server and the rules
// of every endpoint the app calls (ApiService), the two WeChat sign-in endpoints the app's WeChat
// callback uses, and the files (ad image, APK, uploaded photos) those answers point at.
// In memory only; JDK only. API endpoints are picked by the last path segment, whatever the prefix.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubServer {
    // ---- seed, printed by main ----
    public static final String PARENT_ID = "a0000000000000000000000000000001";
    public static final String PARENT_PHONE = "13800000001";
    public static final String PARENT_PASSWORD = "parent123";
    public static final String STUDENT_ID = "c0000000000000000000000000000001";
    public static final String PARENT2_ID = "a0000000000000000000000000000002";
    public static final String PARENT2_PHONE = "13800000002";
    public static final String PARENT2_PASSWORD = "parent456";
    public static final String TEACHER_ID = "b0000000000000000000000000000001";
    public static final String TEACHER_PHONE = "13900000001";
    public static final String TEACHER_PASSWORD = "teacher123";
    public static final String TOURIST_ID = "01234567890123456789012345678901";
    public static final String TOURIST_ACCOUNT = "0123456789";
    public static final String TOURIST_PASSWORD = "abcd0123456!";
    public static final String WX_BOUND_OPENID = "oWX-bound-0001";
    public static final String WX_BOUND_UNIONID = "uWX-bound-0001";
    public static final String WX_NEW_OPENID = "oWX-new-0002";
    public static final String WX_NEW_UNIONID = "uWX-new-0002";
    public static final String ORDER_NO = "T202400000001";
    public static final String ORDER_FEE = "1500";

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_PARTNER_ID = "1000000001";
    private static final String PAY_KEY = "stub-server-pay-key";

    private final Data data = new Data();
    private final int requestedPort;
    private HttpServer server;

    public StubServer(int port) {
        this.requestedPort = port;
        data.seed();
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                StubServer.this.handle(ex);
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The Retrofit base URL for the app. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/yunchumobile/CkAppController/";
    }

    /** Where the app's WeChat callback sends sns/oauth2/access_token and sns/userinfo. */
    public String wechatApiUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    // ---- things that happen outside the app (for tests and for trying it by hand) ----

    /** The code last "sent by SMS" to a phone (either flow), or null. */
    public synchronized String lastCode(String phone) {
        return data.lastSms.get(phone);
    }

    /** Time passes: every token issued so far expires now. */
    public synchronized void expireTokens() {
        data.expireTokens();
    }

    /** The user authorises the app in WeChat: returns the one-use code WeChat hands the app. */
    public synchronized String wechatAuthorize(String openid, String unionid, String nickname) {
        data.addWxUser(openid, unionid, nickname);
        String code = data.randomHex(16);
        data.wxCodes.put(code, openid);
        return code;
    }

    /** The push id stored for a parent or teacher id, or null. */
    public synchronized String pushIdOf(String userId) {
        Data.Parent p = data.parents.get(userId);
        if (p != null) return p.pushId;
        Data.Teacher t = data.teachers.get(userId);
        return t == null ? null : t.pushId;
    }

    /** An admin publishes a new version; its APK is served at /files/app-CODE.apk. */
    public synchronized void setLatestVersion(String code, String versionName, String content) {
        data.setLatestVersion(code, versionName, content);
    }

    public synchronized void clearLatestVersion() {
        data.latest = null;
    }

    /**
     * An admin sets the current ad; a solid-colour PNG for it is served at /files/adID.png.
     * forwardTo: "1" the app's own ad page by id, "2" an app page path in visitUrl, "3" an http(s) URL.
     */
    public synchronized void setAd(String id, int seconds, String forwardTo, String visitUrl) {
        data.setAd(id, seconds, forwardTo, visitUrl);
    }

    public synchronized void clearAd() {
        data.ad = null;
    }

    /** An admin sets the pay channels ("wx", "union") a school allows; school "" is the default. */
    public synchronized void setGather(String school, String... channels) {
        data.gather.put(school, new ArrayList<String>(Arrays.asList(channels)));
    }

    public synchronized boolean isPaid(String outTradeNo) {
        Data.Order o = data.order(outTradeNo);
        return o != null && o.paid;
    }

    /** The channel ("wx" or "union") an order was paid through; "" when unpaid, null when unknown. */
    public synchronized String paidChannel(String outTradeNo) {
        Data.Order o = data.order(outTradeNo);
        return o == null ? null : o.channel;
    }

    /** A school sends a strong-reminder notice about a student; returns its noticeid. */
    public synchronized String addNotice(String studentId, String title) {
        return data.addNotice(studentId, title, "1", TEACHER_ID);
    }

    public synchronized boolean isNoticeRead(String noticeId) {
        for (Data.Notice n : data.notices) if (n.id.equals(noticeId)) return n.read;
        return false;
    }

    /** The version reports (appUpdated) the app has sent, oldest first. */
    public synchronized List<Map<String, Object>> updateReports() {
        return new ArrayList<Map<String, Object>>(data.updateReports);
    }

    // ---- HTTP ----

    /** One request: query parameters, JSON body, headers. Missing values read as "". */
    private static final class Req {
        final Map<String, String> query = new HashMap<String, String>();
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        String token, school, host;

        String q(String k) {
            String v = query.get(k);
            return v == null ? "" : v;
        }

        String b(String k) {
            Object v = body.get(k);
            if (v == null) return "";
            if (v instanceof Number || v instanceof Boolean) return Json.write(v);
            return v.toString();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            System.out.println(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            if (path.startsWith("/files/")) {
                byte[] f;
                synchronized (this) {
                    f = data.files.get(path.substring("/files/".length()));
                }
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                        : "application/vnd.android.package-archive", f);
                return;
            }
            Req r = new Req();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) r.query.put(decode(pair), "");
                    else r.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            r.token = ex.getRequestHeaders().getFirst("token");
            r.school = ex.getRequestHeaders().getFirst("school");
            r.host = ex.getRequestHeaders().getFirst("Host");
            if (r.host == null || r.host.isEmpty()) r.host = "127.0.0.1:" + port();
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                Object parsed;
                try {
                    parsed = Json.parse(text);
                } catch (IllegalArgumentException e) {
                    parsed = null;
                }
                if (!(parsed instanceof Map)) {
                    sendJson(ex, 400, Json.obj("opflag", false, "opmessage", "请求体不是JSON对象"));
                    return;
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> body = (Map<String, Object>) parsed;
                r.body = body;
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, Object> answer;
            synchronized (this) {
                answer = path.startsWith("/sns/") ? wechat(name, r) : api(name, r);
            }
            if (answer == null) sendJson(ex, 404, Json.obj("opflag", false, "opmessage", "没有这个接口: " + name));
            else sendJson(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, Json.obj("opflag", false, "opmessage", "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
        send(ex, status, "application/json;charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- the app's API ----

    private static final List<String> NEEDS_TOKEN = Arrays.asList("checkParentStudent",
            "getStrongReminderNoticeList", "hasReadNoticeApp", "updateParentinfo", "base64ToImg", "sendJPushId",
            "sendTeacherJPushId", "getGatherList", "getWeChatPayInfo", "getUnionPayInfo", "updateOrderApp");

    private Map<String, Object> api(String name, Req r) {
        if (NEEDS_TOKEN.contains(name) && data.tokenUser(r.token) == null) {
            return Json.obj("code", 4004, "opflag", false, "opmessage", "token已过期");
        }
        switch (name) {
            case "loginAPP": return loginAPP(r);
            case "tAppLogin": return tAppLogin(r);
            case "getckVerificationcodeCheck": return verificationCodeCheck(r);
            case "registrationPhoneMessage": return sendSms(r, "p");
            case "registrationTeacherPhoneMessage": return sendSms(r, "t");
            case "loginAppByTelverificationCode": return parentCodeLogin(r);
            case "tAppLoginVerificationCode": return teacherCodeLogin(r);
            case "saveAddCkTraderUser": return signUp(r);
            case "checkHasPhonenumber": return checkHasPhonenumber(r);
            case "FindPasswordAPP": return findPassword(r);
            case "refreshToken": return refreshToken(r);
            case "sendJPushId": return sendJPushId(r);
            case "sendTeacherJPushId": return sendTeacherJPushId(r);
            case "checkParentStudent": return checkParentStudent(r);
            case "getStrongReminderNoticeList": return noticeList(r);
            case "hasReadNoticeApp": return hasReadNotice(r);
            case "updateParentinfo": return updateParentinfo(r);
            case "AppAdPic": return adPic(r);
            case "checkAppUpdate": return checkAppUpdate(r);
            case "appUpdated": return appUpdated(r);
            case "base64ToImg": return base64ToImg(r);
            case "loginByWeChat": return loginByWeChat(r);
            case "wechatbindphone": return weChatBindPhone(r);
            case "tLoginByWeChat": return teacherLoginByWeChat(r);
            case "tWxBindPhone": return teacherWxBindPhone(r);
            case "getGatherList": return gatherList(r);
            case "getWeChatPayInfo": return weChatPayInfo(r);
            case "getUnionPayInfo": return unionPayInfo(r);
            case "updateOrderApp": return updateOrder(r);
            default: return null;
        }
    }

    private static Map<String, Object> result(boolean ok, String message) {
        return Json.obj("opflag", ok, "opmessage", message);
    }

    private Map<String, Object> parentOk(Data.Parent p, String message) {
        return Json.obj("token", data.issueToken(p.id), "opflag", true, "opmessage", message, "ckParentInfo", p.json());
    }

    private static Map<String, Object> parentFail(String message) {
        return Json.obj("token", null, "opflag", false, "opmessage", message, "ckParentInfo", null);
    }

    private Map<String, Object> teacherOk(Data.Teacher t, String message, String infoKey) {
        return Json.obj("token", data.issueToken(t.id), "opflag", true, "opmessage", message, infoKey, t.json());
    }

    private static Map<String, Object> teacherFail(String message, String infoKey) {
        return Json.obj("token", null, "opflag", false, "opmessage", message, infoKey, null);
    }

    private static boolean passwordOk(String password) {
        return password.length() >= 6 && password.length() <= 20;
    }

    private Map<String, Object> loginAPP(Req r) {
        String account = r.b("account");
        String password = r.b("password");
        if (account.isEmpty() || password.isEmpty()) return parentFail("请输入账号和密码");
        for (Data.Parent p : data.parents.values()) {
            if ((account.equals(p.account) || account.equals(p.phone)) && password.equals(p.password)) {
                return parentOk(p, "登录成功");
            }
        }
        return parentFail("账号或密码错误");
    }

    private Map<String, Object> tAppLogin(Req r) {
        Data.Teacher t = data.teacherByPhone(r.b("account"));
        if (t == null || !t.password.equals(r.b("pwd"))) return teacherFail("账号或密码错误", "data");
        return teacherOk(t, "登录成功", "data");
    }

    private Map<String, Object> verificationCodeCheck(Req r) {
        String tel = r.b("tel");
        if (tel.isEmpty()) return Json.obj("data", null, "opflag", false, "opmessage", "请输入手机号");
        String nonce = data.randomHex(8);
        data.nonces.put(tel, nonce);
        return Json.obj("data", nonce, "opflag", true, "opmessage", "校验码已生成");
    }

    /** registrationPhoneMessage (flow "p") and registrationTeacherPhoneMessage (flow "t"). */
    private Map<String, Object> sendSms(Req r, String flow) {
        String tel = r.b("tel");
        String code = r.b("verificationcode");
        String nonce = data.nonces.remove(tel);
        if (tel.isEmpty() || nonce == null || !Data.md5("A1429" + nonce + "who are you").equals(r.b("usekey"))) {
            return Json.obj("opflag", false, "opmessage", "校验失败，请重新获取验证码", "type", null, "verification", null);
        }
        if (code.isEmpty()) {
            return Json.obj("opflag", false, "opmessage", "验证码不能为空", "type", null, "verification", null);
        }
        data.codes.put(flow + ":" + tel, new Data.Code(code));
        data.lastSms.put(tel, code);
        System.out.println("SMS to " + tel + ": " + code);
        boolean known = "t".equals(flow) ? data.teacherByPhone(tel) != null : data.parentByPhone(tel) != null;
        return Json.obj("opflag", true, "opmessage", "验证码已发送", "type", known ? "1" : "0", "verification", code);
    }

    private Map<String, Object> parentCodeLogin(Req r) {
        String phone = r.b("phonenumber");
        if (!data.hasCode("p", phone)) return parentFail("请先获取验证码");
        Data.Parent p = data.parentByPhone(phone);
        if (p == null) return parentFail("该手机号未注册");
        data.takeCode("p", phone);
        return parentOk(p, "登录成功");
    }

    private Map<String, Object> teacherCodeLogin(Req r) {
        String phone = r.b("phone");
        if (!data.hasCode("t", phone)) return teacherFail("请先获取验证码", "data");
        Data.Teacher t = data.teacherByPhone(phone);
        if (t == null) return teacherFail("该手机号不是教师账号", "data");
        data.takeCode("t", phone);
        return teacherOk(t, "登录成功", "data");
    }

    private Map<String, Object> signUp(Req r) {
        String tel = r.b("tel");
        String password = r.b("password");
        if (tel.isEmpty()) return parentFail("请输入手机号");
        if (data.parentByPhone(tel) != null) return parentFail("该手机号已注册");
        if (!passwordOk(password)) return parentFail("密码长度应为6-20位");
        if (!data.takeCode("p", tel) && !data.takeCode("t", tel)) return parentFail("请先获取验证码");
        return parentOk(data.newParent(tel, password, Data.nicknameFor(tel)), "注册成功");
    }

    private Map<String, Object> checkHasPhonenumber(Req r) {
        boolean known = data.parentByPhone(r.q("phonenumber")) != null;
        return result(known, known ? "该手机号已注册" : "该手机号尚未注册");
    }

    private Map<String, Object> findPassword(Req r) {
        String phone = r.b("phonenumber");
        String password = r.b("password");
        Data.Parent p = data.parentByPhone(phone);
        if (p == null) return result(false, "该手机号尚未注册");
        if (!passwordOk(password)) return result(false, "密码长度应为6-20位");
        if (!data.takeCode("p", phone)) return result(false, "请先获取验证码");
        p.password = password;
        return result(true, "密码修改成功");
    }

    private Map<String, Object> refreshToken(Req r) {
        String id = r.q("parentid");
        if (!data.parents.containsKey(id) && !data.teachers.containsKey(id)) {
            return Json.obj("opflag", false, "opmessage", "用户不存在", "token", null);
        }
        return Json.obj("opflag", true, "opmessage", "刷新成功", "token", data.issueToken(id));
    }

    private Map<String, Object> sendJPushId(Req r) {
        Data.Parent p = data.parents.get(r.b("parentid"));
        if (p == null) return Json.obj("flag", 0, "opmessage", "用户不存在", "ckParentInfo", null);
        p.pushId = r.b("pushid");
        return Json.obj("flag", 1, "opmessage", "保存成功", "ckParentInfo", p.json());
    }

    private Map<String, Object> sendTeacherJPushId(Req r) {
        Data.Teacher t = data.teachers.get(r.b("teacherid"));
        if (t == null) return Json.obj("flag", 0, "opmessage", "用户不存在", "ckParentInfo", null);
        t.pushId = r.b("pushid");
        return Json.obj("flag", 1, "opmessage", "保存成功", "ckParentInfo", null);
    }

    private Map<String, Object> checkParentStudent(Req r) {
        Data.Parent p = data.parents.get(r.q("parentid"));
        if (p == null) return Json.obj("opflag", false, "opmessage", "用户不存在", "data", null);
        if (p.studentIds.isEmpty()) return Json.obj("opflag", true, "opmessage", "暂无绑定学生", "data", null);
        return Json.obj("opflag", true, "opmessage", "查询成功", "data", Json.obj("studentid", p.studentIds.get(0)));
    }

    private Map<String, Object> noticeList(Req r) {
        List<Object> list = new ArrayList<Object>();
        Data.Parent p = data.parents.get(r.q("parentid"));
        if (p == null) return Json.obj("opflag", false, "opmessage", "用户不存在", "data", list);
        for (Data.Notice n : data.notices) {
            if (n.read || !p.studentIds.contains(n.studentId)) continue;
            String studentName = data.studentNames.get(n.studentId);
            list.add(Json.obj("isread", false, "ctime", n.ctime, "ispush", n.ispush, "noticeid", n.id,
                    "studentname", studentName == null ? "" : studentName, "title", n.title, "type", n.type,
                    "userid", n.userId, "studentid", n.studentId));
        }
        return Json.obj("opflag", true, "opmessage", "查询成功", "data", list);
    }

    private Map<String, Object> hasReadNotice(Req r) {
        Object list = r.body.get("list");
        if (!(list instanceof List)) return result(false, "参数错误");
        int marked = 0;
        for (Object item : (List<?>) list) {
            if (!(item instanceof Map)) continue;
            Map<?, ?> m = (Map<?, ?>) item;
            for (Data.Notice n : data.notices) {
                if (n.id.equals(m.get("noticeid")) && n.studentId.equals(m.get("studentid")) && !n.read) {
                    n.read = true;
                    marked++;
                }
            }
        }
        return result(true, "已读" + marked + "条");
    }

    private Map<String, Object> updateParentinfo(Req r) {
        Data.Parent p = data.parents.get(data.tokenUser(r.token));
        String nickname = r.b("nickname");
        String phone = r.b("phonenumber");
        if (p == null) return Json.obj("opflag", false, "opmessage", "用户不存在", "ckParentInfo", null);
        if (nickname.isEmpty()) return Json.obj("opflag", false, "opmessage", "昵称不能为空", "ckParentInfo", null);
        if (phone.isEmpty()) return Json.obj("opflag", false, "opmessage", "手机号不能为空", "ckParentInfo", null);
        Data.Parent other = data.parentByPhone(phone);
        if (other != null && other != p) {
            return Json.obj("opflag", false, "opmessage", "该手机号已被其他账号使用", "ckParentInfo", null);
        }
        if (p.account.equals(p.phone)) p.account = phone;
        p.nickname = nickname;
        p.phone = phone;
        return Json.obj("opflag", true, "opmessage", "修改成功", "ckParentInfo", p.json());
    }

    private Map<String, Object> adPic(Req r) {
        String[] ad = data.ad;
        if (ad == null) {
            return Json.obj("opflag", false, "opmessage", "暂无广告", "data", Json.obj("imgurl", "", "id", "",
                    "second", "0", "isstop", "", "forwardto", "", "visiturl", null));
        }
        return Json.obj("opflag", true, "opmessage", "查询成功", "data", Json.obj("imgurl",
                "http://" + r.host + "/files/ad" + ad[0] + ".png", "id", ad[0], "second", ad[1], "isstop", "0",
                "forwardto", ad[2], "visiturl", ad[3]));
    }

    private Map<String, Object> checkAppUpdate(Req r) {
        if (data.latest == null) return Json.obj("opflag", true, "opmessage", "暂无新版本", "data", null);
        Map<String, Object> apk = new LinkedHashMap<String, Object>(data.latest);
        apk.put("newAPKURL", "http://" + r.host + apk.get("newAPKURL"));
        return Json.obj("opflag", true, "opmessage", "查询成功", "data", apk);
    }

    private Map<String, Object> appUpdated(Req r) {
        data.updateReports.add(Json.obj("newAPKCode", r.b("newAPKCode"), "brand", r.b("brand"), "model", r.b("model"),
                "system", r.b("system"), "version", r.b("version"), "time", Data.now()));
        return result(true, "已记录");
    }

    private Map<String, Object> base64ToImg(Req r) {
        String value = r.b("value");
        int comma = value.indexOf("base64,");
        if (comma >= 0) value = value.substring(comma + "base64,".length());
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(value.trim());
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return Json.obj("opflag", false, "opmessage", "图片数据无效", "result", "");
        String name = "face-" + (++data.faceCount) + ".jpg";
        data.files.put(name, bytes);
        return Json.obj("opflag", true, "opmessage", "上传成功", "result", "http://" + r.host + "/files/" + name);
    }

    // ---- WeChat sign-in of the app ----

    private static boolean wxMatches(String wxOpenid, String wxUnionid, String openid, String unionid) {
        if (!unionid.isEmpty()) return unionid.equals(wxUnionid);
        return !openid.isEmpty() && openid.equals(wxOpenid);
    }

    private Map<String, Object> loginByWeChat(Req r) {
        String openid = r.b("openid");
        String unionid = r.b("unionid");
        if (openid.isEmpty() && unionid.isEmpty()) {
            return Json.obj("token", null, "opflag", false, "opmessage", "微信授权信息缺失", "flag", "0", "ckParentInfo", null);
        }
        for (Data.Parent p : data.parents.values()) {
            if (wxMatches(p.wxOpenid, p.wxUnionid, openid, unionid)) {
                return Json.obj("token", data.issueToken(p.id), "opflag", true, "opmessage", "登录成功", "flag", "1",
                        "ckParentInfo", p.json());
            }
        }
        return Json.obj("token", null, "opflag", true, "opmessage", "请绑定手机号", "flag", "0", "ckParentInfo", null);
    }

    private static String bindPhone(Req r) {
        String phone = r.b("phone");
        return phone.isEmpty() ? r.b("phonenumber") : phone;
    }

    private Map<String, Object> weChatBindPhone(Req r) {
        String phone = bindPhone(r);
        String openid = r.b("openid");
        String unionid = r.b("unionid");
        if (phone.isEmpty()) return parentFail("请输入手机号");
        if (openid.isEmpty() && unionid.isEmpty()) return parentFail("微信授权信息缺失");
        if (!data.takeCode("p", phone)) return parentFail("请先获取验证码");
        for (Data.Parent x : data.parents.values()) {
            if (wxMatches(x.wxOpenid, x.wxUnionid, openid, unionid)) x.wxOpenid = x.wxUnionid = "";
        }
        Data.Parent p = data.parentByPhone(phone);
        if (p == null) {
            String nickname = r.b("nickname");
            p = data.newParent(phone, data.randomHex(6), nickname.isEmpty() ? Data.nicknameFor(phone) : nickname);
        }
        p.wxOpenid = openid;
        p.wxUnionid = unionid;
        return parentOk(p, "绑定成功");
    }

    private Map<String, Object> teacherLoginByWeChat(Req r) {
        String openid = r.b("openid");
        String unionid = r.b("unionid");
        if (openid.isEmpty() && unionid.isEmpty()) {
            return Json.obj("token", null, "opflag", false, "opmessage", "微信授权信息缺失", "flag", "0", "ckTeacherInfo", null);
        }
        for (Data.Teacher t : data.teachers.values()) {
            if (wxMatches(t.wxOpenid, t.wxUnionid, openid, unionid)) {
                return Json.obj("token", data.issueToken(t.id), "opflag", true, "opmessage", "登录成功", "flag", "1",
                        "ckTeacherInfo", t.json());
            }
        }
        return Json.obj("token", null, "opflag", true, "opmessage", "请绑定手机号", "flag", "0", "ckTeacherInfo", null);
    }

    private Map<String, Object> teacherWxBindPhone(Req r) {
        String phone = bindPhone(r);
        String openid = r.b("openid");
        String unionid = r.b("unionid");
        if (phone.isEmpty()) return teacherFail("请输入手机号", "ckTeacherInfo");
        if (openid.isEmpty() && unionid.isEmpty()) return teacherFail("微信授权信息缺失", "ckTeacherInfo");
        Data.Teacher t = data.teacherByPhone(phone);
        if (t == null) return teacherFail("该手机号不是教师账号", "ckTeacherInfo");
        if (!data.takeCode("t", phone)) return teacherFail("请先获取验证码", "ckTeacherInfo");
        for (Data.Teacher x : data.teachers.values()) {
            if (wxMatches(x.wxOpenid, x.wxUnionid, openid, unionid)) x.wxOpenid = x.wxUnionid = "";
        }
        t.wxOpenid = openid;
        t.wxUnionid = unionid;
        return teacherOk(t, "绑定成功", "ckTeacherInfo");
    }

    // ---- payment ----

    private Map<String, Object> gatherList(Req r) {
        List<String> channels = data.gather.get(r.school == null ? "" : r.school);
        if (channels == null) channels = data.gather.get("");
        return Json.obj("opflag", true, "opmessage", "查询成功",
                "data", new ArrayList<Object>(channels == null ? new ArrayList<String>() : channels));
    }

    /** Creates the order when new, or checks the stored one; returns an error message or null. */
    private String prepareOrder(String outTradeNo, String totalFee, String attach) {
        if (outTradeNo.isEmpty()) return "订单号不能为空";
        if (!totalFee.matches("[1-9][0-9]*")) return "金额无效";
        Data.Order o = data.order(outTradeNo);
        if (o == null) {
            o = new Data.Order();
            o.outTradeNo = outTradeNo;
            o.totalFee = totalFee;
            o.attach = attach;
            data.orders.put(outTradeNo, o);
            return null;
        }
        if (o.paid) return "订单已支付";
        if (!o.totalFee.equals(totalFee)) return "订单金额与原订单不一致";
        return null;
    }

    private Map<String, Object> weChatPayInfo(Req r) {
        String no = r.b("out_trade_no");
        String error = prepareOrder(no, r.b("total_fee"), r.b("attach"));
        if (error != null) return Json.obj("opflag", false, "opmessage", error, "unifiedorderResult", "");
        Data.Order o = data.order(no);
        o.prepayId = "wx" + data.randomHex(14);
        Map<String, Object> pay = new TreeMap<String, Object>();
        pay.put("appid", WX_APP_ID);
        pay.put("partnerid", WX_PARTNER_ID);
        pay.put("prepayid", o.prepayId);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", data.randomHex(16));
        pay.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : pay.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        signed.append("key=").append(PAY_KEY);
        pay.put("sign", Data.md5(signed.toString()).toUpperCase());
        return Json.obj("opflag", true, "opmessage", "下单成功", "unifiedorderResult", Json.write(pay));
    }

    private Map<String, Object> unionPayInfo(Req r) {
        String no = r.b("out_trade_no");
        String error = prepareOrder(no, r.b("total_fee"), r.b("attach"));
        if (error != null) return Json.obj("opflag", false, "opmessage", error, "tn", "");
        Data.Order o = data.order(no);
        o.tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + data.randomDigits(7);
        return Json.obj("opflag", true, "opmessage", "下单成功", "tn", o.tn);
    }

    private Map<String, Object> updateOrder(Req r) {
        Data.Order o = data.order(r.b("out_trade_no"));
        String channel = r.b("channel");
        if (o == null) return result(false, "订单不存在");
        if (!"wx".equals(channel) && !"union".equals(channel)) return result(false, "支付渠道无效");
        if (o.paid) return result(false, "订单已支付");
        if (!o.totalFee.equals(r.b("total_fee"))) return result(false, "订单金额与原订单不一致");
        o.paid = true;
        o.channel = channel;
        return result(true, "支付成功，订单已更新");
    }

    // ---- WeChat's own sign-in endpoints (/sns/...) ----

    private Map<String, Object> wechat(String name, Req r) {
        if ("access_token".equals(name)) {
            // Only the code query parameter is read here; WeChat's own access_token endpoint also
            // requires appid, secret and grant_type, which this stub ignores.
            String openid = data.wxCodes.remove(r.q("code"));
            Data.WxUser u = openid == null ? null : data.wxUsers.get(openid);
            if (u == null) return Json.obj("errcode", 40029, "errmsg", "invalid code");
            u.accessToken = data.randomHex(16);
            u.accessExpires = System.currentTimeMillis() + Data.WECHAT_TOKEN_LIFETIME_MS;
            return Json.obj("access_token", u.accessToken, "expires_in", 7200, "refresh_token", data.randomHex(16),
                    "openid", u.openid, "scope", "snsapi_userinfo", "unionid", u.unionid);
        }
        if ("userinfo".equals(name)) {
            Data.WxUser u = data.wxUsers.get(r.q("openid"));
            if (u == null || u.accessToken == null || !u.accessToken.equals(r.q("access_token"))
                    || u.accessExpires <= System.currentTimeMillis()) {
                return Json.obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
            }
            return Json.obj("openid", u.openid, "nickname", u.nickname, "sex", 0, "province", "", "city", "",
                    "country", "", "headimgurl", "", "privilege", new ArrayList<Object>(), "unionid", u.unionid);
        }
        return null;
    }

    // ---- start by hand ----

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        s.start();
        System.out.println("Stand-in backend for the yunchu app is running.");
        System.out.println("  Retrofit base URL : " + s.baseUrl());
        System.out.println("  WeChat API URL    : " + s.wechatApiUrl() + "   (system property yunchu.wechatApi)");
        System.out.println("Seed:");
        System.out.println("  parent with a student : phone " + PARENT_PHONE + ", password " + PARENT_PASSWORD
                + ", parentid " + PARENT_ID + ", student 李小明 " + STUDENT_ID + ", 1 unread strong-reminder notice");
        System.out.println("  parent without student: phone " + PARENT2_PHONE + ", password " + PARENT2_PASSWORD
                + ", parentid " + PARENT2_ID);
        System.out.println("  teacher               : phone " + TEACHER_PHONE + ", password " + TEACHER_PASSWORD
                + ", teacherid " + TEACHER_ID);
        System.out.println("  tourist               : account " + TOURIST_ACCOUNT + ", password " + TOURIST_PASSWORD
                + ", parentid " + TOURIST_ID);
        System.out.println("  WeChat bound to parent: openid " + WX_BOUND_OPENID + ", unionid " + WX_BOUND_UNIONID
                + ", sign-in code " + s.wechatAuthorize(WX_BOUND_OPENID, WX_BOUND_UNIONID, "微信家长"));
        System.out.println("  WeChat not bound      : openid " + WX_NEW_OPENID + ", unionid " + WX_NEW_UNIONID
                + ", sign-in code " + s.wechatAuthorize(WX_NEW_OPENID, WX_NEW_UNIONID, "微信新用户"));
        System.out.println("  ad                    : id 1, 5 s, forwardto 1, image " + s.wechatApiUrl() + "files/ad1.png");
        System.out.println("  latest version        : newAPKCode 2 (1.0.2), " + s.wechatApiUrl() + "files/app-2.apk");
        System.out.println("  unpaid order          : out_trade_no " + ORDER_NO + ", total_fee " + ORDER_FEE + " fen");
        System.out.println("  pay channels          : school \"\" (default) -> wx, union");
        System.out.println("SMS codes are printed here as \"SMS to <tel>: <code>\". Each WeChat sign-in code works once.");
    }
}
