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
 * defaultClassId; xxtAccount, xxtPassword, xxtUserId, xxtProvinceId for a school (XXT) account;
 * avatarFile, pushId once set), "classes" (schoolId, gradeId, gradeName, classNo, xxtClassId),
 * "schools" (with their province, city and district), "xxtProvinces" (provinceId, provinceName,
 * roles as role numbers), "xxtRecords" (the school data of a phone not registered yet: provinceId,
 * city, type = role, subject, teachClassIds, children [{name, classId}]), "serviceTerms" (title,
 * paragraphs), "ads" (position, title, text, picture = a file id, authType, productMark) and
 * "appRelease" (a newer version on offer, when it holds one); it adds to "users", "classes",
 * "downloadLogs" and "feedback".
 */
public class AccountApi extends Api {

    /** The picture codes: the session cookie's or the uuid's code. */
    private final Map<String, String> codesBySession = recent();
    private final Map<String, String> codesByUuid = recent();
    /** The SMS codes sent: "<phone>/<m>" to the code. */
    private final Map<String, String> smsCodes = recent();
    /** The phones whose school (XXT) data XXT_show showed, for XXT_save. */
    private final java.util.Set<String> confirmedPhones = new java.util.HashSet<String>();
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
        server.on(i + "/" + Consts.SERVER_GetValidCode, this::smsCode);
        server.on(i + "/" + Consts.SERVER_ForgetPassword, this::forgetPassword);
        server.on(i + "/" + Consts.SERVER_EASY_REGISTER, this::easyRegister);
        server.on(i + "/" + Consts.SERVER_XXT_show, this::xxtShow);
        server.on(i + "/" + Consts.SERVER_XXT_save, this::xxtSave);
        server.on(i + "/Intro/service.jsp", this::terms);
        server.on(i + "/" + Consts.SERVER_Get_Provinces, this::provinces);
        server.on(i + "/" + Consts.SERVER_GetCitys, this::cities);
        server.on(i + "/" + Consts.SERVER_GetDistricts, this::districts);
        server.on(i + "/" + Consts.SERVER_GetSchools, this::schools);
        server.on(i + "/" + Consts.SERVER_CompleteRegister, this::completeRegister);
        server.on(i + "/" + Consts.SERVER_CompleteJoinClass, this::completeJoinClass);
        server.on(l + "/" + Consts.SERVER_Get_XXT_Citys, this::xxtCities);
        server.on(l + "/" + Consts.SERVER_Get_XXT_Districts, this::xxtDistricts);
        server.on(l + "/" + Consts.SERVER_Get_XXT_Schools, this::xxtSchools);
        server.on(l + "/" + Consts.SERVER_Get_XXT_class, this::xxtClasses);
        server.on(l + "/" + Consts.SERVER_Set_XXT_class, this::setXxtClass);
        server.on(i + "/" + Consts.SERVER_AvatarUpload, this::avatarUpload);
        server.on(i + "/" + Consts.SERVER_UpdatePassword, this::updatePassword);
        server.on(i + "/" + Consts.SERVER_Advice, this::advice);
        server.on(l + "/" + Consts.SERVER_PushTag, this::pushTag);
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

    /**
     * The picture of a new code for the uuid; the code is kept for the session cookie (set on every
     * picture, as the app keeps each picture's cookies) and the uuid.
     */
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
        req.setCookies.put("Set-Cookie", "JSESSIONID=" + req.session() + "; Path=/");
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
     * the app compares them); otherwise the app's own version comes back: no update. A request
     * with a channel (the start, the version screen) reads "update" as the lowest version code that
     * may keep running; one without (the settings) reads update 1 as "there is one" and
     * forceUpdate 1 or 2 as forced or not.
     */
    private Object checkVersion(Req req) {
        String verNo = req.param("verNo");
        JSONObject release = store.object("appRelease");
        String version = release.optString("version", "");
        if (!version.isEmpty() && verNo.compareTo(version) < 0) {
            JSONObject answer = Json.copy(release);
            Json.put(answer, "ret", 1, "msg", "有新版本 " + version, "desc", "有新版本 " + version);
            if (req.param("channel").isEmpty()) {
                Json.put(answer, "update", 1);
            }
            return answer;
        }
        return Json.obj("ret", 1, "msg", "当前是最新版本", "desc", "当前是最新版本", "version", verNo,
                "update", 2, "forceUpdate", 2, "url", "", "update_info", "", "description", "", "created_at", "");
    }

    /**
     * The publisher releases a newer version ("V" + version): a forced one asks every older code
     * to update (its own code is its digits, as the manifest numbers 1.6.9 as 169).
     */
    static void release(Store store, String version, boolean force) {
        String name = version.startsWith("V") ? version : "V" + version;
        synchronized (store) {
            Json.put(store.object("appRelease"), "version", name, "update", force ? Integer.parseInt(name.replaceAll("\\D", "")) : 0,
                    "forceUpdate", force ? 1 : 2, "url", Consts.INTERFACE_SERVER + "/download/studywithme-" + name + ".apk",
                    "update_info", "新版本 " + name + "：班级相册更快", "description", "班级相册更快",
                    "created_at", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        }
        System.out.println("[server] released " + name + (force ? ", forced" : ""));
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
                        + escape(ad.optString("picture", "placeholder")) + "/750_1334.png\">"
                        + sharePart(ad.optString("title"), ad.optString("text"), Consts.INTERFACE_SERVER + "/adv/page/" + ad.optLong("id"))
                        + "</body></html>");
            }
        }
        return Reply.json(404, Json.obj("result", -404, "ret", -404, "msg", "no such ad file"));
    }

    // ---------------------------------------------------------------- SMS code, password

    /**
     * An SMS code for the phone p: m "1" to register (refused, result 2, when the phone is taken),
     * "3" to reset a password (the phone must be a user's). The typed picture code must be the
     * session's. "result":1; the code is printed as the phone would show it.
     */
    private Object smsCode(Req req) throws Server.Fail {
        String phone = req.param("p").trim();
        String purpose = req.param("m");
        if (!pictureCodeOk(req, req.param("kaptcha"))) {
            spendCode(req);
            throw new Server.Fail("result", 0, "图形验证码错误");
        }
        if (purpose.equals("1") && registered(phone) != null) {
            throw new Server.Fail("result", 2, "该手机号已经注册");
        }
        if (purpose.equals("3") && registered(phone) == null) {
            throw new Server.Fail("result", 0, "该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "/" + purpose, code);
        Server.printCode("SMS code to " + phone, code);
        return Json.obj("result", 1, "desc", "验证码已发送至" + phone);
    }

    /** A new password for the user of the phone, with the phone's SMS code. "ret":1, or 0 with msg. */
    private Object forgetPassword(Req req) throws Server.Fail {
        String phone = req.param("phone").trim();
        JSONObject user = registered(phone);
        if (!takeSmsCode(phone, "3", req.param("vcode"))) {
            throw new Server.Fail("ret", 0, "短信验证码错误");
        }
        if (user == null) {
            throw new Server.Fail("ret", 0, "该手机号尚未注册");
        }
        Json.put(user, "password", req.param("newpwd"));
        return Json.obj("ret", 1, "msg", "重置密码成功");
    }

    /** The token's user changes his password: "ret":1, or 0 when the old one is wrong. */
    private Object updatePassword(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        if (!user.optString("password").equals(req.param("Original_pwd"))) {
            throw new Server.Fail("ret", 0, "原密码错误");
        }
        Json.put(user, "password", req.param("New_pwd"));
        return Json.obj("ret", 1, "msg", "密码修改成功");
    }

    // ---------------------------------------------------------------- registration

    /** Easy registration: a parent whose log-in name is the phone. "code":1, else desc. */
    private Object easyRegister(Req req) throws Server.Fail {
        String phone = req.param("phone").trim();
        if (!takeSmsCode(phone, "1", req.param("dentify"))) {
            throw new Server.Fail("code", 0, "短信验证码错误");
        }
        if (registered(phone) != null) {
            throw new Server.Fail("code", 0, "该手机号已经注册");
        }
        JSONObject user = newUser(phone, req.param("password"), req.param("nickname"));
        Json.put(user, "role", 3);
        return Json.obj("code", 1, "desc", "注册成功");
    }

    /**
     * The SMS code and nickname checked (-4 for a nickname in use), then: the phone's school
     * (XXT) data, "ret":0, for XXT_save to confirm; or, when there is none, "ret":2: the platform
     * account is made now (no role yet) and the class is chosen next (CompleteRegister).
     */
    private Object xxtShow(Req req) throws Server.Fail {
        String phone = req.param("phone").trim();
        if (!takeSmsCode(phone, "1", req.param("dentify"))) {
            throw new Server.Fail("ret", -1, "短信验证码错误");
        }
        String nickname = req.param("nickname").trim();
        for (JSONObject other : store.where("users", "nickName", nickname)) {
            if (!other.optString("phone").equals(phone)) {
                throw new Server.Fail("ret", -4, "昵称“" + nickname + "”已被使用，请换一个");
            }
        }
        if (registered(phone) != null) {
            throw new Server.Fail("ret", -2, "该手机号已经注册");
        }
        JSONObject record = xxtRecord(phone, req.longParam("province", 0));
        if (record != null) {
            confirmedPhones.add(phone);
            return Json.obj("ret", 0, "msg", "ok", "body", xxtData(record));
        }
        JSONObject user = pending(phone);
        if (user == null) {
            user = newUser(phone, req.param("password"), nickname);
        }
        Json.put(user, "password", req.param("password"), "name", nickname, "nickName", nickname);
        return Json.obj("ret", 2, "msg", "请选择您的学校和班级");
    }

    /** The school (XXT) data of the phone, made the new account's: "ret":0 with msg. */
    private Object xxtSave(Req req) throws Server.Fail {
        String phone = req.param("phone").trim();
        JSONObject record = xxtRecord(phone, req.longParam("province", 0));
        if (record == null || !confirmedPhones.remove(phone)) {
            throw new Server.Fail("ret", -1, "请先验证手机号");
        }
        if (registered(phone) != null) {
            throw new Server.Fail("ret", -2, "该手机号已经注册");
        }
        JSONObject user = pending(phone);
        if (user == null) {
            user = newUser(phone, req.param("password"), req.param("nickname"));
        }
        List<Long> classIds = Store.ids(record, "teachClassIds");
        JSONArray children = record.optJSONArray("children");
        for (int n = 0; children != null && n < children.length(); n++) {
            classIds.add(children.optJSONObject(n).optLong("classId"));
            Json.put(user, "childName", children.optJSONObject(n).optString("name"));
        }
        Json.put(user, "password", req.param("password"), "role", record.optInt("type"),
                "classIds", Json.arr(classIds), "defaultClassId", classIds.isEmpty() ? 0 : classIds.get(0),
                "subjects", record.optString("subject"));
        return Json.obj("ret", 0, "msg", "注册成功，请用手机号登录");
    }

    /**
     * The account made by XXT_show takes its role and class: role_list's one entry names the class
     * (m_class_id) or, by hand, the school, grade and class number. "result":1.
     */
    private Object completeRegister(Req req) throws Exception {
        JSONObject user = pending(req.param("tele_number").trim());
        if (user == null) {
            throw new Server.Fail("result", 0, "请先验证手机号");
        }
        JSONObject entry = new JSONArray(req.param("role_list")).getJSONObject(0);
        JSONObject clazz = entry.has("school_id") ? classBySchool(entry.optLong("school_id"), entry.optLong("m_grade_id"),
                entry.optString("m_grade_name"), entry.optLong("m_class_id"), entry.optString("m_class_name"))
                : store.find("classes", entry.optLong("m_class_id"));
        if (clazz == null) {
            throw new Server.Fail("result", 0, "班级不存在");
        }
        Json.put(user, "role", entry.optInt("role"), "classIds", Json.arr(java.util.Collections.singletonList(clazz.optLong("id"))),
                "defaultClassId", clazz.optLong("id"), "subjectIds", entry.optString("subject_ids", null),
                "childName", entry.optString("child_name", null));
        return Json.obj("result", 1, "msg", "注册成功");
    }

    /** The terms of service, as a page ("serviceTerms": title, paragraphs). */
    private Object terms(Req req) {
        JSONObject terms = store.object("serviceTerms");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(terms.optString("title"))).append("</title></head><body><h2>")
                .append(escape(terms.optString("title"))).append("</h2>");
        JSONArray paragraphs = terms.optJSONArray("paragraphs");
        for (int n = 0; paragraphs != null && n < paragraphs.length(); n++) {
            html.append("<p>").append(escape(paragraphs.optString(n))).append("</p>");
        }
        return Reply.html(html.append("</body></html>").toString());
    }

    // ---------------------------------------------------------------- schools

    /** The provinces of the stored schools: "result":1, province_list. */
    private Object provinces(Req req) {
        return Json.obj("result", 1, "province_list", places(null, null, "provinceId", "provinceName"));
    }

    private Object cities(Req req) {
        return Json.obj("result", 1, "city_list", places("provinceId", req.param("province_id"), "cityId", "cityName"));
    }

    private Object districts(Req req) {
        return Json.obj("result", 1, "district_list", places("cityId", req.param("city_id"), "districtId", "districtName"));
    }

    private Object schools(Req req) {
        return Json.obj("result", 1, "school_list", places("districtId", req.param("district_id"), "id", "name"));
    }

    /** The school (XXT) cities of a province: "ret":0, body.cityList [{id, name, code}]. */
    private Object xxtCities(Req req) {
        JSONArray cities = places("provinceId", req.param("provinceCode"), "cityId", "cityName");
        return Json.obj("ret", 0, "msg", "ok", "body", Json.obj("cityList", withCodes(cities)));
    }

    private Object xxtDistricts(Req req) {
        JSONArray districts = places("cityId", req.param("cityCode"), "districtId", "districtName");
        return Json.obj("ret", 0, "msg", "ok", "body", Json.obj("districtList", withCodes(districts)));
    }

    private Object xxtSchools(Req req) {
        return Json.obj("ret", 0, "msg", "ok", "body",
                Json.obj("schoolList", places("districtId", req.param("districtCode"), "id", "name")));
    }

    /** A school's grades, each with its school (XXT) classes: "ret":0, body.gradeList. */
    private Object xxtClasses(Req req) {
        Map<Long, JSONObject> grades = new java.util.TreeMap<Long, JSONObject>();
        for (JSONObject clazz : store.where("classes", "schoolId", req.param("schoolId"))) {
            if (clazz.optString("xxtClassId").isEmpty()) {
                continue;
            }
            JSONObject grade = grades.get(clazz.optLong("gradeId"));
            if (grade == null) {
                grade = Json.obj("id", String.valueOf(clazz.optLong("gradeId")), "name", clazz.optString("gradeName"),
                        "classList", new JSONArray());
                grades.put(clazz.optLong("gradeId"), grade);
            }
            grade.optJSONArray("classList").put(Json.obj("id", clazz.optString("xxtClassId"), "name", clazz.optString("name")));
        }
        return Json.obj("ret", 0, "msg", "ok", "body", Json.obj("gradeList", Json.arr(grades.values())));
    }

    /** The user's default class, by its school (XXT) id; the user joins it. "ret":0, body. */
    private Object setXxtClass(Req req) throws Server.Fail {
        JSONObject user = store.user(req.longParam("userId", -1));
        List<JSONObject> found = store.where("classes", "xxtClassId", req.param("classId"));
        if (user == null || found.isEmpty()) {
            throw new Server.Fail("ret", -1, user == null ? "用户不存在" : "班级不存在");
        }
        JSONObject clazz = found.get(0);
        join(user, clazz.optLong("id"));
        Json.put(user, "defaultClassId", clazz.optLong("id"));
        return Json.obj("ret", 0, "msg", "设置班级成功", "body",
                Json.obj("classId", clazz.optLong("id"), "className", clazz.optString("name")));
    }

    /**
     * The token's user joins a class: class_id (a scanned code), or school, grade and class
     * number chosen by hand. "ret":1; -5 when he is in it already.
     */
    private Object completeJoinClass(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        JSONObject clazz = req.has("school_id") ? classBySchool(req.longParam("school_id", 0), req.longParam("m_grade_id", 0),
                req.param("m_grade_name"), req.longParam("m_class_id", 0), req.param("m_class_name"))
                : store.find("classes", req.longParam("class_id", 0));
        if (clazz == null) {
            throw new Server.Fail("ret", 0, "班级不存在");
        }
        if (Store.ids(user, "classIds").contains(clazz.optLong("id"))) {
            throw new Server.Fail("ret", -5, "您已经在" + clazz.optString("name") + "中");
        }
        join(user, clazz.optLong("id"));
        if (req.has("child_name")) {
            Json.put(user, "childName", req.param("child_name"));
        }
        return Json.obj("ret", 1, "msg", "加入班级成功");
    }

    // ---------------------------------------------------------------- settings

    /** The token's user's new avatar (the multipart "fileupload"), served at HOST_AVATAR. "ret":1. */
    private Object avatarUpload(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        Req.Upload file = req.file("fileupload");
        if (file == null) {
            throw new Server.Fail("ret", 0, "请选择头像图片");
        }
        Json.put(user, "avatarFile", store.putFile(file));
        return Json.obj("ret", 1, "msg", "头像上传成功");
    }

    /** Keeps the token's user's feedback under "feedback". "ret":1 with msg. */
    private Object advice(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        store.add("feedback", Json.obj("id", store.nextId(), "userId", user.optLong("id"),
                "content", req.param("content"), "time", System.currentTimeMillis()));
        return Json.obj("ret", 1, "msg", "感谢您的反馈");
    }

    /** The push service's id of the token's user's phone (user_id). "ret":0. */
    private Object pushTag(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        Json.put(user, "pushId", req.param("user_id"));
        return Json.obj("ret", 0, "msg", "ok");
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

    /** The user who registered the phone (with a role), or null. */
    private JSONObject registered(String phone) {
        for (JSONObject user : store.where("users", "phone", phone)) {
            if (user.optInt("role") > 0) {
                return user;
            }
        }
        return null;
    }

    /** The account XXT_show made for the phone, still without a role, or null. */
    private JSONObject pending(String phone) {
        for (JSONObject user : store.where("users", "phone", phone)) {
            if (user.optInt("role") == 0) {
                return user;
            }
        }
        return null;
    }

    /** A new user, logging in with the phone; no role or class yet. */
    private JSONObject newUser(String phone, String password, String nickname) {
        return store.add("users", Json.obj("id", store.nextId(), "account", phone, "phone", phone, "password", password,
                "role", 0, "name", nickname, "nickName", nickname, "sex", 0, "address", "", "classIds", new JSONArray(),
                "agreed", true, "friendIds", new JSONArray()));
    }

    /** Whether the code is the one last sent to the phone for the purpose; a right one is spent. */
    private boolean takeSmsCode(String phone, String purpose, String typed) {
        String code = smsCodes.get(phone + "/" + purpose);
        if (code == null || !code.equals(typed.trim())) {
            return false;
        }
        smsCodes.remove(phone + "/" + purpose);
        return true;
    }

    /**
     * The school (XXT) data of the phone ("xxtRecords"), in the province when a known one is given
     * (the registration form sends its hidden province list's empty choice).
     */
    private JSONObject xxtRecord(String phone, long provinceId) {
        boolean known = xxtProvince(provinceId) != null;
        for (JSONObject record : store.where("xxtRecords", "phone", phone)) {
            if (!known || provinceId == record.optLong("provinceId")) {
                return record;
            }
        }
        return null;
    }

    /** A record as RegisterXiaoxuntongActivity reads it: province, user, techClasses, childClasses. */
    private JSONObject xxtData(JSONObject record) {
        JSONArray teach = new JSONArray();
        for (long id : Store.ids(record, "teachClassIds")) {
            JSONObject clazz = store.find("classes", id);
            teach.put(Json.obj("id", String.valueOf(id), "name", clazz.optString("name"), "type", clazz.optString("gradeName"),
                    "school", Json.obj("name", schoolOf(id).optString("name"))));
        }
        JSONArray children = new JSONArray();
        JSONArray kids = record.optJSONArray("children");
        for (int n = 0; kids != null && n < kids.length(); n++) {
            long id = kids.optJSONObject(n).optLong("classId");
            JSONObject clazz = store.find("classes", id);
            children.put(Json.obj("name", clazz.optString("name"), "type", clazz.optString("gradeName"),
                    "school", Json.obj("name", schoolOf(id).optString("name")),
                    "child", Json.obj("name", kids.optJSONObject(n).optString("name"))));
        }
        JSONObject province = xxtProvince(record.optLong("provinceId"));
        return Json.obj("province", record.optString("provinceId"), "techClasses", teach, "childClasses", children,
                "user", Json.obj("type", record.optString("type"), "province", province == null ? "" : province.optString("provinceName"),
                        "city", record.optString("city"), "subject", record.optString("subject")));
    }

    /** The class of the school with the grade and class number; made when the school has none. */
    private JSONObject classBySchool(long schoolId, long gradeId, String gradeName, long classNo, String className) {
        if (store.find("schools", schoolId) == null || gradeId <= 0 || classNo <= 0) {
            return null;
        }
        for (JSONObject clazz : store.where("classes", "schoolId", schoolId)) {
            if (clazz.optLong("gradeId") == gradeId && clazz.optLong("classNo") == classNo) {
                return clazz;
            }
        }
        return store.add("classes", Json.obj("id", store.nextId(), "name", gradeName + className, "schoolId", schoolId,
                "gradeId", gradeId, "gradeName", gradeName, "classNo", classNo));
    }

    /** Adds the class to the user's classes. */
    private static void join(JSONObject user, long classId) {
        List<Long> ids = Store.ids(user, "classIds");
        if (!ids.contains(classId)) {
            ids.add(classId);
            Json.put(user, "classIds", Json.arr(ids));
        }
        if (user.optLong("defaultClassId") <= 0) {
            Json.put(user, "defaultClassId", classId);
        }
    }

    /**
     * The distinct places (id and name fields) of the stored schools whose field equals value
     * (every school when field is null), in the schools' order: [{id, name}].
     */
    private JSONArray places(String field, String value, String idField, String nameField) {
        Map<Long, JSONObject> found = new LinkedHashMap<Long, JSONObject>();
        JSONArray schools = store.list("schools");
        for (int n = 0; n < schools.length(); n++) {
            JSONObject school = schools.optJSONObject(n);
            if (field == null || school.optString(field).equals(value)) {
                found.put(school.optLong(idField), Json.obj("id", school.optLong(idField), "name", school.optString(nameField)));
            }
        }
        return Json.arr(found.values());
    }

    /** Places as XXTCity reads them: the id also as the code (text). */
    private static JSONArray withCodes(JSONArray places) {
        for (int n = 0; n < places.length(); n++) {
            Json.put(places.optJSONObject(n), "code", String.valueOf(places.optJSONObject(n).optLong("id")));
        }
        return places;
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
