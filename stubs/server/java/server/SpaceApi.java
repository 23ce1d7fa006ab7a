package server;

import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Part of the replacement server (stubs/server): the endpoints of class and personal space. It
 * stands in for the app's interface server (INTERFACE_SERVER) for feeds, albums, photos, diaries
 * and class information, and serves the album photos under FILE_SERVER.
 * <p>
 * Seed keys: "dynamics" {id, classId, userId, content, time "yyyy-MM-dd HH:mm:ss", images[] (file
 * ids), type (100044 news, 100045 course, 100046 resource, shared), typeId, shareTitle,
 * shareSubTitle, sharePic (a shared item's, as the personal feed shows it), praiseUserIds[],
 * comments[{id, userId, content, time}] (oldest first, shown newest first)}; "albums" {id, classId, name, desc, createrId, time, cover
 * (a file id or "")}; "photos" {id, albumId, file, userId, time, comments[{id, userId, content,
 * time "yyyy-MM-dd HH:mm"}]}; "diaryCategories" {id, name}; "diaries" {id, classId (-1 for a
 * personal diary), userId, title, content, time "yyyy-MM-dd", kind, category, comments[{id,
 * userId, content, time}]}; "talks" {id, userId, content, time, images[], praiseUserIds[],
 * comments[{id, userId, content, time}]}. A personal dynamic, album or diary has classId -1 (a
 * personal diary's kind: 1 shown to all, 2 to its writer only). Ids are the store's; the newest
 * item has the highest id, and a list pages by msgid (0 for the first page, else the last id
 * shown). A photo uploaded to an album, a diary (a personal one shown to all) and a talk each add
 * a dynamic to the class's feed or the writer's personal feed.
 */
public class SpaceApi extends Api {

    public SpaceApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
        String is = Consts.INTERFACE_SERVER + "/";
        server.on(is + Consts.SERVER_DynamicList, this::dynamicList);
        server.on(is + Consts.SERVER_PraiseDynamic, this::praiseDynamic);
        server.on(is + Consts.SERVER_SendDynamicComments, this::sendDynamicComment);
        server.on(is + Consts.SERVER_AlbumList, this::albumList);
        server.on(is + Consts.SERVER_CreateAlbum, this::createAlbum);
        server.on(is + Consts.SERVER_DeleteCalAlbum, this::deleteAlbum);
        server.on(is + Consts.SERVER_GetPicList, this::picList);
        server.on(is + Consts.SERVER_UploadImage, this::uploadImage);
        server.on(is + Consts.SERVER_BatchDeleteClassImage, this::deletePhotos);
        server.on(is + Consts.SERVER_SetAlbumCover, this::setAlbumCover);
        server.on(is + Consts.SERVER_GetPicCommentList, this::picComments);
        server.on(is + Consts.SERVER_SendPicComment, this::sendPicComment);
        server.on(is + Consts.SERVER_GetClassDiarylist, this::classDiaries);
        server.on(is + Consts.SERVER_GetClassDairyCategory, this::diaryCategories);
        server.on(is + Consts.SERVER_AddDiary, this::addDiary);
        server.on(is + Consts.SERVER_DeleteDiary, this::deleteDiary);
        server.on(is + Consts.SERVER_GetDiaryCommentsList, this::diaryComments);
        server.on(is + Consts.SERVER_SendDiaryComments, this::sendDiaryComment);
        server.on(is + Consts.SERVER_ClassInfos, this::classInfos);
        server.on(is + Consts.SERVER_Personal_DynamicList, this::personalDynamicList);
        server.on(is + Consts.SERVER_Personal_PraiseDynamic, req -> praise(req, "dynamics", "dynamic_id", "动态不存在"));
        server.on(is + Consts.SERVER_Personal_SendDynamicComments, req -> commented(req, "dynamics", "dynamic_id", "动态不存在"));
        server.on(is + Consts.SERVER_Personal_PraiseDynamic_Delete, this::deletePersonalDynamic);
        server.on(is + Consts.SERVER_WeiboList, this::talkList);
        server.on(is + Consts.SERVER_WeiboPraise, req -> praise(req, "talks", "blog_id", "说说不存在"));
        server.on(is + Consts.SERVER_WeiboSendComment, req -> commented(req, "talks", "blog_id", "说说不存在"));
        server.on(is + Consts.SERVER_SendNewWeibo, this::sendTalk);
        server.on(is + Consts.SERVER_Personal_AlbumList, this::personalAlbumList);
        server.on(is + Consts.SERVER_Personal_CreateAlbum, this::createPersonalAlbum);
        server.on(is + Consts.SERVER_Personal_DeleteAlbum, this::deleteAlbum);
        server.on(is + Consts.SERVER_Personal_GetPicList, this::picList);
        server.on(is + Consts.SERVER_Personal_UploadImage, this::uploadImage);
        server.on(is + Consts.SERVER_BatchDeleteImage, this::deletePhotos);
        server.on(is + Consts.SERVER_Personal_SetAlbumCover, this::setAlbumCover);
        server.on(is + Consts.SERVER_Personal_GetPicCommentList, this::picComments);
        server.on(is + Consts.SERVER_Personal_SendPicComment, this::sendPicComment);
        server.on(is + Consts.SERVER_GetPersonalDiarylist, this::personalDiaries);
        server.on(is + Consts.SERVER_GetDairyCategory, this::diaryCategories);
        server.on(is + Consts.SERVER_BatchDeleteDiary, this::deleteDiaries);
        server.on(is + Consts.SERVER_Personal_info, this::personInfo);
        server.on(is + Consts.SERVER_Personal_del_friend, this::deleteFriend);
        for (String size : new String[] {"middle/", "detail/"}) {
            server.under(Store.fileUrl(size), req -> {
                Req.Upload file = store.file(req.rest());
                return file == null ? Reply.json(404, Json.obj("ret", -404, "msg", "no file")) : Reply.bytes(file.contentType, file.data);
            });
        }
    }

    // ---------------------------------------------------------------- class feed

    /** The class's dynamics, newest first, a page below msgid. Answer: {result:1, msglist, islast}. */
    private Object dynamicList(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        List<JSONObject> all = newestFirst(store.where("dynamics", "classId", req.longParam("classid", 0)));
        JSONArray page = page(all, req, d -> dynamicJson(me, d));
        boolean last = page.length() == 0 || all.get(all.size() - 1).optLong("id") == page.optJSONObject(page.length() - 1).optLong("id");
        return Json.obj("result", 1, "msg", "", "msglist", page, "islast", last ? 1 : 0);
    }

    private JSONObject dynamicJson(JSONObject me, JSONObject d) {
        return Json.put(feedJson(me, d), "dynamic_type", d.optInt("type"), "dynamic_type_id", d.optLong("typeId"),
                "share_title", d.optString("shareTitle"), "share_sub_title", d.optString("shareSubTitle"),
                "share_pic_url", d.optString("sharePic"));
    }

    /** A dynamic or a talk as FeedBase reads it, its comments newest first. */
    private JSONObject feedJson(JSONObject me, JSONObject d) {
        JSONArray images = new JSONArray();
        for (String file : strings(d, "images")) {
            images.put(Store.fileUrl(file));
        }
        JSONArray comments = new JSONArray();
        JSONArray stored = list(d, "comments");
        for (int i = stored.length() - 1; i >= 0; i--) {
            JSONObject c = stored.optJSONObject(i);
            comments.put(Json.obj("user", feedUser(c.optLong("userId")), "content", c.optString("content")));
        }
        List<Long> praised = Store.ids(d, "praiseUserIds");
        return Json.obj("id", d.optLong("id"), "content", d.optString("content"), "user", feedUser(d.optLong("userId")),
                "updatetime", d.optString("time"), "imagelist", images, "up_count", praised.size(),
                "comment_count", comments.length(), "is_praise", praised.contains(me.optLong("id")) ? 1 : 0,
                "commentlist", comments);
    }

    /** A like of the token's user, counted once. Answer: ret 1, or ret 2 when he liked it before. */
    private Object praiseDynamic(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject d = need("dynamics", req.longParam("dynamic_id", 0), "ret", "动态不存在");
        if (Store.ids(d, "praiseUserIds").contains(me.optLong("id"))) {
            return Json.obj("ret", 2, "msg", "您已经点过赞了");
        }
        list(d, "praiseUserIds").put(me.optLong("id"));
        return Json.obj("ret", 1, "msg", "");
    }

    /** A comment of the token's user under a dynamic; it shows first in its commentlist. */
    private Object sendDynamicComment(Req req) throws Server.Fail {
        comment(req, "dynamics", "dynamic_id", "ret", "动态不存在");
        return Json.obj("ret", 1, "msg", "");
    }

    /** A dynamic of the class, made by what a member does there (a photo, a diary). */
    private void addDynamic(long classId, JSONObject me, String content, JSONArray images) {
        store.add("dynamics", Json.obj("id", store.nextId(), "classId", classId, "userId", me.optLong("id"),
                "content", content, "time", now("yyyy-MM-dd HH:mm:ss"), "images", images,
                "praiseUserIds", new JSONArray(), "comments", new JSONArray()));
    }

    // ---------------------------------------------------------------- albums and photos

    /** The class's albums, newest first. Answer: {ret:1, msglist:[Album]}. */
    private Object albumList(Req req) throws Server.Fail {
        req.needUser("ret", -1);
        return Json.obj("ret", 1, "msg", "", "msglist",
                page(newestFirst(store.where("albums", "classId", req.longParam("class_id", 0))), req, this::albumJson));
    }

    private JSONObject albumJson(JSONObject a) {
        List<JSONObject> photos = newestFirst(store.where("photos", "albumId", a.optLong("id")));
        String cover = a.optString("cover", "");
        if (cover.isEmpty() && !photos.isEmpty()) {
            cover = photos.get(0).optString("file");
        }
        return Json.obj("id", a.optLong("id"), "name", a.optString("name"), "creater_id", a.optLong("createrId"),
                "creater_name", feedUser(a.optLong("createrId")).optString("name"), "create_time", a.optString("time"),
                "count", photos.size(), "cover_url", cover.isEmpty() ? "" : Store.fileUrl(cover));
    }

    private Object createAlbum(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        String name = text(req, "album_name", "ret", "请输入相册名称");
        store.add("albums", Json.obj("id", store.nextId(), "classId", req.longParam("class_id", 0), "name", name,
                "desc", req.param("album_desc"), "createrId", me.optLong("id"), "time", now("yyyy-MM-dd HH:mm"), "cover", ""));
        return Json.obj("ret", 1, "msg", "");
    }

    /** Deletes an album and its photos: its creator, or a teacher for a class album. */
    private Object deleteAlbum(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        JSONObject album = need("albums", req.longParam("album_id", 0), "result", "相册不存在");
        if (!mayManage(me, album)) {
            throw new Server.Fail("result", 0, "没有删除该相册的权限");
        }
        for (JSONObject photo : store.where("photos", "albumId", album.optLong("id"))) {
            store.remove("photos", photo.optLong("id"));
        }
        store.remove("albums", album.optLong("id"));
        return Json.obj("result", 1, "msg", "", "desc", "删除成功");
    }

    /** An album's photos, newest first. Answer: {ret:1, msglist:[Image]}. */
    private Object picList(Req req) throws Server.Fail {
        req.needUser("ret", -1);
        return Json.obj("ret", 1, "msg", "", "msglist",
                page(newestFirst(store.where("photos", "albumId", req.longParam("album_id", 0))), req, this::photoJson));
    }

    /** A photo as Image reads it: url is the thumbnail (".../middle/<file>"), "/detail/" the picture. */
    private JSONObject photoJson(JSONObject p) {
        return Json.obj("id", p.optLong("id"), "url", Store.fileUrl("middle/" + p.optString("file")),
                "creater_name", feedUser(p.optLong("userId")).optString("name"), "create_time", p.optString("time"));
    }

    /**
     * The uploaded picture ("pic") as a new photo of the album, and a dynamic of its class (or of
     * its creator's personal space). A personal album takes its creator's photos only.
     */
    private Object uploadImage(Req req) throws Server.Fail {
        JSONObject me = req.needUser("code", -1);
        JSONObject album = need("albums", req.longParam("album_id", 0), "code", "相册不存在");
        if (album.optLong("classId") <= 0 && album.optLong("createrId") != me.optLong("id")) {
            throw new Server.Fail("code", 0, "只能上传到自己的相册");
        }
        Req.Upload pic = req.file("pic") != null ? req.file("pic") : req.anyFile();
        if (pic == null || pic.data.length == 0) {
            throw new Server.Fail("code", 0, "请选择图片");
        }
        String file = store.putFile(pic);
        store.add("photos", Json.obj("id", store.nextId(), "albumId", album.optLong("id"), "file", file,
                "userId", me.optLong("id"), "time", now("yyyy-MM-dd HH:mm"), "comments", new JSONArray()));
        addDynamic(album.optLong("classId"), me, "上传了照片到相册《" + album.optString("name") + "》", new JSONArray().put(file));
        return Json.obj("code", 1, "msg", "");
    }

    /** Deletes the photos of "photo_ids" ("5,9,12"): each its album's manager's (mayManage). */
    private Object deletePhotos(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        return removeAll(req.param("photo_ids"), "photos", photo -> {
            JSONObject album = store.find("albums", photo.optLong("albumId"));
            return album != null && mayManage(me, album);
        }, "没有删除照片权限！", "照片不存在");
    }

    /**
     * Removes the items under key whose ids the text lists ("5,9,12"), when each one found may go;
     * else none. Answer: result 1 and desc; a refusal under "result".
     */
    private Object removeAll(String ids, String key, Predicate<JSONObject> mayGo, String refused,
            String missing) throws Server.Fail {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (String id : ids.split(",")) {
            JSONObject item = store.find(key, parseId(id));
            if (item == null) {
                continue;
            }
            if (!mayGo.test(item)) {
                throw new Server.Fail("result", 0, refused);
            }
            items.add(item);
        }
        if (items.isEmpty()) {
            throw new Server.Fail("result", 0, missing);
        }
        for (JSONObject item : items) {
            store.remove(key, item.optLong("id"));
        }
        return Json.obj("result", 1, "msg", "", "desc", "删除成功");
    }

    /** An album's creator manages it, and a teacher a class album too. */
    private static boolean mayManage(JSONObject me, JSONObject album) {
        return album.optLong("createrId") == me.optLong("id") || (me.optInt("role") == 1 && album.optLong("classId") > 0);
    }

    /** The photo becomes its album's cover: the album's creator only. */
    private Object setAlbumCover(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject album = need("albums", req.longParam("album_id", 0), "ret", "相册不存在");
        JSONObject photo = need("photos", req.longParam("photo_id", 0), "ret", "照片不存在");
        if (album.optLong("createrId") != me.optLong("id") || photo.optLong("albumId") != album.optLong("id")) {
            throw new Server.Fail("ret", 0, "只有相册的创建者可以设置封面");
        }
        Json.put(album, "cover", photo.optString("file"));
        return Json.obj("ret", 1, "msg", "");
    }

    /** A photo's comments, newest first. Answer: {ret:1, msglist:[Comment]}. */
    private Object picComments(Req req) throws Server.Fail {
        req.needUser("ret", -1);
        JSONObject photo = need("photos", req.longParam("photo_id", 0), "ret", "照片不存在");
        return Json.obj("ret", 1, "msg", "", "msglist", page(newestFirst(items(list(photo, "comments"))), req, c -> Json.obj(
                "id", c.optLong("id"), "content", c.optString("content"), "time", c.optString("time"),
                "user", feedUser(c.optLong("userId")))));
    }

    private Object sendPicComment(Req req) throws Server.Fail {
        comment(req, "photos", "photo_id", "ret", "照片不存在");
        return Json.obj("ret", 1, "msg", "");
    }

    // ---------------------------------------------------------------- diaries

    /** The class's diaries, newest first. Answer: {ret:1, msglist:[Diary]}. */
    private Object classDiaries(Req req) throws Server.Fail {
        req.needUser("ret", -1);
        return Json.obj("ret", 1, "msg", "", "msglist",
                page(newestFirst(store.where("diaries", "classId", req.longParam("class_id", 0))), req, d -> Json.obj(
                        "note_id", d.optLong("id"), "title", d.optString("title"), "time", d.optString("time"),
                        "content", d.optString("content"), "user", feedUser(d.optLong("userId")))));
    }

    /** Answer: {result:1, category_list:[{category_id, category_name}]}. */
    private Object diaryCategories(Req req) throws Server.Fail {
        req.needUser("result", -1);
        JSONArray out = new JSONArray();
        for (JSONObject c : items(store.list("diaryCategories"))) {
            out.put(Json.obj("category_id", c.optInt("id"), "category_name", c.optString("name")));
        }
        return Json.obj("result", 1, "msg", "", "category_list", out);
    }

    /** A diary of the token's user: for a class (target_class_id), or personal (-1). */
    private Object addDiary(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        String title = text(req, "diary_title", "result", "请输入日志标题");
        String content = text(req, "diary_content", "result", "请输入日志内容");
        long classId = req.longParam("target_class_id", -1);
        store.add("diaries", Json.obj("id", store.nextId(), "classId", classId, "userId", me.optLong("id"), "title", title,
                "content", content, "time", now("yyyy-MM-dd"), "kind", req.intParam("diary_kind", 1),
                "category", req.intParam("diary_category", 1), "comments", new JSONArray()));
        if (classId > 0 || req.intParam("diary_kind", 1) == 1) {
            addDynamic(classId > 0 ? classId : PERSONAL, me, "发表了日志《" + title + "》", new JSONArray());
        }
        return Json.obj("result", 1, "msg", "", "desc", "发表成功");
    }

    /** Deletes a diary: its writer only. */
    private Object deleteDiary(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        JSONObject diary = need("diaries", req.longParam("diary_id", 0), "result", "日志不存在");
        if (diary.optLong("userId") != me.optLong("id")) {
            throw new Server.Fail("result", 0, "没有删除该条日志的权限！");
        }
        store.remove("diaries", diary.optLong("id"));
        return Json.obj("result", 1, "msg", "", "desc", "删除成功");
    }

    /** A diary's comments, oldest first. Answer: {result:1, msglist:[DiaryComment], count}. */
    private Object diaryComments(Req req) throws Server.Fail {
        req.needUser("result", -1);
        JSONObject diary = need("diaries", req.longParam("diary_id", 0), "result", "日志不存在");
        List<JSONObject> comments = items(list(diary, "comments"));
        JSONArray out = new JSONArray();
        long msgid = req.longParam("msgid", 0);
        for (JSONObject c : comments) {
            if (msgid <= 0 || c.optLong("id") > msgid) {
                out.put(Json.obj("comment_id", c.optLong("id"), "time", c.optString("time"), "content", c.optString("content"),
                        "user", feedUser(c.optLong("userId"))));
            }
        }
        return Json.obj("result", 1, "msg", "", "msglist", out, "count", comments.size());
    }

    private Object sendDiaryComment(Req req) throws Server.Fail {
        comment(req, "diaries", "diary_id", "result", "日志不存在");
        return Json.obj("result", 1, "msg", "", "desc", "发表成功");
    }

    // ---------------------------------------------------------------- class information

    /**
     * A class, its school and its members as ClazzInfo reads it; isAdd 1 when the token's user is
     * a member. The QR code is the class's createQRCode picture. Answer: {result:0, ...}.
     */
    private Object classInfos(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        JSONObject clazz = need("classes", req.longParam("classId", 0), "result", "班级不存在");
        long classId = clazz.optLong("id");
        JSONObject school = store.find("schools", clazz.optLong("schoolId"));
        JSONArray members = new JSONArray();
        for (JSONObject user : items(store.list("users"))) {
            if (Store.ids(user, "classIds").contains(classId)) {
                long id = user.optLong("id");
                String avatar = Consts.INTERFACE_SERVER + "/" + Consts.HOST_AVATAR + id;
                members.put(Json.obj("userId", String.valueOf(id), "userName", feedUser(id).optString("name"),
                        "head20", avatar + "/20", "head70", avatar + "/70", "head100", avatar + "/100", "role", user.optInt("role"),
                        "isFriend", Store.ids(me, "friendIds").contains(id) ? 1 : 0));
            }
        }
        return Json.obj("result", 0, "msg", "", "classId", String.valueOf(classId), "className", clazz.optString("name"),
                "areaName", school == null ? "" : school.optString("districtName"),
                "areaId", school == null ? "" : school.optString("districtId"),
                "schoolName", school == null ? "" : school.optString("name"),
                "schoolId", String.valueOf(clazz.optLong("schoolId")),
                "qrCodeUrl", Consts.LOGIN_SERVER + "/" + Consts.SERVER_createQRCode + classId,
                "isAdd", Store.ids(me, "classIds").contains(classId) ? 1 : 0, "memebr", members);
    }

    // ---------------------------------------------------------------- personal space

    /** The classId of a personal dynamic, album or diary. */
    private static final long PERSONAL = -1;

    /** A user's own dynamics ("userid"), newest first. Answer: {result:1, dynamic_list, islast}. */
    private Object personalDynamicList(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject d : newestFirst(store.where("dynamics", "userId", req.longParam("userid", 0)))) {
            if (d.optLong("classId") <= 0) {
                all.add(d);
            }
        }
        JSONArray page = page(all, req, d -> {
            JSONObject json = dynamicJson(me, d);
            return Json.put(json, "isPraise", json.optInt("is_praise"));
        });
        boolean last = page.length() == 0 || all.get(all.size() - 1).optLong("id") == page.optJSONObject(page.length() - 1).optLong("id");
        return Json.obj("result", 1, "msg", "", "dynamic_list", page, "islast", last ? 1 : 0);
    }

    /** Deletes one's own personal dynamic ("actionId"). Answer: ret 0. */
    private Object deletePersonalDynamic(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject d = store.find("dynamics", req.longParam("actionId", 0));
        if (d == null || d.optLong("userId") != me.optLong("id")) {
            throw new Server.Fail("ret", 1, "只能删除自己的动态");
        }
        store.remove("dynamics", d.optLong("id"));
        return Json.obj("ret", 0, "msg", "", "desc", "删除成功");
    }

    /** A user's talks ("userid"), newest first. Answer: {result:1, msglist:[Blog]}. */
    private Object talkList(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        return Json.obj("result", 1, "msg", "", "msglist", page(newestFirst(store.where("talks", "userId",
                req.longParam("userid", 0))), req, t -> feedJson(me, t)));
    }

    /**
     * A talk of the token's user with the pictures of its "pic" parts (an empty part is no
     * picture); it also shows in his personal feed. Answer: result 1.
     */
    private Object sendTalk(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        String content = text(req, "content", "result", "请输入说说内容");
        JSONArray images = new JSONArray();
        for (Req.Upload pic : req.files("pic")) {
            if (pic.data.length > 0) {
                images.put(store.putFile(pic));
            }
        }
        store.add("talks", Json.obj("id", store.nextId(), "userId", me.optLong("id"), "content", content,
                "time", now("yyyy-MM-dd HH:mm:ss"), "images", images, "praiseUserIds", new JSONArray(),
                "comments", new JSONArray()));
        addDynamic(PERSONAL, me, content, images);
        return Json.obj("result", 1, "msg", "", "desc", "发送成功");
    }

    /** A user's personal albums ("userid"), newest first. Answer: {ret:1, msglist:[Album]}. */
    private Object personalAlbumList(Req req) throws Server.Fail {
        req.needUser("ret", -1);
        List<JSONObject> albums = new ArrayList<JSONObject>();
        for (JSONObject a : store.where("albums", "createrId", req.longParam("userid", 0))) {
            if (a.optLong("classId") <= 0) {
                albums.add(a);
            }
        }
        return Json.obj("ret", 1, "msg", "", "msglist", page(newestFirst(albums), req, this::albumJson));
    }

    private Object createPersonalAlbum(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        String name = text(req, "album_name", "ret", "请输入相册名称");
        store.add("albums", Json.obj("id", store.nextId(), "classId", PERSONAL, "name", name, "desc", req.param("album_desc"),
                "createrId", me.optLong("id"), "time", now("yyyy-MM-dd HH:mm"), "cover", ""));
        return Json.obj("ret", 1, "msg", "");
    }

    /**
     * A user's personal diaries ("userid"), newest first; another user's only those he shows to
     * all (kind 1). Answer: {ret:1, msglist:[Diary]}.
     */
    private Object personalDiaries(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        long userId = req.longParam("userid", 0);
        List<JSONObject> diaries = new ArrayList<JSONObject>();
        for (JSONObject d : store.where("diaries", "userId", userId)) {
            if (d.optLong("classId") <= 0 && (userId == me.optLong("id") || d.optInt("kind", 1) == 1)) {
                diaries.add(d);
            }
        }
        return Json.obj("ret", 1, "msg", "", "msglist", page(newestFirst(diaries), req, d -> Json.obj(
                "note_id", d.optLong("id"), "title", d.optString("title"), "time", d.optString("time"),
                "content", d.optString("content"), "user", feedUser(d.optLong("userId")))));
    }

    /** Deletes the diaries of "diary_ids" ("5,8,13"): each its writer's only. */
    private Object deleteDiaries(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        return removeAll(req.param("diary_ids"), "diaries", diary -> diary.optLong("userId") == me.optLong("id"),
                "没有删除该条日志的权限！", "日志不存在");
    }

    /**
     * A user's card ("userId") as PersonInfo reads it, for the token's user: isFriend 1 when they
     * are friends; mood is his latest talk, dynamicPics the pictures of his latest dynamics.
     * Answer: {ret:0, ...}.
     */
    private Object personInfo(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject user = store.user(req.longParam("userId", 0));
        if (user == null) {
            throw new Server.Fail("ret", 1, "用户不存在");
        }
        long id = user.optLong("id");
        JSONObject school = null;
        for (long classId : Store.ids(user, "classIds")) {
            JSONObject clazz = store.find("classes", classId);
            if (clazz != null && school == null) {
                school = store.find("schools", clazz.optLong("schoolId"));
            }
        }
        List<JSONObject> talks = newestFirst(store.where("talks", "userId", id));
        JSONArray pics = new JSONArray();
        for (JSONObject d : newestFirst(store.where("dynamics", "userId", id))) {
            for (String file : strings(d, "images")) {
                if (d.optLong("classId") <= 0 && pics.length() < 3) {
                    pics.put(Store.fileUrl(file));
                }
            }
        }
        String avatar = Consts.INTERFACE_SERVER + "/" + Consts.HOST_AVATAR + id;
        return Json.obj("ret", 0, "msg", "", "id", id, "name", user.optString("name"), "nickName", feedUser(id).optString("name"),
                "account", user.optString("account"), "role", user.optInt("role"),
                "areaName", school == null ? "" : school.optString("cityName") + school.optString("districtName"),
                "schoolName", school == null ? "" : school.optString("name"),
                "mood", talks.isEmpty() ? "" : talks.get(0).optString("content"), "head70", avatar + "/70",
                "qrCodeUrl", Consts.LOGIN_SERVER + "/" + Consts.SERVER_createQRCode + "user/" + id,
                "isFriend", Store.ids(me, "friendIds").contains(id) ? 1 : 0, "dynamicPics", pics);
    }

    /** Ends the friendship of the token's user and "id", on both sides. Answer: result 1. */
    private Object deleteFriend(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        if (!ContactsApi.unfriend(me, store.user(req.longParam("id", 0)))) {
            throw new Server.Fail("result", 0, "对方不是您的好友");
        }
        return Json.obj("result", 1, "msg", "", "desc", "删除成功");
    }

    /** A comment of the token's user under a personal dynamic or a talk (comment). Answer: result 1. */
    private Object commented(Req req, String key, String idParam, String missing) throws Server.Fail {
        comment(req, key, idParam, "result", missing);
        return Json.obj("result", 1, "msg", "");
    }

    /** A like of the token's user on the item under key, counted once: result 1, or 2 before. */
    private Object praise(Req req, String key, String idParam, String missing) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        JSONObject item = need(key, req.longParam(idParam, 0), "result", missing);
        if (Store.ids(item, "praiseUserIds").contains(me.optLong("id"))) {
            return Json.obj("result", 2, "msg", "您已经点过赞了");
        }
        list(item, "praiseUserIds").put(me.optLong("id"));
        return Json.obj("result", 1, "msg", "");
    }

    // ---------------------------------------------------------------- helpers

    /** A user as the feeds read him: {id, name (his nickname, else his name), role, avatar_url}. */
    JSONObject feedUser(long id) {
        JSONObject user = store.user(id);
        if (user == null) {
            return Json.obj("id", id, "name", "", "role", 0, "avatar_url", "");
        }
        String name = user.optString("nickName", "");
        return Json.obj("id", id, "name", name.isEmpty() ? user.optString("name") : name, "role", user.optInt("role"),
                "avatar_url", Consts.INTERFACE_SERVER + "/" + Consts.HOST_AVATAR + id + "/100");
    }

    /** The items with ids below msgid (all for 0), at most page_size of them, as json makes them. */
    private static JSONArray page(List<JSONObject> newestFirst, Req req, Function<JSONObject, JSONObject> json) {
        long msgid = req.longParam("msgid", 0);
        int size = req.intParam("page_size", Consts.PAGE_SIZE);
        JSONArray out = new JSONArray();
        for (JSONObject item : newestFirst) {
            if (out.length() >= (size > 0 ? size : Consts.PAGE_SIZE)) {
                break;
            }
            if (msgid <= 0 || item.optLong("id") < msgid) {
                out.put(json.apply(item));
            }
        }
        return out;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(items);
        Collections.sort(sorted, (a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return sorted;
    }

    /** The item under key with this id; a refusal under failKey when there is none. */
    private JSONObject need(String key, long id, String failKey, String msg) throws Server.Fail {
        JSONObject item = store.find(key, id);
        if (item == null) {
            throw new Server.Fail(failKey, 0, msg);
        }
        return item;
    }

    /**
     * A comment of the token's user ("content") added to the "comments" of the item under key
     * that the field idParam names; a refusal under failKey.
     */
    private void comment(Req req, String key, String idParam, String failKey, String missing) throws Server.Fail {
        JSONObject me = req.needUser(failKey, -1);
        JSONObject item = need(key, req.longParam(idParam, 0), failKey, missing);
        String content = text(req, "content", failKey, "请输入评论内容");
        list(item, "comments").put(Json.obj("id", store.nextId(), "userId", me.optLong("id"), "content", content,
                "time", now("yyyy-MM-dd HH:mm")));
    }

    /** The trimmed text of a field; a refusal under failKey when it is empty. */
    private static String text(Req req, String name, String failKey, String msg) throws Server.Fail {
        String text = req.param(name).trim();
        if (text.isEmpty()) {
            throw new Server.Fail(failKey, 0, msg);
        }
        return text;
    }

    /** The array under an item's field, made empty when it has none. */
    private static JSONArray list(JSONObject item, String field) {
        JSONArray array = item.optJSONArray(field);
        if (array == null) {
            array = new JSONArray();
            Json.put(item, field, array);
        }
        return array;
    }

    private static List<JSONObject> items(JSONArray array) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                out.add(array.optJSONObject(i));
            }
        }
        return out;
    }

    private static List<String> strings(JSONObject item, String field) {
        List<String> out = new ArrayList<String>();
        JSONArray array = list(item, field);
        for (int i = 0; i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }

    private static long parseId(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
