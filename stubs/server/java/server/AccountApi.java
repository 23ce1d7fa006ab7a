package server;

import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Part of the replacement server (stubs/server): the endpoints of start, log-in, registration and
 * settings. Store keys it reads: "users" (account, password in plain text, role, agreed, classIds,
 * defaultClassId; xxtAccount, xxtPassword, xxtUserId, xxtProvinceId for a school (XXT) account),
 * "classes", "schools", "xxtProvinces" (provinceId, provinceName, roles as role numbers), "ads"
 * (position, title, text, picture = a file id, authType, productMark) and "appRelease" (a newer
 * version on offer, when it holds one); it adds to "downloadLogs".
 */
public class AccountApi extends Api {

    /** The picture codes: the session cookie's or the uuid's code. */
    private final Map<String, String> codesBySession = recent();
    private final Map<String, String> codesByUuid = recent();
    private final Random random = new Random();

    private static final String CODE_LETTERS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String[] ROLE_NAMES = {"", "教师", "学生", "家长"};

    public AccountApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
        String i = Consts.INTERFACE_SERVER;
        String l = Consts.LOGIN_SERVER;
        server.on(i + Consts.LOGIN_GETPICTURE_UUID, this::pictureUuid);
        server.under(i + Consts.LOGIN_GETPICTURE + "/", this::picture);
        server.on(i + "/" + Consts.SERVER_CheckVersion, this::checkVersion);
        server.on(i + "/" + Consts.SERVER_DownloadLog, this::downloadLog);
        server.on(i + "/" + Consts.SERVER_Login_NewNew, this::login);
        server.on(i + "/" + Consts.SERVER_XXTLogin_NewNew, this::xxtLogin);
        server.on(l + "/" + Consts.SERVER_Get_XXT_Provinces, this::xxtProvinces);
        server.on(i + "/app/licence", this::licence);
        server.on(l + "/" + Consts.SERVER_GetClasses, this::classes);
        server.on(i + "/" + Consts.ADV_INFO, this::advInfo);
        server.under(i + "/adv/", this::advFiles);
        server.under(i + "/" + Consts.HOST_AVATAR, this::avatar);
    }

    /** A user's avatar ("<userId>/<size>"): the uploaded picture, else the placeholder. */
    private Object avatar(Req req) {
        JSONObject user = store.user(Long.parseLong(req.rest().split("/")[0]));
        Req.Upload file = store.file(user == null ? "placeholder" : user.optString("avatarFile", "placeholder"));
        return Reply.bytes(file.contentType, file.data);
    }

    // ---------------------------------------------------------------- picture code

    /** A new picture-code id, as plain text. */
    private Object pictureUuid(Req req) {
        return Reply.text(UUID.randomUUID().toString());
    }

    /** The picture of a new code for the uuid; the code is kept for the session cookie and the uuid. */
    private Object picture(Req req) {
        String uuid = req.rest();
        int slash = uuid.indexOf('/');
        if (slash >= 0) {
            uuid = uuid.substring(0, slash);
        }
        StringBuilder code = new StringBuilder();
        for (int n = 0; n < 4; n++) {
            code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
        }
        codesBySession.put(req.session(), code.toString());
        codesByUuid.put(uuid, code.toString());
        Server.printCode("picture code", code.toString());
        return Reply.bytes("image/png", Images.code(code.toString()));
    }

    /** Whether the typed code is the one the request's session cookie was last shown (case aside). */
    public boolean pictureCodeOk(Req req, String typed) {
        String code = codesBySession.get(req.session());
        return code != null && typed != null && code.equalsIgnoreCase(typed.trim());
    }

    /** The code drawn for a uuid, or null. */
    public String pictureCodeOfUuid(String uuid) {
        return codesByUuid.get(uuid);
    }

    /** After a refused attempt the code is spent (the app fetches a new picture then). */
    private void spendCode(Req req) {
        codesBySession.remove(req.session());
    }

    // ---------------------------------------------------------------- version

    /**
     * "ret":1. The store's "appRelease" is offered when its version sorts after the app's verNo (as
     * the app compares them); otherwise the app's own version comes back: no update.
     */
    private Object checkVersion(Req req) {
        String verNo = req.param("verNo");
        JSONObject release = store.object("appRelease");
        String version = release.optString("version", "");
        if (!version.isEmpty() && verNo.compareTo(version) < 0) {
            JSONObject answer = Json.copy(release);
            Json.put(answer, "ret", 1, "msg", "有新版本 " + version, "desc", "有新版本 " + version);
            return answer;
        }
        return Json.obj("ret", 1, "msg", "当前是最新版本", "desc", "当前是最新版本", "version", verNo,
                "update", 2, "forceUpdate", 2, "url", "", "update_info", "", "description", "", "created_at", "");
    }

    /** Records that the update was fetched. */
    private Object downloadLog(Req req) {
        JSONObject user = req.user();
        JSONObject entry = Json.obj("id", store.nextId(), "mps", req.param("mps"), "status", req.param("status"),
                "userId", user == null ? null : user.optLong("id"), "time", System.currentTimeMillis());
        store.add("downloadLogs", entry);
        System.out.println("[server] download log: " + entry);
        return Json.obj("ret", 1, "msg", "ok");
    }

    // ---------------------------------------------------------------- log-in

    /** The platform log-in: picture code, account (or phone) with role, Base64(MD5(password)). */
    private Object login(Req req) throws Exception {
        if (!pictureCodeOk(req, req.param("verification_code"))) {
            spendCode(req);
            throw new Server.Fail("ret", -1, "图形验证码错误");
        }
        String account = req.param("account").trim();
        JSONObject user = store.userByAccount(account);
        if (user == null && !account.isEmpty()) {
            List<JSONObject> byPhone = store.where("users", "phone", account);
            user = byPhone.isEmpty() ? null : byPhone.get(0);
        }
        if (user == null) {
            spendCode(req);
            throw new Server.Fail("ret", -2, "用户不存在");
        }
        if (user.optInt("role") != req.intParam("role", 0)) {
            spendCode(req);
            throw new Server.Fail("ret", -2, "该账号不是" + roleName(req.intParam("role", 0)) + "账号");
        }
        if (!Utils.md5Base64(user.optString("password")).equals(req.param("password"))) {
            spendCode(req);
            throw new Server.Fail("ret", -3, "密码错误");
        }
        String token = store.issueToken(user);
        JSONObject userJson = Json.obj("id", user.optLong("id"), "account", user.optString("account"),
                "name", user.optString("name"), "nickName", user.optString("nickName"),
                "phone", user.optString("phone"), "sex", user.optInt("sex"), "role", user.optInt("role"),
                "address", user.optString("address"), "xxtAcount", user.optString("xxtAccount"),
                "xxtUserId", user.optString("xxtUserId"), "isFirstLogin", user.has("lastLogin") ? 0 : 1);
        Json.put(user, "lastLogin", System.currentTimeMillis());
        return Json.obj("ret", 0, "msg", "登录成功", "shouldAgree", user.optBoolean("agreed", false) ? "0" : "1",
                "body", Json.obj("token", token, "classid", defaultClassId(user), "user", userJson));
    }

    /**
     * The school (XXT) log-in: picture code, the province's XXT account with a role the province
     * offers, plain password. ret 0 with a class, -4 without one.
     */
    private Object xxtLogin(Req req) throws Exception {
        if (!pictureCodeOk(req, req.param("verification_code"))) {
            spendCode(req);
            throw new Server.Fail("ret", -1, "图形验证码错误");
        }
        long provinceId = req.longParam("province", 0);
        JSONObject province = xxtProvince(provinceId);
        if (province == null) {
            spendCode(req);
            throw new Server.Fail("ret", -2, "该省份暂未开通校讯通登录");
        }
        JSONObject user = null;
        for (JSONObject candidate : store.where("users", "xxtAccount", req.param("account").trim())) {
            if (candidate.optLong("xxtProvinceId") == provinceId) {
                user = candidate;
            }
        }
        if (user == null) {
            spendCode(req);
            throw new Server.Fail("ret", -2, "校讯通账号不存在");
        }
        int role = req.intParam("role", 0);
        if (user.optInt("role") != role || !Store.ids(province, "roles").contains((long) role)) {
            spendCode(req);
            throw new Server.Fail("ret", -2, "该账号不是" + roleName(role) + "账号");
        }
        if (!user.optString("xxtPassword").equals(req.param("password"))) {
            spendCode(req);
            throw new Server.Fail("ret", -3, "密码错误");
        }
        String token = store.issueToken(user);
        long classId = defaultClassId(user);
        JSONObject school = schoolOf(classId);
        JSONObject userJson = Json.obj("id", user.optLong("id"), "account", user.optString("xxtAccount"),
                "name", user.optString("name"), "nickName", user.optString("nickName"),
                "phone", user.optString("phone"), "sex", user.optInt("sex"), "role", user.optInt("role"),
                "address", user.optString("address"), "xxtAcount", user.optString("xxtAccount"),
                "xxtUserId", user.optString("xxtUserId"),
                "provinceCode", provinceId, "provinceName", province.optString("provinceName"),
                "cityCode", school == null ? 0 : school.optLong("cityId"),
                "cityName", school == null ? "" : school.optString("cityName"));
        Json.put(user, "lastLogin", System.currentTimeMillis());
        boolean hasClass = classId > 0;
        return Json.obj("ret", hasClass ? 0 : -4, "msg", hasClass ? "登录成功" : "登录成功，请选择班级",
                "body", Json.obj("token", token, "classid", classId, "user", userJson));
    }

    /** The provinces of the school log-in, each with the roles it offers. */
    private Object xxtProvinces(Req req) {
        JSONArray config = new JSONArray();
        JSONArray provinces = store.list("xxtProvinces");
        for (int n = 0; n < provinces.length(); n++) {
            JSONObject province = provinces.optJSONObject(n);
            JSONArray roles = new JSONArray();
            for (long role : Store.ids(province, "roles")) {
                roles.put(Json.obj(roleName((int) role), role));
            }
            config.put(Json.obj("provinceId", province.optLong("provinceId"),
                    "provinceName", province.optString("provinceName"), "roles", roles));
        }
        return Json.obj("ret", 0, "msg", "ok", "body", Json.obj("config", config));
    }

    /** Records the user's agreement to the terms; log-ins then answer shouldAgree "0". */
    private Object licence(Req req) throws Server.Fail {
        JSONObject user = req.has("userId") ? store.user(req.longParam("userId", -1)) : req.user();
        if (user == null) {
            throw new Server.Fail("ret", -1, "用户不存在");
        }
        Json.put(user, "agreed", true);
        return Json.obj("ret", 0, "msg", "已同意用户协议");
    }

    // ---------------------------------------------------------------- classes

    /** The classes of the token's user (or of "id" when the token names nobody). */
    private Object classes(Req req) throws Server.Fail {
        JSONObject user = req.user();
        if (user == null && req.has("id")) {
            user = store.user(req.longParam("id", -1));
        }
        if (user == null) {
            throw new Server.Fail("ret", -1, "请重新登录");
        }
        JSONArray classes = new JSONArray();
        for (long id : Store.ids(user, "classIds")) {
            JSONObject clazz = store.find("classes", id);
            if (clazz != null) {
                JSONObject item = Json.copy(clazz);
                JSONObject school = store.find("schools", clazz.optLong("schoolId"));
                Json.put(item, "schoolName", school == null ? null : school.optString("name"));
                classes.put(item);
            }
        }
        return Json.obj("ret", 0, "msg", "获取班级成功", "body", Json.obj("classes", classes));
    }

    // ---------------------------------------------------------------- ads

    /** The first stored ad of the position (and of the channel, when the ad names channels). */
    private Object advInfo(Req req) {
        int position = req.intParam("position", 0);
        String channel = req.param("channel");
        JSONArray ads = store.list("ads");
        for (int n = 0; n < ads.length(); n++) {
            JSONObject ad = ads.optJSONObject(n);
            if (ad == null || ad.optInt("position") != position) {
                continue;
            }
            if (!forChannel(ad, channel)) {
                continue;
            }
            String picture = Consts.INTERFACE_SERVER + "/adv/pic/" + ad.optString("picture", "placeholder") + "/";
            return Json.obj("result", 1, "msg", "ok", "body", Json.obj(
                    "advTitle", ad.optString("title"),
                    "advUrl", ad.optString("text").isEmpty() ? "" : Consts.INTERFACE_SERVER + "/adv/page/" + ad.optLong("id"),
                    "advLargePicture", picture,
                    "advIcon", picture + "icon.png",
                    "authType", ad.optInt("authType"),
                    "productMark", ad.optString("productMark")));
        }
        return Json.obj("result", 0, "msg", "暂无广告", "desc", "暂无广告");
    }

    /** "pic/<file id>/<any name>": the ad's picture file; "page/<ad id>": its page. */
    private Object advFiles(Req req) {
        String[] parts = req.rest().split("/");
        if (parts.length >= 2 && parts[0].equals("pic")) {
            Req.Upload file = store.file(parts[1]);
            if (file != null) {
                return Reply.bytes(file.contentType, file.data);
            }
        } else if (parts.length >= 2 && parts[0].equals("page")) {
            JSONObject ad = null;
            try {
                ad = store.find("ads", Long.parseLong(parts[1]));
            } catch (NumberFormatException e) {
                // not an ad id
            }
            if (ad != null) {
                return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + escape(ad.optString("title"))
                        + "</title></head><body><h2>" + escape(ad.optString("title")) + "</h2><p>"
                        + escape(ad.optString("text")) + "</p><img src=\"" + Consts.INTERFACE_SERVER + "/adv/pic/"
                        + escape(ad.optString("picture", "placeholder")) + "/750_1334.png\"></body></html>");
            }
        }
        return Reply.json(404, Json.obj("result", -404, "ret", -404, "msg", "no such ad file"));
    }

    // ---------------------------------------------------------------- helpers

    /** The user's default class if it is one of the user's classes, else the first one, else 0. */
    private long defaultClassId(JSONObject user) {
        List<Long> ids = Store.ids(user, "classIds");
        long def = user.optLong("defaultClassId");
        if (ids.contains(def)) {
            return def;
        }
        return ids.isEmpty() ? 0 : ids.get(0);
    }

    private JSONObject schoolOf(long classId) {
        JSONObject clazz = classId > 0 ? store.find("classes", classId) : null;
        return clazz == null ? null : store.find("schools", clazz.optLong("schoolId"));
    }

    private JSONObject xxtProvince(long provinceId) {
        List<JSONObject> found = store.where("xxtProvinces", "provinceId", provinceId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** An ad without "channels" is for every channel. */
    private static boolean forChannel(JSONObject ad, String channel) {
        JSONArray channels = ad.optJSONArray("channels");
        if (channels == null) {
            return true;
        }
        for (int n = 0; n < channels.length(); n++) {
            if (channel.equals(channels.optString(n))) {
                return true;
            }
        }
        return false;
    }

    private static String roleName(int role) {
        return role > 0 && role < ROLE_NAMES.length ? ROLE_NAMES[role] : "该角色";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A map that forgets its oldest entries (codes of pictures nobody answered). */
    private static Map<String, String> recent() {
        return new LinkedHashMap<String, String>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
                return size() > 1000;
            }
        };
    }
}
