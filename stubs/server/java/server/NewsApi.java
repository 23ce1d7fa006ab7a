package server;

import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Part of the replacement server (stubs/server): the endpoints of news, apps, store, orders, cards
 * and web pages. It stands in for the app's interface server (news, banners), its login
 * server (apps, product tokens) and its web application host (the pages those lead to).
 * <p>
 * Seed keys: "newsCategories" {id, name, type (1: an H5 page), page, children[{id, name}]}; "news"
 * {id, categoryId, sortId, title, remark, content, org, time "yyyy-MM-dd HH:mm:ss", pic (a file
 * id), top}; "newsBanners" {id, advType 1 with newsId | 2 with appId | 5 with advTitle, page,
 * authType, productMark}; "apps" {id, name, desc, starttype "0" web | "1" native, appAuth,
 * launchertype, package, page, logo, ads, captures[] (file ids), productId, isSales (2 paid, 0 free), price,
 * sorts[1 recommended, 2 banner], version, online}; "myApps" {userId, appIds[]}; "h5Products"
 * {productMark, title, page, share (the page can be shared)}. Kept at run time: "productTokens" {token: {userId, productMark}},
 * "studyRecords" {id, userId, resourceId, columnId, time};
 * "newsComments" {id, newsId, userId, content, time}; a share is a "dynamics" item (SpaceApi's).
 * ADV_INFO (the home tab's icon too) is AccountApi's.
 */
public class NewsApi extends Api {

    /** Under LOGIN_SERVER: the app puts LOGIN_SERVER before an app's logo, banner and previews. */
    static final String APP_FILES = "/appfiles/";

    public NewsApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
        String is = Consts.INTERFACE_SERVER + "/";
        String ls = Consts.LOGIN_SERVER + "/";
        String web = Consts.WEB_APPLICATION_HOST;

        server.on(is + Consts.SERVER_NewsCategoryList, this::newsCategories);
        server.on(is + Consts.SERVER_TopNewsList, this::topNews);
        server.on(is + Consts.SERVER_NewsList, this::newsList);
        server.on(is + Consts.SERVER_GetNewsDetail, this::newsDetail);
        server.on(is + Consts.SERVER_NewsCommentList, this::newsComments);
        server.on(is + Consts.SERVER_NewsCommentSubmit, this::newsCommentSubmit);
        server.on(is + Consts.SERVER_SHARE, this::share);
        server.on(is + Consts.SERVER_GET_AdvList_banner, this::banners);

        server.on(ls + Consts.SERVER_USERAPP_v3, this::userApps);
        server.on(ls + Consts.SERVER_All_Application_v3, this::allApps);
        server.on(ls + Consts.SERVER_AchieveAppDetails_v3, this::appDetails);
        server.on(ls + Consts.SERVER_ADDORDELAPP, this::addOrDelApp);
        server.on(ls + Consts.SERVER_SORTLAPP, this::sortApps);
        server.on(is + "playment/iscanforfree", this::canForFree);
        server.on(ls + Consts.SERVER_GET_TOKEN, this::productToken);
        server.on(is + Consts.SERVER_StudyRecord, this::studyRecord);
        server.under(Consts.LOGIN_SERVER + APP_FILES, this::appFile);

        server.on(is + Consts.SERVER_WDStoreList, req -> favourites(req, "questions", 0));
        server.on(is + Consts.SERVER_resourceStoreList_v2, req -> favourites(req, "videos", req.intParam("type", 0)));
        server.on(is + Consts.SERVER_courseStoreList, req -> favourites(req, "studyPackages", 0));
        server.on(is + Consts.SERVER_resourceStoreDelet, req -> unfavourite(req, "videos", "msgid", "result", 1));
        server.on(is + Consts.SERVER_resourceStoreDelet_v2, req -> unfavourite(req, "videos", "identifier", "result", 0));
        server.on(is + Consts.SERVER_courseStoreDelet, req -> unfavourite(req, "studyPackages", "msgid", "result", 1));

        server.on(is + "interfaces/payment/cilentOrderList", this::orders);
        server.under(is + "appfiles/", this::appFile);
        server.on(is + "interfaces/payment/cilentDeleteOrder", this::deleteOrder);
        server.on(is + "interfaces/payment/payByPhone", this::unsubscribe);
        server.on(is + "interfaces/payment/payment", this::paymentPage);

        server.on(Consts.INTERFACE_SERVER + "/kaptcha.jpg", this::cardCode);
        server.on(Consts.INTERFACE_SERVER + Consts.SERVER_ACTIVATE_CARD, this::activateCard);
        server.on(Consts.INTERFACE_SERVER + Consts.SERVER_GET_CARDS, this::cards);

        server.under(web + "oauth/authorize", this::authorize);
        server.under(Consts.XXT_SERVER + "/andEduH5/", this::schoolPage);
        server.under(web + "app/", this::appPage);
        server.under(web + "h5/", this::productPage);
    }

    /** An app's logo, banner or preview (under LOGIN_SERVER; an order's logo under INTERFACE_SERVER). */
    private Object appFile(Req req) {
        Req.Upload file = store.file(req.rest());
        return file == null ? Reply.json(404, Json.obj("ret", -404, "msg", "no file")) : Reply.bytes(file.contentType, file.data);
    }

    // ---- news ----

    /** NewsCategoryList: {result 1, category_list[{id, name, type, url, child_list[{id, name}]}]}. */
    private Object newsCategories(Req req) {
        JSONArray out = new JSONArray();
        JSONArray categories = store.list("newsCategories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.optJSONObject(i);
            JSONArray children = new JSONArray();
            JSONArray seeded = c.optJSONArray("children");
            for (int j = 0; seeded != null && j < seeded.length(); j++) {
                JSONObject child = seeded.optJSONObject(j);
                children.put(Json.obj("id", child.optLong("id"), "name", child.optString("name")));
            }
            out.put(Json.obj("id", c.optLong("id"), "name", c.optString("name"), "type", c.optInt("type"),
                    "url", c.optInt("type") == 1 ? Consts.WEB_APPLICATION_HOST + "h5/" + c.optString("page") : "",
                    "child_list", children));
        }
        return Json.obj("result", 1, "msg", "", "category_list", out);
    }

    /** TopNewsList (news_type, news_type_sort): {result 1, msglist[news]} of the pinned news. */
    private Object topNews(Req req) {
        JSONArray out = new JSONArray();
        for (JSONObject n : news(req.longParam("news_type", 0), req.longParam("news_type_sort", 0), "")) {
            if (n.optBoolean("top")) {
                out.put(newsJson(n));
            }
        }
        return Json.obj("result", 1, "msg", "", "msglist", out);
    }

    /**
     * NewsList: news_type (0 or -1 all), news_type_sort (0 all), keystring, page_size and the cursor
     * updatetime (items older than it) or msgid (items with a lower id). Answers {result 1,
     * msglist[news], updatetime (the cursor of the next page)}.
     */
    private Object newsList(Req req) {
        int size = req.intParam("page_size", Consts.PAGE_SIZE);
        if (size <= 0) {
            size = Consts.PAGE_SIZE;
        }
        String cursor = req.param("updatetime");
        long msgid = req.longParam("msgid", 0);
        JSONArray out = new JSONArray();
        String next = cursor;
        for (JSONObject n : news(req.longParam("news_type", 0), req.longParam("news_type_sort", 0), req.param("keystring").trim())) {
            if (out.length() == size) {
                break;
            }
            if (!cursor.isEmpty() && n.optString("time").compareTo(cursor) >= 0) {
                continue;
            }
            if (msgid > 0 && n.optLong("id") >= msgid) {
                continue;
            }
            out.put(newsJson(n));
            next = n.optString("time");
        }
        return Json.obj("result", 1, "msg", "", "msglist", out, "updatetime", next);
    }

    /** The news of a category and sort (0 or less: any) containing the key, newest first. */
    private List<JSONObject> news(long type, long sort, String key) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = store.list("news");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.optJSONObject(i);
            if (type > 0 && n.optLong("categoryId") != type) {
                continue;
            }
            if (sort > 0 && n.optLong("sortId") != sort) {
                continue;
            }
            if (!key.isEmpty() && !(n.optString("title").contains(key) || n.optString("remark").contains(key)
                    || n.optString("content").contains(key))) {
                continue;
            }
            found.add(n);
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int byTime = b.optString("time").compareTo(a.optString("time"));
                return byTime != 0 ? byTime : Long.compare(b.optLong("id"), a.optLong("id"));
            }
        });
        return found;
    }

    /** GetNewsDetail (news_id): {result 1, the news item's fields}. */
    private Object newsDetail(Req req) throws Server.Fail {
        JSONObject n = store.find("news", req.longParam("news_id", -1));
        if (n == null) {
            throw new Server.Fail("result", 2, "该新闻不存在");
        }
        return Json.put(newsJson(n), "result", 1, "msg", "");
    }

    /**
     * NewsCommentList (newsid, page_size, commentid: 0 or the last shown comment's id): {result 1,
     * comment_list[{id, content, time, user{id, name}}]}, newest first.
     */
    private Object newsComments(Req req) {
        int size = req.intParam("page_size", Consts.PAGE_SIZE);
        long before = req.longParam("commentid", 0);
        List<JSONObject> found = store.where("newsComments", "newsId", req.longParam("newsid", -1));
        Collections.sort(found, (a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray out = new JSONArray();
        for (JSONObject c : found) {
            if (out.length() < size && (before <= 0 || c.optLong("id") < before)) {
                JSONObject user = store.user(c.optLong("userId"));
                out.put(Json.obj("id", c.optLong("id"), "content", c.optString("content"), "time", c.optString("time"),
                        "user", Json.obj("id", c.optLong("userId"), "name", user == null ? "" : user.optString("name"))));
            }
        }
        return Json.obj("result", 1, "msg", "", "comment_list", out);
    }

    /** NewsCommentSubmit (newsid, content of at most 140 characters): {result 1}; the comment is kept. */
    private Object newsCommentSubmit(Req req) throws Server.Fail {
        JSONObject user = req.needUser("result", -1);
        long newsId = req.longParam("newsid", -1);
        String content = req.param("content").trim();
        if (store.find("news", newsId) == null) {
            throw new Server.Fail("result", 2, "该新闻不存在");
        }
        if (content.isEmpty() || content.length() > 140) {
            throw new Server.Fail("result", 3, "评论内容为1到140个字");
        }
        store.add("newsComments", Json.obj("id", store.nextId(), "newsId", newsId, "userId", user.optLong("id"),
                "content", content, "time", now("yyyy-MM-dd HH:mm")));
        return Json.obj("result", 1, "msg", "发表成功");
    }

    /**
     * SHARE (type 1 course package, 2 news, 3 resource; user_type, share_pic_url, share_titile,
     * share_sub_titile, share_desc, share_src_id): {result 1}; the sharer's personal dynamic of the
     * shared kind (100045 course, 100044 news, 100046 resource), share_desc its content.
     */
    private Object share(Req req) throws Server.Fail {
        JSONObject user = req.needUser("result", -1);
        int type = req.intParam("type", 0);
        if (req.param("share_src_id").isEmpty() || type < 1 || type > 3) {
            throw new Server.Fail("result", 2, "分享内容不存在");
        }
        store.add("dynamics", Json.obj("id", store.nextId(), "classId", -1, "userId", user.optLong("id"),
                "type", new int[] {100045, 100044, 100046}[type - 1], "typeId", req.longParam("share_src_id", 0),
                "shareTitle", req.param("share_titile"), "shareSubTitle", req.param("share_sub_titile"),
                "sharePic", req.param("share_pic_url"), "content", req.param("share_desc"), "time", now("yyyy-MM-dd HH:mm:ss"),
                "images", new JSONArray(), "praiseUserIds", new JSONArray(), "comments", new JSONArray()));
        return Json.obj("result", 1, "msg", "分享成功");
    }

    /** A news item as data/News.parseFromJson reads it. */
    private JSONObject newsJson(JSONObject n) {
        String pic = n.optString("pic", "");
        JSONArray images = new JSONArray();
        if (!pic.isEmpty()) {
            images.put(Json.obj("image_src", Store.fileUrl(pic)));
        }
        return Json.obj("newsid", n.optLong("id"), "newstime", n.optString("time"), "newstitle", n.optString("title"),
                "newscontent", n.optString("content"), "newspic", pic.isEmpty() ? "" : Store.fileUrl(pic),
                "video_url", "", "org", n.optString("org"),
                "comment_count", String.valueOf(store.where("newsComments", "newsId", n.optLong("id")).size()),
                "newsremark", n.optString("remark"), "advLogoUrl", Store.fileUrl(pic.isEmpty() ? "placeholder" : pic),
                "image_list", images);
    }

    // ---- banners ----

    /** GET_AdvList_banner: {ret 0, advList[{advType, advinfo}]} (1 news, 2 app, 5 H5 page). */
    private Object banners(Req req) {
        JSONArray out = new JSONArray();
        JSONArray banners = store.list("newsBanners");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject b = banners.optJSONObject(i);
            int type = b.optInt("advType");
            JSONObject info = null;
            if (type == 1) {
                JSONObject n = store.find("news", b.optLong("newsId"));
                info = n == null ? null : newsJson(n);
            } else if (type == 2) {
                JSONObject app = store.find("apps", b.optLong("appId"));
                info = app == null ? null : appJson(app, req.user());
            } else if (type == 5) {
                info = Json.obj("advTitle", b.optString("advTitle"), "advUrl", Consts.WEB_APPLICATION_HOST + b.optString("page"),
                        "advLogoUrl", Store.fileUrl(b.optString("pic", "placeholder")), "authType", b.optInt("authType"),
                        "productMark", b.optString("productMark"));
            }
            if (info != null) {
                out.put(Json.obj("advType", type, "advinfo", info));
            }
        }
        return Json.obj("ret", 0, "msg", "", "advList", out);
    }

    // ---- apps ----

    /** USERAPP_v3 (pageSize, page): {ret 0, body{total, items[app]}}, the caller's own apps. */
    private Object userApps(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        List<JSONObject> apps = new ArrayList<JSONObject>();
        for (Long id : myAppIds(user)) {
            JSONObject app = store.find("apps", id);
            if (app != null) {
                apps.add(app);
            }
        }
        return appsAnswer(apps, req);
    }

    /** All_Application_v3 (app_sort 1 recommended, 2 banner; pageSize, page): {ret 0, body{total, items[app]}}. */
    private Object allApps(Req req) {
        int sort = req.intParam("app_sort", 1);
        List<JSONObject> apps = new ArrayList<JSONObject>();
        JSONArray all = store.list("apps");
        for (int i = 0; i < all.length(); i++) {
            JSONObject app = all.optJSONObject(i);
            if (app.optBoolean("online", true) && Store.ids(app, "sorts").contains((long) sort)) {
                apps.add(app);
            }
        }
        return appsAnswer(apps, req);
    }

    private JSONObject appsAnswer(List<JSONObject> apps, Req req) {
        int size = req.intParam("pageSize", Consts.PAGE_SIZE);
        int page = Math.max(1, req.intParam("page", 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; size > 0 && i < apps.size() && i < page * size; i++) {
            items.put(appJson(apps.get(i), req.user()));
        }
        return Json.obj("ret", 0, "msg", "", "body", Json.obj("total", apps.size(), "items", items));
    }

    /** AchieveAppDetails_v3 (id): {ret 0, body{details: app}}. */
    private Object appDetails(Req req) throws Server.Fail {
        req.needUser("ret", -1);
        JSONObject app = store.find("apps", req.longParam("id", -1));
        if (app == null) {
            throw new Server.Fail("ret", 1, "该应用不存在");
        }
        return Json.obj("ret", 0, "msg", "", "body", Json.obj("details", appJson(app, req.user())));
    }

    /** ADDORDELAPP (appId, status 1 add, 0 remove): {ret 0}; the caller's apps change. */
    private Object addOrDelApp(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        long id = req.longParam("appId", -1);
        if (store.find("apps", id) == null) {
            throw new Server.Fail("ret", 1, "该应用不存在");
        }
        JSONObject mine = myApps(user);
        List<Long> ids = Store.ids(mine, "appIds");
        ids.remove(Long.valueOf(id));
        if (req.intParam("status", 0) == 1) {
            ids.add(id);
        }
        Json.put(mine, "appIds", Json.arr(ids));
        return Json.obj("ret", 0, "msg", req.intParam("status", 0) == 1 ? "添加成功" : "删除成功");
    }

    /**
     * SORTLAPP (sorted_ids "7,3,9", userId): {result 0}; the caller's apps take that order (apps
     * it leaves out follow, as they were).
     */
    private Object sortApps(Req req) throws Server.Fail {
        JSONObject user = req.needUser("result", -1);
        JSONObject mine = myApps(user);
        List<Long> ids = Store.ids(mine, "appIds");
        List<Long> sorted = new ArrayList<Long>();
        for (String id : req.param("sorted_ids").split(",")) {
            try {
                sorted.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new Server.Fail("result", 1, "排序有误");
            }
        }
        if (!ids.containsAll(sorted)) {
            throw new Server.Fail("result", 1, "排序中有不在我的应用里的应用");
        }
        ids.removeAll(sorted);
        sorted.addAll(ids);
        Json.put(mine, "appIds", Json.arr(sorted));
        return Json.obj("result", 0, "msg", "排序成功");
    }

    /** playment/iscanforfree (group_id): only logged by the app. */
    private Object canForFree(Req req) {
        List<JSONObject> found = store.where("apps", "productId", req.param("group_id"));
        boolean free = found.isEmpty() || found.get(0).optInt("isSales") == 0;
        return Json.obj("ret", 0, "result", 1, "msg", "", "free", free);
    }

    /** The ids of the user's apps, in the order they were added. */
    private List<Long> myAppIds(JSONObject user) {
        List<JSONObject> found = store.where("myApps", "userId", user.optLong("id"));
        return found.isEmpty() ? new ArrayList<Long>() : Store.ids(found.get(0), "appIds");
    }

    /** The caller's entry of "myApps" (made empty when it has none). */
    private JSONObject myApps(JSONObject user) {
        List<JSONObject> found = store.where("myApps", "userId", user.optLong("id"));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        return store.add("myApps", Json.obj("userId", user.optLong("id"), "appIds", new JSONArray()));
    }

    /**
     * An app as data/AppData.parseFromJson reads it (logo, banner and previews as paths under
     * LOGIN_SERVER), with the user's purchase of it (isBuy 1 bought, 4 unsubscribed) when a user
     * is given; a package lists the apps it holds.
     */
    private JSONObject appJson(JSONObject app, JSONObject user) {
        JSONObject json = appJson(app);
        JSONObject order = user == null ? null : lastOrder(user, app.optString("productId"));
        int state = order == null ? -1 : order.optInt("state");
        if (state == 501 || state == 503) {
            Json.put(json, "isBuy", state == 501 ? 1 : 4, "buyStartDate", day(order.optLong("start")),
                    "buyEndDate", day(order.optLong("end")));
        }
        if (app.optInt("isPackage") == 1) {
            JSONArray web = new JSONArray();
            JSONArray client = new JSONArray();
            for (Long id : Store.ids(app, "contains")) {
                JSONObject member = store.find("apps", id);
                if (member != null) {
                    ("1".equals(member.optString("starttype")) ? client : web).put(appJson(member));
                }
            }
            Json.put(json, "isPackage", 1, "appList", new JSONArray().put(Json.obj("webAppList", web, "clientAppList", client)));
        }
        return json;
    }

    private JSONObject appJson(JSONObject app) {
        long id = app.optLong("id");
        int users = 0;
        JSONArray mine = store.list("myApps");
        for (int i = 0; i < mine.length(); i++) {
            if (Store.ids(mine.optJSONObject(i), "appIds").contains(id)) {
                users++;
            }
        }
        List<String> captures = new ArrayList<String>();
        JSONArray seeded = app.optJSONArray("captures");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            captures.add(APP_FILES + seeded.optString(i));
        }
        List<Long> sorts = Store.ids(app, "sorts");
        String logo = app.optString("logo", "placeholder");
        return Json.obj("id", id, "appId", id, "isXf", 0, "name", app.optString("name"), "appdesc", app.optString("desc"),
                "applogo", APP_FILES + logo, "link", Consts.WEB_APPLICATION_HOST + app.optString("page"),
                "starttype", app.optString("starttype", "0"), "appCapture", String.join(",", captures), "appOpenFlag", "0",
                "appAuth", app.optString("appAuth", "0"), "launchertype", app.optInt("launchertype", 1),
                "appPath", app.optString("package"), "appLauncher", app.optString("package"),
                "appVersion", app.optString("version"), "app_sort", sorts.isEmpty() ? "" : String.valueOf(sorts.get(0)),
                "usercount", users, "clientid", "app" + id, "appads", APP_FILES + app.optString("ads", logo),
                "is_online", app.optBoolean("online", true) ? "0" : "1", "advLogoUrl", Store.fileUrl(app.optString("ads", logo)),
                "isMonthly", app.optInt("isMonthly"), "priceContent", app.optInt("isSales") == 0 ? null : app.optString("price"),
                "discountContent", "", "buyStartDate", "", "buyEndDate", "", "isSales", app.optInt("isSales"),
                "isBuy", 0, "productId", app.optString("productId"), "adLink", "", "appProvince", 0, "isPackage", 0,
                "inOrderedPackage", 0, "appList", new JSONArray());
    }

    // ---- favourites ("我的收藏"): the questions, resources ("videos") and course packages whose favUserIds hold the user ----

    /**
     * WDStoreList (pagesize, paging_id: 0 or the page number; answers ret 1), resourceStoreList_v2
     * (pagesize, favid cursor, type 0 all or 2 famous) and courseStoreList (pagesize, favid
     * cursor): {msglist[favourite]} of the caller's favourites under key, newest first. resourceType
     * 2 keeps only famous resources.
     */
    private Object favourites(Req req, String key, int resourceType) throws Server.Fail {
        boolean questions = key.equals("questions");
        JSONObject user = req.needUser(questions ? "ret" : "result", -1);
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = store.list(key);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            if (Store.ids(item, "favUserIds").contains(user.optLong("id")) && (resourceType != 2 || item.optBoolean("famous"))) {
                found.add(item);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        int size = Math.max(1, req.intParam("pagesize", Consts.PAGE_SIZE));
        int from = 0;
        if (questions) {
            from = (Math.max(1, req.intParam("paging_id", 0)) - 1) * size;
        } else {
            long cursor = req.longParam("favid", 0);
            while (cursor > 0 && from < found.size() && found.get(from).optLong("id") >= cursor) {
                from++;
            }
        }
        JSONArray out = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            out.put(favouriteJson(key, found.get(i)));
        }
        return Json.obj(questions ? "ret" : "result", 1, "msg", "", "msglist", out);
    }

    /** A favourite as data/Store.parseFromJson reads it. */
    private JSONObject favouriteJson(String key, JSONObject item) {
        String id = String.valueOf(item.optLong("id"));
        JSONObject json = Json.obj("favid", id, "content", item.optString("content", item.optString("title")),
                "url", Store.fileUrl(item.optString("cover", "placeholder")), "desc", item.optString("desc"));
        if (key.equals("questions")) {
            JSONObject grade = null;
            JSONArray grades = store.list("gradeSubjects");
            for (int i = 0; i < grades.length(); i++) {
                if (grades.optJSONObject(i).optLong("value") == item.optLong("gradeId")) {
                    grade = grades.optJSONObject(i);
                }
            }
            String subject = "";
            JSONArray subjects = grade == null ? null : grade.optJSONArray("subjects");
            for (int i = 0; subjects != null && i < subjects.length(); i++) {
                if (subjects.optJSONObject(i).optLong("value") == item.optLong("subjectId")) {
                    subject = subjects.optJSONObject(i).optString("name");
                }
            }
            Json.put(json, "questionid", id, "subject", subject, "gradename", grade == null ? "" : grade.optString("name"));
        } else if (key.equals("videos")) {
            Json.put(json, "srcid", id, "srcname", item.optString("title"), "type", item.optBoolean("famous") ? 2 : 1,
                    "resourceUrl", Consts.WEB_APPLICATION_HOST + "h5/resource?id=" + id);
        } else {
            Json.put(json, "packageid", id, "packagename", item.optString("title"));
        }
        return json;
    }

    /** The favourite deletes: the ids (comma-joined, a trailing comma allowed) leave the caller's favourites. */
    private Object unfavourite(Req req, String key, String field, String codeKey, int success) throws Server.Fail {
        JSONObject user = req.needUser(codeKey, -1);
        for (String id : req.param(field).split(",")) {
            JSONObject item = id.trim().isEmpty() ? null : store.find(key, Long.parseLong(id.trim()));
            if (item != null) {
                Store.removeId(item, "favUserIds", user.optLong("id"));
            }
        }
        return Json.obj(codeKey, success, "msg", "删除成功");
    }

    // ---- orders and the payment page; "orders" {id, userId, productId, state, paymentType, mobile, placed, start, end (ms)} ----
    // state: 0 unpaid, 501 paid, 503 unsubscribed, 504 expired, 601 paying, 603 unsubscribing, 701 pay failed, 703 unsubscribe failed

    /** The user's latest order of a product, or null. */
    private JSONObject lastOrder(JSONObject user, String productId) {
        JSONObject last = null;
        for (JSONObject order : store.where("orders", "userId", user.optLong("id"))) {
            if (order.optString("productId").equals(productId) && (last == null || order.optLong("id") > last.optLong("id"))) {
                last = order;
            }
        }
        return last;
    }

    /**
     * cilentOrderList (type 0 unpaid, 5 done, 6 processing, 7 failed; page_size, page_no from 1):
     * {result 1, body{orderList[order]}}, newest first.
     */
    private Object orders(Req req) throws Server.Fail {
        JSONObject user = req.needUser("result", -1);
        int group = req.intParam("type", 0);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject order : store.where("orders", "userId", user.optLong("id"))) {
            int state = order.optInt("state");
            if (group == 0 ? state == 0 : state / 100 == group) {
                found.add(order);
            }
        }
        Collections.sort(found, (a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        int size = Math.max(1, req.intParam("page_size", Consts.PAGE_SIZE));
        int from = (Math.max(1, req.intParam("page_no", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            out.put(orderJson(found.get(i)));
        }
        return Json.obj("result", 1, "msg", "", "body", Json.obj("orderList", out));
    }

    /** An order as data/Order.parseFromJson reads it: the product's name, logo and price with it. */
    private JSONObject orderJson(JSONObject order) {
        List<JSONObject> products = store.where("apps", "productId", order.optString("productId"));
        JSONObject app = products.isEmpty() ? new JSONObject() : products.get(0);
        // the screens put the unit after the amount
        String amount = app.optString("price").replaceAll("[^0-9.]", "");
        return Json.obj("ORDERID", String.valueOf(order.optLong("id")), "PRODUCTIONNAME", app.optString("name"),
                "PRODUCTIONDESC", app.optString("desc"), "PRODUCTIONLOGO", "appfiles/" + app.optString("logo", "placeholder"),
                "ISMONTHLY", app.optInt("isMonthly"), "PRICECONTENT", amount, "DISCOUNTCONTENT", "0", "REALPRICECONTENT", amount, "ORDERPLACEDDATE", String.valueOf(order.optLong("placed")),
                "BUYSTARTDATE", order.has("start") ? String.valueOf(order.optLong("start")) : null,
                "BUYENDDATE", order.has("end") ? String.valueOf(order.optLong("end")) : null,
                "PAYMENTTYPE", order.optInt("paymentType"), "MOBILENUM", order.optString("mobile"),
                "GROUPID", order.optString("productId"), "BILLINGDAY", "1", "type", order.optInt("state"), "isHide", 0);
    }

    /** cilentDeleteOrder (orderId): {result 1, desc}; the caller's order is gone. */
    private Object deleteOrder(Req req) throws Server.Fail {
        JSONObject user = req.needUser("result", -1);
        JSONObject order = store.find("orders", req.longParam("orderId", -1));
        if (order == null || order.optLong("userId") != user.optLong("id")) {
            throw new Server.Fail("result", 2, "订单不存在");
        }
        store.remove("orders", order.optLong("id"));
        return Json.obj("result", 1, "msg", "删除成功", "desc", "删除成功");
    }

    /** payByPhone (group_id: a product, type play): {code 1, desc}; the caller's paid order of it is unsubscribed. */
    private Object unsubscribe(Req req) throws Server.Fail {
        JSONObject user = req.needUser("code", -1);
        JSONObject order = lastOrder(user, req.param("group_id"));
        if (order == null || order.optInt("state") != 501) {
            throw new Server.Fail("code", 3, "没有可以退订的订单");
        }
        Json.put(order, "state", 503, "end", System.currentTimeMillis());
        return Json.obj("code", 1, "msg", "退订成功", "desc", "退订成功");
    }

    /**
     * The payment page (a form of user_id, group_id: a product or an order, type buy, rebuy or
     * play, origin, extend, source): the order is made (an unpaid one of the product is reused)
     * and shown unpaid; no payment channel completes it. Its link leads back to the app.
     */
    private Object paymentPage(Req req) {
        JSONObject user = req.user();
        if (user == null) {
            try {
                // the app encodes extend once more before it encodes the form
                String plain = com.ralsarex.mobile72.studywithme.utils.Des3.decode(java.net.URLDecoder.decode(req.param("extend"), "UTF-8"));
                user = store.userByToken(plain.split(",")[0]);
            } catch (Exception e) {
                user = null;
            }
        }
        if (user == null) {
            return page(200, "支付", "<p>请从客户端登录后购买。</p>");
        }
        String group = req.param("group_id");
        JSONObject order = null;
        if (group.matches("\\d+")) {
            order = store.find("orders", Long.parseLong(group));
            order = order != null && order.optLong("userId") == user.optLong("id") ? order : null;
        }
        if (order == null) {
            if (store.where("apps", "productId", group).isEmpty()) {
                return page(200, "支付", "<p>没有这个产品。</p>");
            }
            order = lastOrder(user, group);
            if (order == null || order.optInt("state") != 0) {
                order = store.add("orders", Json.obj("id", store.nextId(), "userId", user.optLong("id"), "productId", group,
                        "state", 0, "paymentType", 0, "mobile", user.optString("phone"), "placed", System.currentTimeMillis()));
            }
        }
        JSONObject json = orderJson(order);
        return page(200, "支付", "<p>订单号：" + order.optLong("id") + "</p><p>" + escape(json.optString("PRODUCTIONNAME")) + " "
                + escape(json.optString("PRICECONTENT")) + "</p><p>订单待支付：支付通道暂未开通。</p>"
                + "<p><a href=\"andedupayapi://shouldHtmlBackApp?value=1\">返回应用</a></p>");
    }

    private static String day(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(millis));
    }

    // ---- gift cards: "giftCards" {id (the card number), password, name, description, userId, activated (ms)} ----

    private final java.util.Map<String, String> cardCodes = new java.util.HashMap<String, String>();

    /** kaptcha.jpg: the picture of a new code, kept for the session cookie (and printed). */
    private Object cardCode(Req req) {
        String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        cardCodes.put(req.session(), code);
        Server.printCode("picture code", code);
        return Reply.bytes("image/png", Images.code(code));
    }

    /**
     * ACTIVATE_CARD (cardid, password, validatedcode, confirm 0 or 1, terminal): the code must be
     * the session's; the card must exist, match its password and be free. confirm 0 asks (ret 6),
     * confirm 1 binds the card to the caller (ret 0).
     */
    private Object activateCard(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        String code = cardCodes.get(req.session());
        if (code == null || !code.equalsIgnoreCase(req.param("validatedcode").trim())) {
            throw new Server.Fail("ret", 2, "验证码错误");
        }
        List<JSONObject> found = store.where("giftCards", "id", req.param("cardid").trim());
        JSONObject card = found.isEmpty() ? null : found.get(0);
        if (card == null || !card.optString("password").equals(req.param("password").trim())) {
            throw new Server.Fail("ret", 3, "卡号或密码错误");
        }
        if (card.has("userId")) {
            throw new Server.Fail("ret", 4, "该礼品卡已激活");
        }
        if (!"1".equals(req.param("confirm"))) {
            return Json.obj("ret", 6, "msg", "确定激活礼品卡“" + card.optString("name") + "”吗？");
        }
        Json.put(card, "userId", user.optLong("id"), "activated", System.currentTimeMillis());
        cardCodes.remove(req.session());
        return Json.obj("ret", 0, "msg", "激活成功");
    }

    /** GET_CARDS (pagesize, pagenum from 1): {ret 0, list[{giftcardid, name, description, activatedate}]} of the caller. */
    private Object cards(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        List<JSONObject> mine = store.where("giftCards", "userId", user.optLong("id"));
        Collections.sort(mine, (a, b) -> Long.compare(b.optLong("activated"), a.optLong("activated")));
        int size = Math.max(1, req.intParam("pagesize", Consts.PAGE_SIZE));
        int from = (Math.max(1, req.intParam("pagenum", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < mine.size() && i < from + size; i++) {
            JSONObject card = mine.get(i);
            out.put(Json.obj("giftcardid", card.optString("id"), "name", card.optString("name"),
                    "description", card.optString("description"), "activatedate", day(card.optLong("activated"))));
        }
        return Json.obj("ret", 0, "msg", "", "list", out);
    }

    // ---- OAuth log-in of web apps and the province school service's pages ----

    /**
     * oauth/authorize (client_id, redirect_uri, response_type code, extend): the user of extend is
     * sent on to redirect_uri with a code; without one the page says {"error":"unauthorized"}.
     */
    private Object authorize(Req req) {
        JSONObject user = req.user();
        if (user == null) {
            return Reply.json(200, Json.obj("error", "unauthorized"));
        }
        if (!req.param("redirect_uri").startsWith("http")) {
            return Reply.json(200, Json.obj("error", "invalid_grant"));
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        Json.put(store.object("productTokens"), code, Json.obj("userId", user.optLong("id"), "productMark", req.param("client_id")));
        String to = req.param("redirect_uri");
        Reply reply = new Reply(302, "text/html; charset=utf-8", new byte[0]);
        reply.headers.put("Location", to + (to.contains("?") ? "&" : "?") + "code=" + code);
        return reply;
    }

    /** XXTServer/andEduH5/<page>?code=: the school service's home-school (index) or attendance (attIndex) page. */
    private Object schoolPage(Req req) {
        JSONObject entry = store.object("productTokens").optJSONObject(req.param("code"));
        JSONObject user = entry == null ? null : store.user(entry.optLong("userId"));
        String title = req.rest().startsWith("attIndex") ? "考勤" : "家校互动";
        return page(200, title, user == null ? "<p>请从客户端登录后使用。</p>" : "<p>" + escape(user.optString("name")) + "，欢迎使用" + title + "。</p>");
    }

    // ---- product tokens and pages ----

    /**
     * GET_TOKEN (uid, productMark, channel, type, role): {ret 0, accesstoken, callbackurl}. The
     * product is an app of that productId (its link) or an "h5Products" entry (its page); the
     * token names the user and the product for the page that is loaded with it.
     */
    private Object productToken(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        if (req.has("uid") && req.longParam("uid", -1) != user.optLong("id")) {
            throw new Server.Fail("ret", 2, "用户信息不符，请重新登录");
        }
        String mark = req.param("productMark");
        String page = null;
        if (!mark.isEmpty()) {
            List<JSONObject> apps = store.where("apps", "productId", mark);
            List<JSONObject> products = store.where("h5Products", "productMark", mark);
            if (!apps.isEmpty()) {
                page = apps.get(0).optString("page");
            } else if (!products.isEmpty()) {
                page = "h5/" + products.get(0).optString("page");
            }
        }
        if (page == null) {
            throw new Server.Fail("ret", 1, "未开通该产品");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        Json.put(store.object("productTokens"), token, Json.obj("userId", user.optLong("id"), "productMark", mark));
        return Json.obj("ret", 0, "msg", "", "accesstoken", token, "callbackurl", Consts.WEB_APPLICATION_HOST + page);
    }

    /**
     * StudyRecord (resourceId, columnId: the last two segments of the page Html5Activity was
     * opened with), sent when the user leaves it: kept in "studyRecords" for the caller; the app
     * only logs the answer.
     */
    private Object studyRecord(Req req) throws Server.Fail {
        JSONObject user = req.needUser("ret", -1);
        store.add("studyRecords", Json.obj("id", store.nextId(), "userId", user.optLong("id"),
                "resourceId", req.param("resourceId"), "columnId", req.param("columnId"), "time", System.currentTimeMillis()));
        return Json.obj("ret", 0, "result", 1, "msg", "ok");
    }

    /**
     * The user an "accesstoken" of GET_TOKEN or a "code" of oauth/authorize names (from the query or
     * a posted form), or null.
     */
    private JSONObject tokenUser(Req req) {
        JSONObject entry = store.object("productTokens").optJSONObject(req.has("code") ? req.param("code") : req.param("accesstoken"));
        return entry == null ? null : store.user(entry.optLong("userId"));
    }

    /** web/app/<id>: a web app's page, or a native app's download page. */
    private Object appPage(Req req) {
        List<JSONObject> found = store.where("apps", "page", "app/" + req.rest());
        if (found.isEmpty()) {
            return page(404, "应用不存在", "<p>没有这个应用。</p>");
        }
        JSONObject app = found.get(0);
        JSONObject user = tokenUser(req);
        StringBuilder body = new StringBuilder("<p>" + escape(app.optString("desc")) + "</p>");
        if ("1".equals(app.optString("starttype"))) {
            body.append("<p>安装包：").append(escape(app.optString("package"))).append(" 版本 ").append(escape(app.optString("version"))).append("</p>");
        } else if (user != null) {
            body.append("<p>").append(escape(user.optString("name"))).append("，欢迎使用").append(escape(app.optString("name"))).append("。</p>");
        } else {
            body.append("<p>请从客户端登录后使用。</p>");
        }
        return page(200, app.optString("name"), body.toString());
    }

    /** web/h5/<page>: the page of an "h5Products" entry or of an H5 news category. */
    private Object productPage(Req req) {
        List<JSONObject> found = store.where("h5Products", "page", req.rest());
        if (found.isEmpty()) {
            found = store.where("newsCategories", "page", req.rest());
            if (found.isEmpty()) {
                return page(404, "页面不存在", "<p>没有这个页面。</p>");
            }
            return page(200, found.get(0).optString("name"), "<p>" + escape(found.get(0).optString("name")) + "</p>");
        }
        JSONObject product = found.get(0);
        JSONObject user = tokenUser(req);
        if (user == null) {
            return page(200, product.optString("title"), "<p>请从客户端登录后使用。</p>");
        }
        StringBuilder body = new StringBuilder("<p>" + escape(user.optString("name")) + "，欢迎来到" + escape(product.optString("title")) + "。</p>");
        if ("study_record_list".equals(product.optString("productMark"))) {
            List<JSONObject> records = store.where("studyRecords", "userId", user.optLong("id"));
            body.append(records.isEmpty() ? "<p>还没有学习记录。</p>" : "<ul>");
            for (JSONObject r : records) {
                body.append("<li>").append(escape(r.optString("columnId"))).append(" / ").append(escape(r.optString("resourceId")))
                        .append(" ").append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(r.optLong("time"))))
                        .append("</li>");
            }
            body.append(records.isEmpty() ? "" : "</ul>");
        }
        if (product.optBoolean("share")) {
            body.append(sharePart(product.optString("title"), product.optString("title"), Consts.WEB_APPLICATION_HOST + "h5/" + req.rest()));
        }
        return page(200, product.optString("title"), body.toString());
    }

    private static Reply page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
        Reply reply = Reply.html(html);
        return status == 200 ? reply : new Reply(status, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
