package server;

import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.utils.PinYinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement server (stubs/server): the endpoints of questions, resources and courses.
 * Stands in for the app's interface server (INTERFACE_SERVER) for the textbook setting, the area
 * pickers, the study categories and packages, the teaching resources and the questions.
 * <p>
 * Store keys: teachSettings (a user's textbook setting), teachAreas, teachGrades and textbooks (what
 * a setting is chosen from; a textbook without a volumeId lists its subject with no books yet),
 * regions (provinces, their cities and districts, for the pickers of a contact search),
 * studyCategories, studyPackages (course packages, grouped per category, with
 * their sources) and packageComments, videos (teaching resources) and videoComments, questions,
 * gradeSubjects (the grade and subject table of the question screens), questionAnswers (the
 * answers of a question, with the users who liked each), answerDiscussions (the replies under an
 * answer).
 */
public class StudyApi extends Api {

    public StudyApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
        String base = Consts.INTERFACE_SERVER + "/";
        server.on(base + Consts.SERVER_getTeachSet, this::getTeachSet);
        server.on(base + Consts.SERVER_StudyCategory_new, this::studyCategories);
        server.on(base + Consts.SERVER_StudyHotRes, this::studyHotRes);
        server.on(base + Consts.SERVER_StudyRes, this::studyRes);
        server.on(base + Consts.SERVER_VideoList, this::videoList);
        server.on(base + Consts.SERVER_GetGradeSubject, this::gradeSubjects);
        server.on(base + Consts.SERVER_SameAgeQuestionList, this::sameAgeQuestions);
        server.on(base + Consts.SERVER_QuestionList, this::questions);
        server.on(base + Consts.SERVER_getQuestion, this::getQuestion);
        server.on(base + Consts.SERVER_AddQuestion, this::addQuestion);
        server.on(base + Consts.SERVER_CommentList, this::answers);
        server.on(base + Consts.SERVER_AddComment, this::addAnswer);
        server.on(base + Consts.SERVER_Praise, this::praise);
        server.on(base + Consts.SERVER_insertStorewd, this::favQuestion);
        server.on(base + Consts.SERVER_WDStoreDelet, this::unfavQuestions);
        server.on(base + Consts.SERVER_CommentReplyList, this::discussions);
        server.on(base + Consts.SERVER_AddCommentReply, this::addDiscussion);
        server.on(base + Consts.SERVER_getProvince, this::teachAreas);
        server.on(base + Consts.SERVER_getGrade, this::teachGrades);
        server.on(base + Consts.SERVER_getTeachBook, this::textbooks);
        server.on(base + Consts.SERVER_uploadData, this::saveTeachSet);
        server.on(base + Consts.SERVER_GET_PROVINCE_INFO, req -> regions(req, "province_list", null));
        server.on(base + Consts.SERVER_GET_CITY_INFO, req -> regions(req, "city_list", "province_id"));
        server.on(base + Consts.SERVER_GET_DISTRICT_INFO, req -> regions(req, "district_list", "city_id"));
        server.on(base + Consts.SERVER_GET_SCHOOL_INFO, this::schools);
        server.on(base + Consts.SERVER_Package_Screening, this::packages);
        server.on(base + Consts.SERVER_getPackageResDetail, this::packageDetail);
        server.on(base + Consts.SERVER_Collect, this::collectPackage);
        server.on(base + Consts.SERVER_getcourserelevantlist, this::relatedPackages);
        server.on(base + Consts.SERVER_getcoursecomment, req -> comments(req, "packageComments", "packageId", "resid", "vedioCommetData"));
        server.on(base + Consts.SERVER_sendcoursecomment, req -> addComment(req, "studyPackages", "packageComments", "packageId", "resid"));
        server.on(base + Consts.SERVER_VideoDetialInfo, this::videoDetail);
        server.on(base + Consts.SERVER_getResource, this::videoDetail);
        server.on(base + Consts.SERVER_GetVideoCommentList, req -> comments(req, "videoComments", "videoId", "videoid", "vedioCommentData"));
        server.on(base + Consts.SERVER_SendVideoComment, req -> addComment(req, "videos", "videoComments", "videoId", "videoid"));
        server.on(base + Consts.SERVER_ResourceFavicons, this::favVideo);
    }

    // ---------------------------------------------------------------- textbook setting

    /**
     * The token's user's textbook setting: result 1 with area, grade and msgList (one book per
     * subject, never empty), or result -1 when he has none.
     */
    private Object getTeachSet(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        List<JSONObject> settings = store.where("teachSettings", "userId", me.optLong("id"));
        JSONArray books = settings.isEmpty() ? null : settings.get(0).optJSONArray("books");
        if (books == null || books.length() == 0) {
            return Json.obj("result", -1, "msg", "未设置教材", "desc", "未设置教材");
        }
        JSONObject setting = settings.get(0);
        JSONArray msgList = new JSONArray();
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            msgList.put(Json.obj(
                    "subjectid", book.optString("subjectId"),
                    "subjectname", book.optString("subjectName"),
                    "ver_id", book.optString("verId"),
                    "ver_name", book.optString("verName"),
                    "volume_id", book.optString("volumeId"),
                    "volume_name", book.optString("volumeName"),
                    "volume_url", url(book.optString("cover"))));
        }
        return Json.obj("result", 1,
                "area_id", setting.optInt("areaId"),
                "area_name", setting.optString("areaName"),
                "grade_id", setting.optInt("gradeId"),
                "grade_name", setting.optString("gradeName"),
                "msgList", msgList);
    }

    /** The provinces a textbook setting is made in: result 1, msglist[{area_id, area_name}]. */
    private Object teachAreas(Req req) throws Server.Fail {
        req.needUser("result", -2);
        JSONArray list = new JSONArray();
        JSONArray areas = store.list("teachAreas");
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.optJSONObject(i);
            list.put(Json.obj("area_id", area.optInt("id"), "area_name", area.optString("name")));
        }
        return Json.obj("result", 1, "msglist", list);
    }

    /** The grades of a province (area_id): result 1, msglist[{grade_id, grade_name}]. */
    private Object teachGrades(Req req) throws Server.Fail {
        req.needUser("result", -2);
        JSONObject area = need(req, "area_id", "teachAreas", "result", "请先选择省份");
        JSONArray list = new JSONArray();
        for (long gradeId : Store.ids(area, "gradeIds")) {
            JSONObject grade = store.find("teachGrades", gradeId);
            list.put(Json.obj("grade_id", gradeId, "grade_name", grade == null ? "" : grade.optString("name")));
        }
        return Json.obj("result", 1, "msglist", list);
    }

    /**
     * The textbooks of a grade (grade_id), per subject: result 1, msglist[{subjectid,
     * subject_lable_id, subjectname, subjectlist[{ver_id, ver_name, semesterlist[{semester_id,
     * semester_name, semester_url}]}]}].
     */
    private Object textbooks(Req req) throws Server.Fail {
        req.needUser("result", -2);
        Map<String, JSONObject> subjects = new LinkedHashMap<String, JSONObject>();
        Map<String, JSONObject> versions = new LinkedHashMap<String, JSONObject>();
        for (JSONObject book : store.where("textbooks", "gradeId", req.longParam("grade_id", -1))) {
            String subjectId = book.optString("subjectId");
            if (!subjects.containsKey(subjectId)) {
                subjects.put(subjectId, Json.obj("subjectid", subjectId, "subject_lable_id", book.optString("subjectLabel"),
                        "subjectname", book.optString("subjectName"), "subjectlist", new JSONArray()));
            }
            if (!book.has("volumeId")) {
                continue;
            }
            String versionKey = subjectId + "/" + book.optString("verId");
            if (!versions.containsKey(versionKey)) {
                versions.put(versionKey, Json.obj("ver_id", book.optString("verId"), "ver_name", book.optString("verName"),
                        "semesterlist", new JSONArray()));
                subjects.get(subjectId).optJSONArray("subjectlist").put(versions.get(versionKey));
            }
            versions.get(versionKey).optJSONArray("semesterlist").put(Json.obj("semester_id", book.optString("volumeId"),
                    "semester_name", book.optString("volumeName"), "semester_url", url(book.optString("cover"))));
        }
        return Json.obj("result", 1, "msglist", Json.arr(subjects.values()));
    }

    /**
     * Saves the token's user's setting: area_id, grade_id and msglist, the app's
     * "[{'sujectid':'1','ver_id':'101','semester_id':'1011'},...]" (single quotes), one book of
     * textbooks per semester_id. result 1.
     */
    private Object saveTeachSet(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        JSONObject area = need(req, "area_id", "teachAreas", "result", "请先选择省份");
        JSONObject grade = need(req, "grade_id", "teachGrades", "result", "请先选择年级");
        JSONArray chosen;
        try {
            chosen = new JSONArray(req.param("msglist"));
        } catch (org.json.JSONException e) {
            throw new Server.Fail("result", -3, "教材格式不对");
        }
        JSONArray books = new JSONArray();
        for (int i = 0; i < chosen.length(); i++) {
            List<JSONObject> found = store.where("textbooks", "volumeId", chosen.optJSONObject(i).optString("semester_id"));
            if (!found.isEmpty()) {
                JSONObject book = found.get(0);
                books.put(Json.obj("subjectId", book.optString("subjectId"), "subjectName", book.optString("subjectName"),
                        "verId", book.optString("verId"), "verName", book.optString("verName"),
                        "volumeId", book.optString("volumeId"), "volumeName", book.optString("volumeName"),
                        "cover", book.optString("cover")));
            }
        }
        if (books.length() == 0) {
            throw new Server.Fail("result", -4, "请选择各科教材");
        }
        for (JSONObject old : store.where("teachSettings", "userId", me.optLong("id"))) {
            store.list("teachSettings").remove(indexOf(store.list("teachSettings"), old));
        }
        store.add("teachSettings", Json.obj("userId", me.optLong("id"), "areaId", area.optLong("id"),
                "areaName", area.optString("name"), "gradeId", grade.optLong("id"), "gradeName", grade.optString("name"),
                "books", books));
        return Json.obj("result", 1, "msg", "设置成功");
    }

    // ---------------------------------------------------------------- pickers of a contact search

    /**
     * The provinces, or the cities of a province (province_id), or the districts of a city
     * (city_id), by the first letter of their pinyin: result 1, index_list[{index, <listKey>[{id,
     * name}]}].
     */
    private Object regions(Req req, String listKey, String parentField) throws Server.Fail {
        req.needUser("result", -2);
        List<JSONObject> items = new ArrayList<JSONObject>();
        JSONArray provinces = store.list("regions");
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject province = provinces.optJSONObject(i);
            if (parentField == null) {
                items.add(province);
                continue;
            }
            JSONArray cities = province.optJSONArray("cities");
            for (int j = 0; cities != null && j < cities.length(); j++) {
                JSONObject city = cities.optJSONObject(j);
                if (parentField.equals("province_id") && province.optLong("id") == req.longParam(parentField, -1)) {
                    items.add(city);
                } else if (parentField.equals("city_id") && city.optLong("id") == req.longParam(parentField, -1)) {
                    JSONArray districts = city.optJSONArray("districts");
                    for (int k = 0; districts != null && k < districts.length(); k++) {
                        items.add(districts.optJSONObject(k));
                    }
                }
            }
        }
        return Json.obj("result", 1, "index_list", byLetter(items, listKey));
    }

    /** The schools of a district (district_id), by letter: result 1, index_list[{index, school_list[{id, name}]}]. */
    private Object schools(Req req) throws Server.Fail {
        req.needUser("result", -2);
        return Json.obj("result", 1, "index_list",
                byLetter(store.where("schools", "districtId", req.longParam("district_id", -1)), "school_list"));
    }

    /** Items grouped under the first letters of their names' pinyin, in letter order. */
    private static JSONArray byLetter(List<JSONObject> items, String listKey) {
        Map<String, JSONArray> groups = new java.util.TreeMap<String, JSONArray>();
        for (JSONObject item : items) {
            String letter = PinYinUtils.getCategoryLabel(PinYinUtils.initSortKey(item.optString("name")));
            if (!groups.containsKey(letter)) {
                groups.put(letter, new JSONArray());
            }
            groups.get(letter).put(Json.obj("id", item.optLong("id"), "name", item.optString("name")));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            list.put(Json.obj("index", group.getKey(), listKey, group.getValue()));
        }
        return list;
    }

    // ---------------------------------------------------------------- study tab (pupils, parents)

    /**
     * The study categories shown to the user type sent (user_type): result 1 and restypelist of
     * {restypeid, restypename, columnType, columnUrl}. A category with userTypes is only for
     * those types.
     */
    private Object studyCategories(Req req) throws Server.Fail {
        req.needUser("result", -2);
        int userType = req.intParam("user_type", 0);
        JSONArray list = new JSONArray();
        JSONArray categories = store.list("studyCategories");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            JSONArray types = category.optJSONArray("userTypes");
            if (types != null && !Store.ids(category, "userTypes").contains((long) userType)) {
                continue;
            }
            list.put(Json.obj(
                    "restypeid", String.valueOf(category.optLong("id")),
                    "restypename", category.optString("name"),
                    "columnType", category.optInt("columnType", 1),
                    "columnUrl", category.optString("columnUrl", "")));
        }
        return Json.obj("result", 1, "restypelist", list);
    }

    /** The packages of a category (restype) marked hot: result 1, hotreslist[{hotresid, hotrestitle, hotresurl}]. */
    private Object studyHotRes(Req req) throws Server.Fail {
        req.needUser("result", -2);
        JSONArray list = new JSONArray();
        for (JSONObject pack : store.where("studyPackages", "restype", req.longParam("restype", -1))) {
            if (pack.optBoolean("hot")) {
                list.put(Json.obj(
                        "hotresid", pack.optLong("id"),
                        "hotrestitle", pack.optString("title"),
                        "hotresurl", url(pack.optString("cover"))));
            }
        }
        return Json.obj("result", 1, "hotreslist", list);
    }

    /**
     * The packages of a category (restype), grouped by their group title: result 1, the
     * category's advertised package at the top level (hotresid, hotrestitle, hotresurl, hottype 0
     * = opens the package, hoturl) when one is marked ad, and reslist[{restitle, resobj[{resid,
     * restitle, resurl}]}].
     */
    private Object studyRes(Req req) throws Server.Fail {
        req.needUser("result", -2);
        Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
        JSONObject answer = Json.obj("result", 1);
        for (JSONObject pack : store.where("studyPackages", "restype", req.longParam("restype", -1))) {
            String group = pack.optString("group", "");
            if (!groups.containsKey(group)) {
                groups.put(group, new JSONArray());
            }
            groups.get(group).put(Json.obj(
                    "resid", pack.optLong("id"),
                    "restitle", pack.optString("title"),
                    "resurl", url(pack.optString("cover"))));
            if (pack.optBoolean("ad") && !answer.has("hotresid")) {
                Json.put(answer,
                        "hotresid", pack.optLong("id"),
                        "hotrestitle", pack.optString("title"),
                        "hotresurl", url(pack.optString("cover")),
                        "hottype", 0,
                        "hoturl", "");
            }
        }
        JSONArray reslist = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            reslist.put(Json.obj("restitle", group.getKey(), "resobj", group.getValue()));
        }
        return Json.put(answer, "reslist", reslist);
    }

    /**
     * Course packages: filtered by subject (a subject label; -1 = any), restype (when sent) and
     * keystring in the title; newest first, paged by pagingid (packages older than it). Answer:
     * result 1, reslist[{resid, restitle, resName, resurl, resgrade, ressubject,
     * ressubjectversion, resfavcount, rescommentcount}].
     */
    private Object packages(Req req) throws Server.Fail {
        req.needUser("result", -2);
        long subject = req.longParam("subject", -1);
        List<JSONObject> matches = new ArrayList<JSONObject>();
        JSONArray packs = store.list("studyPackages");
        for (int i = 0; i < packs.length(); i++) {
            JSONObject pack = packs.optJSONObject(i);
            if ((subject == -1 || pack.optLong("subjectId") == subject)
                    && (!req.has("restype") || pack.optLong("restype") == req.longParam("restype", -1))
                    && pack.optString("title").contains(req.param("keystring"))) {
                matches.add(pack);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject pack : olderPage(matches, req.longParam("pagingid", 0), req.intParam("page_size", Consts.PAGE_SIZE))) {
            list.put(Json.obj("resid", pack.optLong("id"), "restitle", pack.optString("title"),
                    "resName", pack.optString("title"), "resurl", url(pack.optString("cover")),
                    "resgrade", pack.optString("gradeName"), "ressubject", pack.optString("subjectName"),
                    "ressubjectversion", pack.optString("versionName"),
                    "resfavcount", Store.ids(pack, "favUserIds").size(),
                    "rescommentcount", store.where("packageComments", "packageId", pack.optLong("id")).size()));
        }
        return Json.obj("result", 1, "reslist", list);
    }

    /**
     * A package (packageid) with one of its sources (srcid; -1 = the first): result 1, msglist
     * {srcid, coverurl, videourl, title, zyb_title, description, creater, updatetime, playtimes,
     * introduce, videosize, opentype, zyb_scCount, zyb_plCount, zyb_isSc, srclist[{srcname,
     * srctype (1 = a free try), scid, sortno}], advLogoUrl, zyb_introduce}.
     */
    private Object packageDetail(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        JSONObject pack = need(req, "packageid", "studyPackages", "result", "课程不存在");
        JSONArray sources = pack.optJSONArray("sources");
        JSONArray srclist = new JSONArray();
        JSONObject shown = null;
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject source = sources.optJSONObject(i);
            srclist.put(Json.obj("srcname", source.optString("name"), "srctype", source.optBoolean("try") ? 1 : 0,
                    "scid", source.optLong("id"), "sortno", i + 1));
            if (i == 0 || source.optLong("id") == req.longParam("srcid", -1)) {
                shown = source;
            }
        }
        JSONObject detail = Json.obj("srclist", srclist, "zyb_title", pack.optString("title"),
                "zyb_introduce", pack.optString("introduce"), "introduce", pack.optString("introduce"),
                "creater", pack.optString("creater"), "updatetime", pack.optString("updatetime"),
                "zyb_scCount", Store.ids(pack, "favUserIds").size(),
                "zyb_plCount", store.where("packageComments", "packageId", pack.optLong("id")).size(),
                "zyb_isSc", Store.ids(pack, "favUserIds").contains(me.optLong("id")) ? 1 : 0,
                "advLogoUrl", url(pack.optString("cover")));
        if (shown != null) {
            Json.put(detail, "srcid", String.valueOf(shown.optLong("id")), "title", shown.optString("name"),
                    "coverurl", url(shown.optString("cover", pack.optString("cover"))),
                    "videourl", url(shown.optString("file")), "description", shown.optString("name"),
                    "playtimes", shown.optString("playtimes", "0"), "videosize", shown.optString("size"),
                    "opentype", shown.optInt("opentype", 1));
        }
        return Json.obj("result", 1, "msglist", detail);
    }

    /** Collects a package (msgid) for the token's user (type 1) or takes it back (type 0). result 1. */
    private Object collectPackage(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        JSONObject pack = need(req, "msgid", "studyPackages", "result", "课程不存在");
        toggleFavourite(pack, me, req.intParam("type", 1) == 1, "result");
        return Json.obj("result", 1);
    }

    /** The other packages of the same subject as a package (resid): result 1, packagelist[{packageid, packagename}]. */
    private Object relatedPackages(Req req) throws Server.Fail {
        req.needUser("result", -2);
        JSONObject pack = need(req, "resid", "studyPackages", "result", "课程不存在");
        JSONArray list = new JSONArray();
        for (JSONObject other : store.where("studyPackages", "subjectId", pack.optString("subjectId"))) {
            if (other.optLong("id") != pack.optLong("id")) {
                list.put(Json.obj("packageid", other.optLong("id"), "packagename", other.optString("title")));
            }
        }
        return Json.obj("result", 1, "packagelist", list);
    }

    // ---------------------------------------------------------------- resources (teachers)

    /**
     * Teaching resources: filtered by restype (when sent), by each screening label sent other
     * than -1 (graderange, subject, version, xuduan, period, the labels of the asset screening
     * table; an item without that label matches)
     * and by keystring in the title; newest first; paged by msgid (items older than it) or else
     * by page. Answer: result 1, totalcount (all matches), msglist[0].videolist[Video].
     */
    private Object videoList(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        List<JSONObject> matches = new ArrayList<JSONObject>();
        JSONArray videos = store.list("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.optJSONObject(i);
            if (video == null) {
                continue;
            }
            if (req.has("restype") && video.optLong("restype") != req.longParam("restype", -1)) {
                continue;
            }
            boolean fits = true;
            JSONObject labels = video.optJSONObject("labels");
            for (String label : new String[]{"graderange", "subject", "version", "xuduan", "period"}) {
                long wanted = req.longParam(label, -1);
                if (wanted != -1 && labels != null && labels.has(label) && labels.optLong(label) != wanted) {
                    fits = false;
                }
            }
            if (fits && video.optString("title").contains(req.param("keystring"))) {
                matches.add(video);
            }
        }
        newestFirst(matches);
        int pageSize = Math.max(1, req.intParam("page_size", Consts.PAGE_SIZE));
        long msgid = req.longParam("msgid", 0);
        List<JSONObject> page = new ArrayList<JSONObject>();
        int skip = msgid > 0 ? 0 : Math.max(0, req.intParam("page", 1) - 1) * pageSize;
        for (JSONObject video : matches) {
            if (msgid > 0 && video.optLong("id") >= msgid) {
                continue;
            }
            if (skip > 0) {
                skip--;
                continue;
            }
            if (page.size() < pageSize) {
                page.add(video);
            }
        }
        JSONArray videolist = new JSONArray();
        for (JSONObject video : page) {
            videolist.put(video(me, video));
        }
        return Json.obj("result", 1, "totalcount", matches.size(),
                "msglist", new JSONArray().put(Json.obj("videolist", videolist)));
    }

    /** A resource as Video.parseFromJson reads it. */
    private JSONObject video(JSONObject viewer, JSONObject video) {
        JSONObject json = Json.copy(video);
        boolean fav = Store.ids(video, "favUserIds").contains(viewer.optLong("id"));
        json.remove("favUserIds");
        json.remove("labels");
        json.remove("id");
        json.remove("cover");
        json.remove("file");
        return Json.put(json,
                "videoid", video.optLong("id"),
                "coverurl", url(video.optString("cover")),
                "videourl", url(video.optString("file")),
                "favcount", Store.ids(video, "favUserIds").size(),
                "favflag", fav ? 1 : 0,
                "isSc", fav ? 1 : 0,
                "commentcount", store.where("videoComments", "videoId", video.optLong("id")).size());
    }

    /**
     * One resource (videoid): result 1, msglist[the Video with the view-history keys dataid,
     * dataurl and datasize]; result -2 with desc when there is none.
     */
    private Object videoDetail(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        JSONObject video = need(req, "videoid", "videos", "result", "该资源不存在或已下架");
        JSONObject json = video(me, video);
        Json.put(json, "dataid", video.optLong("id"), "dataurl", json.optString("videourl"),
                "datasize", json.optString("videosize"));
        return Json.obj("result", 1, "msglist", new JSONArray().put(json));
    }

    /** Favourites a resource (msgid) for the token's user (flag 1) or takes it back (flag 0). result 1. */
    private Object favVideo(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        JSONObject video = need(req, "msgid", "videos", "result", "该资源不存在或已下架");
        toggleFavourite(video, me, req.intParam("flag", 1) == 1, "result");
        return Json.obj("result", 1);
    }

    /**
     * The comments on an item (its id in idParam), newest first, paged by msgid (comments older
     * than it): result 1, wrapper{msglist[{id, content, time, user{id, name}}]}.
     */
    private Object comments(Req req, String key, String field, String idParam, String wrapper) throws Server.Fail {
        req.needUser("result", -2);
        JSONArray list = new JSONArray();
        for (JSONObject comment : olderPage(store.where(key, field, req.longParam(idParam, -1)),
                req.longParam("msgid", 0), req.intParam("page_size", Consts.PAGE_SIZE))) {
            list.put(comment(comment));
        }
        return Json.obj("result", 1, wrapper, Json.obj("msglist", list));
    }

    /** A comment of the token's user (content) on an item of itemKey (its id in idParam). result 1. */
    private Object addComment(Req req, String itemKey, String key, String field, String idParam) throws Server.Fail {
        JSONObject me = req.needUser("result", -2);
        JSONObject item = need(req, idParam, itemKey, "result", "评论的内容不存在");
        store.add(key, Json.obj("id", store.nextId(), field, item.optLong("id"), "userId", me.optLong("id"),
                "content", content(req, "result", "请输入评论内容"), "time", now("yyyy-MM-dd HH:mm")));
        return Json.obj("result", 1, "msg", "评论成功");
    }

    // ---------------------------------------------------------------- questions

    /** The grade and subject table: ret 1, msglist[{value, name, subjects[{value, name}]}]. */
    private Object gradeSubjects(Req req) {
        JSONArray list = new JSONArray();
        JSONArray grades = store.list("gradeSubjects");
        for (int i = 0; i < grades.length(); i++) {
            list.put(Json.copy(grades.optJSONObject(i)));
        }
        return Json.obj("ret", 1, "msglist", list);
    }

    /**
     * Questions asked by users who share a grade with the token's user (the grades of their
     * classes): ret 1, msglist; newest first, keystring in the content, paged by msg_id.
     */
    private Object sameAgeQuestions(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        Set<Long> myGrades = grades(me);
        List<JSONObject> matches = new ArrayList<JSONObject>();
        JSONArray questions = store.list("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            JSONObject asker = question == null ? null : store.user(question.optLong("userId"));
            if (asker != null && !Collections.disjoint(myGrades, grades(asker))
                    && question.optString("content").contains(req.param("keystring"))) {
                matches.add(question);
            }
        }
        return questionPage(me, matches, req.longParam("msg_id", 0), req.intParam("page_size", Consts.PAGE_SIZE_QUESTIONLIST));
    }

    /**
     * Questions: list_type "ask" with a userid = asked by him, "answer" with a userid = answered
     * by him, otherwise all; grade and subject ("0" or "-1" = any) and keystring filter; newest
     * first, paged by msgid. ret 1, msglist.
     */
    private Object questions(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        long userId = req.longParam("userid", 0);
        String type = req.param("list_type");
        long grade = req.longParam("grade", 0);
        long subject = req.longParam("subject", 0);
        List<JSONObject> matches = new ArrayList<JSONObject>();
        JSONArray questions = store.list("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            if (question == null) {
                continue;
            }
            long id = question.optLong("id");
            if (userId > 0 && "ask".equals(type) && question.optLong("userId") != userId) {
                continue;
            }
            if (userId > 0 && "answer".equals(type) && !answeredBy(id, userId)) {
                continue;
            }
            if (grade > 0 && question.optLong("gradeId") != grade) {
                continue;
            }
            if (subject > 0 && question.optLong("subjectId") != subject) {
                continue;
            }
            if (question.optString("content").contains(req.param("keystring"))) {
                matches.add(question);
            }
        }
        return questionPage(me, matches, req.longParam("msgid", 0), req.intParam("page_size", Consts.PAGE_SIZE_QUESTIONLIST));
    }

    private Object questionPage(JSONObject me, List<JSONObject> matches, long before, int pageSize) {
        JSONArray list = new JSONArray();
        for (JSONObject question : olderPage(matches, before, pageSize)) {
            list.put(question(me, question));
        }
        return Json.obj("ret", 1, "msglist", list);
    }

    /** A question as Question.parseFromJson reads it (craatetime "yyyy-MM-dd HH:mm"). */
    private JSONObject question(JSONObject viewer, JSONObject question) {
        long id = question.optLong("id");
        JSONObject asker = store.user(question.optLong("userId"));
        List<Long> favs = Store.ids(question, "favUserIds");
        JSONArray links = question.optJSONArray("linkResources");
        return Json.obj(
                "msgid", id,
                "grade", gradeName(question.optLong("gradeId")),
                "subject", subjectName(question.optLong("gradeId"), question.optLong("subjectId")),
                "msgcontent", question.optString("content"),
                "createuser_name", asker == null ? "" : displayName(asker),
                "createuser_id", question.optLong("userId"),
                "craatetime", question.optString("time"),
                "answercount", store.where("questionAnswers", "questionId", id).size(),
                "fav_count", favs.size(),
                "isfav", favs.contains(viewer.optLong("id")) ? 1 : 0,
                "linkresourcescount", links == null ? 0 : links.length(),
                "imgs", bigPictures(question));
    }

    /** One question (msg_id): ret 1 with its fields at the top level. */
    private Object getQuestion(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject question = need(req, "msg_id", "questions", "ret", "问题不存在");
        return Json.put(question(me, question), "ret", 1);
    }

    /**
     * A new question of the token's user: grade, subject, content, the "pic" file when one came,
     * targetfriends (the @friends, "7,12,30"). ret 1.
     */
    private Object addQuestion(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        long grade = req.longParam("grade", -1);
        long subject = req.longParam("subject", -1);
        if (grade(grade) == null || subjectName(grade, subject).isEmpty()) {
            throw new Server.Fail("ret", -2, "请先选择年级和学科");
        }
        String content = content(req, "ret", "请输入问题描述");
        JSONArray at = new JSONArray();
        for (String id : req.param("targetfriends").split(",")) {
            if (!id.trim().isEmpty()) {
                at.put(Long.parseLong(id.trim()));
            }
        }
        store.add("questions", Json.obj("id", store.nextId(), "userId", me.optLong("id"), "gradeId", grade,
                "subjectId", subject, "content", content, "time", now("yyyy-MM-dd HH:mm"),
                "images", pictures(req), "favUserIds", new JSONArray(), "atUserIds", at));
        return Json.obj("ret", 1, "msg", "提问成功");
    }

    /**
     * The answers of a question (questionid), newest first, paged by msgid (answers older than
     * it): ret 1, count (all its answers), msglist.
     */
    private Object answers(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        List<JSONObject> all = store.where("questionAnswers", "questionId", req.longParam("questionid", -1));
        JSONArray list = new JSONArray();
        for (JSONObject answer : olderPage(all, req.longParam("msgid", 0),
                req.intParam("page_size", Consts.PAGE_SIZE_QUESTIONANSWERLIST))) {
            list.put(answer(me, answer));
        }
        return Json.obj("ret", 1, "count", all.size(), "msglist", list);
    }

    /** An answer of the token's user to a question (msgid): content and the "pic" file when one came. ret 1. */
    private Object addAnswer(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject question = need(req, "msgid", "questions", "ret", "问题不存在");
        store.add("questionAnswers", Json.obj("id", store.nextId(), "questionId", question.optLong("id"),
                "userId", me.optLong("id"), "content", content(req, "ret", "请输入评论内容"),
                "time", now("yyyy-MM-dd HH:mm"), "images", pictures(req), "zanUserIds", new JSONArray()));
        return Json.obj("ret", 1, "msg", "回复成功");
    }

    /** Likes an answer (answer_id) once a user (type 1), or takes the like back (another type). ret 1. */
    private Object praise(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject answer = need(req, "answer_id", "questionAnswers", "ret", "回答不存在");
        boolean liked = Store.ids(answer, "zanUserIds").contains(me.optLong("id"));
        if (req.intParam("type", 1) == 1) {
            if (liked) {
                throw new Server.Fail("ret", -3, "您已经点过赞了");
            }
            Store.addId(answer, "zanUserIds", me.optLong("id"));
        } else {
            Store.removeId(answer, "zanUserIds", me.optLong("id"));
        }
        return Json.obj("ret", 1);
    }

    /** Favourites a question (msgid, type 1) for the token's user: ret 1, or -1004 when he already has. */
    private Object favQuestion(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject question = need(req, "msgid", "questions", "ret", "问题不存在");
        if (Store.ids(question, "favUserIds").contains(me.optLong("id"))) {
            throw new Server.Fail("ret", -1004, "您已经收藏过该问题");
        }
        Store.addId(question, "favUserIds", me.optLong("id"));
        return Json.obj("ret", 1, "msg", "收藏成功");
    }

    /**
     * Takes the questions of msgids (ids with commas, type 1) out of the token's user's
     * favourites: ret 1, or -10000 when none of them was his favourite.
     */
    private Object unfavQuestions(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        boolean any = false;
        for (String id : req.param("msgids").split(",")) {
            JSONObject question = id.trim().isEmpty() ? null : store.find("questions", Long.parseLong(id.trim()));
            if (question != null && Store.ids(question, "favUserIds").contains(me.optLong("id"))) {
                Store.removeId(question, "favUserIds", me.optLong("id"));
                any = true;
            }
        }
        if (!any) {
            throw new Server.Fail("ret", -10000, "该问题没有被收藏");
        }
        return Json.obj("ret", 1, "msg", "已取消收藏");
    }

    /**
     * The discussion under an answer (answer_id), newest first, paged by msgid (replies older
     * than it): ret 1, msglist[{id, content, time, user{id, name}}]. No token is needed.
     */
    private Object discussions(Req req) {
        List<JSONObject> all = store.where("answerDiscussions", "answerId", req.longParam("answer_id", -1));
        JSONArray list = new JSONArray();
        for (JSONObject reply : olderPage(all, req.longParam("msgid", 0),
                req.intParam("page_size", Consts.PAGE_SIZE_ANSWERDISCUSSLIST))) {
            list.put(comment(reply));
        }
        return Json.obj("ret", 1, "msglist", list);
    }

    /** A reply of the token's user under an answer (answer_id, content). ret 1. */
    private Object addDiscussion(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject answer = need(req, "answer_id", "questionAnswers", "ret", "回答不存在");
        store.add("answerDiscussions", Json.obj("id", store.nextId(), "answerId", answer.optLong("id"),
                "userId", me.optLong("id"), "content", content(req, "ret", "请输入评论内容"), "time", now("yyyy-MM-dd HH:mm")));
        return Json.obj("ret", 1, "msg", "发表成功");
    }

    /** An answer as QuestionAnswer.parseFromJson reads it. */
    private JSONObject answer(JSONObject viewer, JSONObject answer) {
        JSONObject user = store.user(answer.optLong("userId"));
        List<Long> zans = Store.ids(answer, "zanUserIds");
        return Json.obj(
                "answer_id", answer.optLong("id"),
                "answer_usrname", user == null ? "" : displayName(user),
                "answer_usrid", answer.optLong("userId"),
                "answer_usraavatar", "",
                "answer_discussioncount", store.where("answerDiscussions", "answerId", answer.optLong("id")).size(),
                "answer_zancount", zans.size(),
                "answer_zan_current", zans.contains(viewer.optLong("id")) ? 1 : 0,
                "answer_date", answer.optString("time"),
                "answer_content", answer.optString("content"),
                "answer_imgs", bigPictures(answer));
    }

    /** An item's stored pictures as [{url_big}]. */
    private static JSONArray bigPictures(JSONObject item) {
        JSONArray list = new JSONArray();
        JSONArray images = item.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            list.put(Json.obj("url_big", url(images.optString(i))));
        }
        return list;
    }

    /** The uploaded "pic" file (none when the part came empty), as a list of stored file ids. */
    private JSONArray pictures(Req req) {
        JSONArray images = new JSONArray();
        Req.Upload pic = req.file("pic");
        if (pic != null && pic.data.length > 0) {
            images.put(store.putFile(pic));
        }
        return images;
    }

    private boolean answeredBy(long questionId, long userId) {
        for (JSONObject answer : store.where("questionAnswers", "questionId", questionId)) {
            if (answer.optLong("userId") == userId) {
                return true;
            }
        }
        return false;
    }

    private String gradeName(long gradeId) {
        JSONObject grade = grade(gradeId);
        return grade == null ? "" : grade.optString("name");
    }

    private String subjectName(long gradeId, long subjectId) {
        JSONObject grade = grade(gradeId);
        JSONArray subjects = grade == null ? null : grade.optJSONArray("subjects");
        for (int i = 0; subjects != null && i < subjects.length(); i++) {
            if (subjects.optJSONObject(i).optLong("value") == subjectId) {
                return subjects.optJSONObject(i).optString("name");
            }
        }
        return "";
    }

    private JSONObject grade(long gradeId) {
        List<JSONObject> found = store.where("gradeSubjects", "value", gradeId);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---------------------------------------------------------------- shared

    /** A comment, reply or discussion as data/Comment reads it: id, content, time, user{id, name}. */
    private JSONObject comment(JSONObject item) {
        JSONObject user = store.user(item.optLong("userId"));
        return Json.obj("id", item.optLong("id"), "content", item.optString("content"), "time", item.optString("time"),
                "user", Json.obj("id", item.optLong("userId"), "name", user == null ? "" : displayName(user)));
    }

    /** The item under key with the id of the request's field; a refusal (code -2 under retKey) when there is none. */
    private JSONObject need(Req req, String field, String key, String retKey, String msg) throws Server.Fail {
        JSONObject item = store.find(key, req.longParam(field, -1));
        if (item == null) {
            throw new Server.Fail(retKey, -2, msg);
        }
        return item;
    }

    /** The request's trimmed content; a refusal (code -3 under retKey) when it is empty. */
    private static String content(Req req, String retKey, String msg) throws Server.Fail {
        String content = req.param("content").trim();
        if (content.isEmpty()) {
            throw new Server.Fail(retKey, -3, msg);
        }
        return content;
    }

    /** Newest first, the items older than before (all when before is 0), at most pageSize of them. */
    private static List<JSONObject> olderPage(List<JSONObject> items, long before, int pageSize) {
        newestFirst(items);
        List<JSONObject> page = new ArrayList<JSONObject>();
        for (JSONObject item : items) {
            if ((before <= 0 || item.optLong("id") < before) && page.size() < Math.max(1, pageSize)) {
                page.add(item);
            }
        }
        return page;
    }

    /**
     * Adds the user to an item's favUserIds (or takes him out); a refusal under retKey when he
     * already is (or is not) in it.
     */
    private static void toggleFavourite(JSONObject item, JSONObject user, boolean add, String retKey) throws Server.Fail {
        boolean has = Store.ids(item, "favUserIds").contains(user.optLong("id"));
        if (has == add) {
            throw new Server.Fail(retKey, add ? 2 : 3, add ? "已经收藏过了" : "没有收藏");
        }
        if (add) {
            Store.addId(item, "favUserIds", user.optLong("id"));
        } else {
            Store.removeId(item, "favUserIds", user.optLong("id"));
        }
    }

    private static int indexOf(JSONArray list, JSONObject item) {
        for (int i = 0; i < list.length(); i++) {
            if (list.opt(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** The grades of the user's classes. */
    private Set<Long> grades(JSONObject user) {
        Set<Long> grades = new HashSet<Long>();
        for (long classId : Store.ids(user, "classIds")) {
            JSONObject clazz = store.find("classes", classId);
            if (clazz != null) {
                grades.add(clazz.optLong("gradeId"));
            }
        }
        return grades;
    }

    static String displayName(JSONObject user) {
        String nick = user.optString("nickName", "");
        return nick.isEmpty() ? user.optString("name", "") : nick;
    }

    /** A stored file id as its URL; a full URL or "" as it is. */
    static String url(String file) {
        if (file == null || file.isEmpty() || file.startsWith("http")) {
            return file == null ? "" : file;
        }
        return Store.fileUrl(file);
    }

    private static void newestFirst(List<JSONObject> items) {
        Collections.sort(items, (a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
    }
}
