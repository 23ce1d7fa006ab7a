package server;

import com.ralsarex.mobile72.studywithme.Consts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement server (stubs/server): the endpoints of homework and notices. Stands in
 * for the app's interface server (homework lists and details, online homework and its answers,
 * class completion, notices, the SMS do-not-disturb window) and its login server (a parent's
 * children, the attachment uploads of the send forms and the files they lead to).
 * <p>
 * Seed keys: "homework" {id, messageType (1 online questions, 2 text/pictures/voice), senderId,
 * classIds[], subjectId, subjectName, content, time ("yyyy-MM-dd HH:mm" or ms), picUrls[] (file
 * ids or urls), voiceUrl, voiceTime, voiceSeconds (a seeded voice of silence), readIds[] (pupils
 * who opened it), questions[] (in the form the app reads: id, type, originaltype, title,
 * htmlcontent, options[{value, desc}], options_count, answer, analysis, subordinates[{id,
 * title}]), submissions[{studentId, answers[], totalTime, correct, objective, time}]}; "notices"
 * {id, senderId, classIds[], content, time, picUrls[], voiceUrl, voiceTime, voiceSeconds,
 * readIds[]}; "botherSettings" {userId, status, startTime, endTime}; a parent's "childIds" in
 * "users". Kept at run time: "homeworkReminders" {id, homeworkId, phones[], time}.
 */
public class HomeworkApi extends Api {

    /** The samples a second of a seeded voice: 8 kHz mono 16-bit, as the app's recorder writes. */
    private static final int SAMPLE_RATE = 8000;

    public HomeworkApi(Store store) {
        super(store);
    }

    @Override
    public void register(Server server) {
        String is = Consts.INTERFACE_SERVER + "/";
        String ls = Consts.LOGIN_SERVER + "/";
        server.on(ls + Consts.SERVER_ParentInfo, this::parentInfo);
        server.on(is + Consts.SERVER_HomeWorkList, this::homeworkList);
        server.on(is + Consts.SERVER_HomeWorkDetails, this::homeworkDetails);
        server.on(is + Consts.SERVER_HomeWork_Send, this::sendHomework);
        server.on(is + Consts.SERVER_GetDailyHomeworklist, this::dailyList);
        server.on(is + Consts.SERVER_GetDailyhomeworkdetailTwo, this::dailyDetail);
        server.on(is + Consts.SERVER_SendHomeworkTwo, this::submit);
        // These two names start with "/" and are put after INTERFACE_SERVER as they are.
        server.on(Consts.INTERFACE_SERVER + Consts.SERVER_homeworkResult, this::result);
        server.on(Consts.INTERFACE_SERVER + Consts.SERVER_sendHomeworkMessage, this::remind);
        server.on(is + Consts.SERVER_Notice_GetGroupList, this::groupList);
        server.on(is + Consts.SERVER_Notice_Send, this::sendNotice);
        server.on(is + Consts.SERVER_Notice_List, this::noticeList);
        server.on(is + Consts.SERVER_Notice_DETAILNOTICE, this::noticeDetail);
        server.on(is + Consts.SERVER_Getbother, this::getBother);
        server.on(is + Consts.SERVER_Setbother, this::setBother);
        server.on(ls + Consts.SERVER_uploadAttachment, this::upload);
        server.under(Consts.IM_ATTACHMENT_PACKAGE, req -> {
            String name = req.rest();
            Req.Upload file = store.file(name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
            return file == null ? Reply.json(404, Json.obj("ret", -404, "msg", "no file")) : Reply.bytes(file.contentType, file.data);
        });
        seedVoices("homework");
        seedVoices("notices");
    }

    // ---------------------------------------------------------------- homework lists and details

    /** The children of the token's parent: ret 0, body.users[{id, account, name, nickName, ...}]. */
    private Object parentInfo(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONArray users = new JSONArray();
        for (long childId : Store.ids(me, "childIds")) {
            JSONObject child = store.user(childId);
            if (child != null) {
                users.put(Json.obj("id", childId, "account", child.optString("account"),
                        "name", child.optString("name"), "nickName", child.optString("nickName"),
                        "phone", child.optString("phone"), "sex", child.optInt("sex"),
                        "address", child.optString("address"), "xxtAccount", child.optString("xxtAccount")));
            }
        }
        return Json.obj("ret", 0, "msg", "", "body", Json.obj("users", users));
    }

    /**
     * One page (1-based) of homework, newest first: type 1 what the classes of studentId (the
     * caller or his child) received, with readFlag 1 while that pupil has not opened it and
     * isCompleted 1 once he submitted; type 2 what the caller sent. ret 1, data[].
     */
    private Object homeworkList(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        int type = req.intParam("type", 0);
        JSONObject student = null;
        List<JSONObject> items = new ArrayList<JSONObject>();
        if (type == 1) {
            student = student(me, req.longParam("studentId", 0), "ret");
            items = received("homework", student);
        } else if (type == 2) {
            items = store.where("homework", "senderId", me.optLong("id"));
            sortNewestFirst(items);
        } else {
            throw new Server.Fail("ret", -1, "参数错误");
        }
        String key = req.param("keyValue").trim();
        for (int i = items.size() - 1; i >= 0 && !key.isEmpty(); i--) {
            if (!items.get(i).optString("content").contains(key)) {
                items.remove(i);
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject item : page(items, req.intParam("page", 1) - 1, req.intParam("pageSize", Consts.PAGE_SIZE_HOMEWORK))) {
            boolean forPupil = student != null;
            long studentId = forPupil ? student.optLong("id") : 0;
            data.put(Json.obj("id", item.optLong("id"), "messageType", item.optInt("messageType"),
                    "messageContent", item.optString("content"), "subjectName", item.optString("subjectName"),
                    "sendUserName", displayName(store.user(item.optLong("senderId"))),
                    "sendUserId", item.optLong("senderId"), "recvUserName", classNames(item),
                    "recvTime", time(item),
                    "readFlag", forPupil && !Store.ids(item, "readIds").contains(studentId) ? 1 : 0,
                    "isCompleted", forPupil && submission(item, studentId) != null ? 1 : 0));
        }
        return Json.obj("ret", 1, "msg", "", "data", data);
    }

    /**
     * One homework: type 1 as the pupil studentid (the caller or his child) received it, which
     * marks it read for him; type 2 as its sender sees it. ret 1, data{msgContent, sendTime,
     * sendName, recvName, subject, sendUserId, voiceTime, msgAttachment{"0" pictures, "1" voice}}.
     */
    private Object homeworkDetails(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject item = store.find("homework", req.longParam("id", -1));
        if (item == null) {
            throw new Server.Fail("ret", -1, "作业不存在");
        }
        if (req.intParam("type", 0) == 1) {
            JSONObject student = student(me, req.longParam("studentid", 0), "ret");
            if (!sharesClass(item, student)) {
                throw new Server.Fail("ret", -1, "作业不存在");
            }
            markRead(item, student.optLong("id"));
        } else if (item.optLong("senderId") != me.optLong("id")) {
            throw new Server.Fail("ret", -1, "作业不存在");
        }
        return Json.obj("ret", 1, "msg", "", "data", Json.obj(
                "msgContent", item.optString("content"), "sendTime", time(item),
                "sendName", displayName(store.user(item.optLong("senderId"))), "recvName", classNames(item),
                "subject", item.optString("subjectName"), "sendUserId", item.optLong("senderId"),
                "voiceTime", item.optString("voiceTime"), "msgAttachment", attachment(item)));
    }

    /**
     * A teacher sends a homework (text, pictures and a voice, messageType 2) for a subject to some
     * of his classes: classIds, subjectId, subjectName, content, picUrls, voiceUrl, voiceTime.
     */
    private Object sendHomework(Req req) throws Server.Fail {
        JSONObject me = teacher(req, "发作业");
        JSONObject item = newMessage(me, req, "作业");
        Json.put(item, "messageType", 2, "subjectId", req.longParam("subjectId", 0),
                "subjectName", req.param("subjectName"));
        store.add("homework", item);
        return Json.obj("ret", 1, "msg", "发送成功", "id", item.optLong("id"));
    }

    // ---------------------------------------------------------------- online homework

    /**
     * The caller's online homework (messageType 1) grouped by day, newest day first: a pupil's
     * own, a parent's children's (one item per child), a teacher's sent ones (student 0).
     * date_count days from the day before "date" (0: from the newest); subjecttype -1 for all.
     * ret 1, msglist[{dyid (yyyyMMdd), time (the day's midnight), items[{id, content, status (1
     * submitted), student_id, student_name}]}].
     */
    private Object dailyList(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        long subject = req.longParam("subjecttype", -1);
        long before = req.longParam("date", 0);
        Map<Long, JSONObject> days = new LinkedHashMap<Long, JSONObject>();
        List<JSONObject> all = store.where("homework", "messageType", 1);
        sortNewestFirst(all);
        for (JSONObject item : all) {
            if (subject != -1 && item.optLong("subjectId") != subject) {
                continue;
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            if (me.optInt("role") == 1) {
                if (item.optLong("senderId") == me.optLong("id")) {
                    rows.add(dailyItem(item, 0, ""));
                }
            } else {
                for (JSONObject student : studentsOf(me)) {
                    if (sharesClass(item, student)) {
                        rows.add(dailyItem(item, student.optLong("id"), student.optString("name")));
                    }
                }
            }
            long dyid = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(time(item)));
            if (rows.isEmpty() || (before > 0 && dyid >= before)) {
                continue;
            }
            JSONObject day = days.get(dyid);
            if (day == null) {
                if (days.size() >= req.intParam("date_count", Consts.PAGE_SIZE_QUESTIONLIST)) {
                    break;
                }
                day = Json.obj("dyid", dyid, "time", midnight(time(item)), "items", new JSONArray());
                days.put(dyid, day);
            }
            for (JSONObject row : rows) {
                day.optJSONArray("items").put(row);
            }
        }
        return Json.obj("ret", 1, "msg", "", "msglist", Json.arr(days.values()));
    }

    /**
     * The questions of an online homework for student_id (the caller, his child, or 0 for its
     * sender), with reference answers and analysis, and the answers that student submitted (his
     * myanswer; a comprehensive question's under its subordinates). result 1, msglist[].
     */
    private Object dailyDetail(Req req) throws Server.Fail {
        JSONObject me = req.needUser("result", -1);
        JSONObject item = onlineHomework(req, me, "result");
        JSONObject submission = submission(item, req.longParam("student_id", 0));
        JSONArray questions = item.optJSONArray("questions");
        JSONArray list = new JSONArray();
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = Json.copy(questions.optJSONObject(i));
            Object answer = submission == null ? null : answerOf(submission, question.optLong("id"));
            JSONArray subs = question.optJSONArray("subordinates");
            for (int j = 0; subs != null && j < subs.length(); j++) {
                JSONObject sub = subs.optJSONObject(j);
                Json.put(sub, "answer", answer instanceof JSONArray ? subAnswer((JSONArray) answer, sub.optLong("id")) : "");
            }
            // A comprehensive question counts as answered when all its subordinates are.
            Json.put(question, "myanswer", answer == null ? "" : answer instanceof JSONArray ? "完成作答" : String.valueOf(answer));
            list.put(question);
        }
        return Json.obj("result", 1, "desc", list.length() == 0 ? "该作业没有题目" : "", "msglist", list);
    }

    /**
     * A pupil's (or his parent's) answers to an online homework: itemid, student_id, answer (a JSON
     * array of {type, subjectid, answer}), totalTime ("HH:mm:ss"). A new submission replaces the
     * student's earlier one; the objective answers are marked against the reference answers.
     */
    private Object submit(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject item = onlineHomework(req, me, "ret");
        long studentId = req.longParam("student_id", 0);
        if (studentId == 0) {
            throw new Server.Fail("ret", -1, "老师不能提交作业");
        }
        JSONArray answers;
        try {
            answers = new JSONArray(req.param("answer"));
        } catch (JSONException e) {
            throw new Server.Fail("ret", -1, "答案格式错误");
        }
        JSONArray questions = item.optJSONArray("questions");
        int correct = 0;
        int objective = 0;
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            Object answer = answerOf(Json.obj("answers", answers), question.optLong("id"));
            if (answer == null) {
                throw new Server.Fail("ret", -1, "第" + (i + 1) + "道题还未作答");
            }
            int type = question.optInt("type");
            if (type != 3 && type != 5 && type != 6 && type != 10) {
                objective++;
                if (String.valueOf(answer).equals(question.optString("answer"))) {
                    correct++;
                }
            }
        }
        JSONArray submissions = item.optJSONArray("submissions");
        if (submissions == null) {
            submissions = new JSONArray();
            Json.put(item, "submissions", submissions);
        }
        for (int i = submissions.length() - 1; i >= 0; i--) {
            if (submissions.optJSONObject(i).optLong("studentId") == studentId) {
                submissions.remove(i);
            }
        }
        submissions.put(Json.obj("studentId", studentId, "byUserId", me.optLong("id"), "answers", answers,
                "totalTime", req.param("totalTime"), "correct", correct, "objective", objective,
                "time", System.currentTimeMillis()));
        markRead(item, studentId);
        return Json.obj("ret", 1, "msg", "提交成功", "correct", correct, "objective", objective);
    }

    /**
     * The class completion of a homework its sender asks for: ret 0, result{commitNum, missNum
     * (the pupils of its classes who have not submitted), averageTime ("HH:mm:ss")}.
     */
    private Object result(Req req) throws Server.Fail {
        JSONObject item = sentHomework(req);
        int commit = 0;
        long seconds = 0;
        for (JSONObject pupil : pupilsOf(item)) {
            JSONObject submission = submission(item, pupil.optLong("id"));
            if (submission != null) {
                commit++;
                seconds += seconds(submission.optString("totalTime"));
            }
        }
        long average = commit == 0 ? 0 : seconds / commit;
        String averageTime = String.format(Locale.CHINA, "%02d:%02d:%02d", average / 3600, average % 3600 / 60, average % 60);
        return Json.obj("ret", 0, "msg", "", "result", Json.obj("commitNum", commit,
                "missNum", pupilsOf(item).size() - commit, "averageTime", averageTime));
    }

    /**
     * Sends an SMS reminder (printed, as a phone would show it) to each pupil of the homework's
     * classes who has not submitted and to his parents; ret 0, or -1 when everyone submitted.
     */
    private Object remind(Req req) throws Server.Fail {
        JSONObject item = sentHomework(req);
        List<String> phones = new ArrayList<String>();
        for (JSONObject pupil : pupilsOf(item)) {
            if (submission(item, pupil.optLong("id")) == null) {
                phones.add(pupil.optString("phone"));
                for (JSONObject parent : parentsOf(pupil.optLong("id"))) {
                    phones.add(parent.optString("phone"));
                }
            }
        }
        if (phones.isEmpty()) {
            throw new Server.Fail("ret", -1, "同学们都已提交作业");
        }
        String text = "【作业提醒】" + item.optString("subjectName") + "作业“" + item.optString("content") + "”还未提交，请尽快完成。";
        for (String phone : phones) {
            System.out.println("[server] SMS to " + phone + ": " + text);
        }
        store.add("homeworkReminders", Json.obj("id", store.nextId(), "homeworkId", item.optLong("id"),
                "phones", Json.arr(phones), "time", System.currentTimeMillis()));
        return Json.obj("ret", 0, "msg", "发送成功");
    }

    // ---------------------------------------------------------------- notices

    /** The caller's classes with their members besides him: ret 0, groupList[{group_id, group_name, group_members_count}]. */
    private Object groupList(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONArray groups = new JSONArray();
        for (long classId : Store.ids(me, "classIds")) {
            JSONObject clazz = store.find("classes", classId);
            if (clazz != null) {
                int members = 0;
                for (JSONObject user : users()) {
                    if (user.optLong("id") != me.optLong("id") && Store.ids(user, "classIds").contains(classId)) {
                        members++;
                    }
                }
                groups.put(Json.obj("group_id", classId, "group_name", clazz.optString("name"), "group_members_count", members));
            }
        }
        return Json.obj("ret", 0, "msg", "", "groupList", groups);
    }

    /** A teacher sends a notice to some of his classes: classIds, content, picUrls, voiceUrl, voiceTime. */
    private Object sendNotice(Req req) throws Server.Fail {
        JSONObject me = teacher(req, "发通知");
        JSONObject notice = store.add("notices", newMessage(me, req, "通知"));
        return Json.obj("ret", 1, "msg", "发送成功", "id", notice.optLong("id"));
    }

    /**
     * The notices a teacher sent, or that the classes of anyone else received, by id descending:
     * page 0 the first pageSize, else those with ids below it (the last one shown). readFlag 0
     * while the caller has not opened it. ret 1, msglist[].
     */
    private Object noticeList(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        long cursor = req.longParam("page", 0);
        List<JSONObject> notices = me.optInt("role") == 1 ? store.where("notices", "senderId", me.optLong("id"))
                : received("notices", me);
        Collections.sort(notices, (a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray list = new JSONArray();
        for (JSONObject notice : notices) {
            if (list.length() >= req.intParam("pageSize", Consts.PAGE_SIZE_NOTICE)) {
                break;
            }
            if (cursor == 0 || notice.optLong("id") < cursor) {
                list.put(Json.obj("id", notice.optLong("id"), "recvTime", String.valueOf(time(notice)),
                        "sendUserId", String.valueOf(notice.optLong("senderId")),
                        "sendUserName", displayName(store.user(notice.optLong("senderId"))),
                        "recvUserName", classNames(notice), "messageContent", notice.optString("content"),
                        "readFlag", read(notice, me) ? 1 : 0));
            }
        }
        return Json.obj("ret", 1, "msg", "", "msglist", list);
    }

    /** One notice its sender or a member of its classes opens, which marks it read for him. */
    private Object noticeDetail(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject notice = store.find("notices", req.longParam("id", -1));
        if (notice == null || (notice.optLong("senderId") != me.optLong("id") && !sharesClass(notice, me))) {
            throw new Server.Fail("ret", -1, "通知不存在");
        }
        markRead(notice, me.optLong("id"));
        return Json.obj("ret", 1, "msg", "", "data", Json.obj(
                "sendName", displayName(store.user(notice.optLong("senderId"))), "recvName", classNames(notice),
                "sendTime", String.valueOf(time(notice)), "readFlag", 1, "msgContent", notice.optString("content"),
                "sendUserId", String.valueOf(notice.optLong("senderId")), "voiceTime", notice.optString("voiceTime"),
                "msgAttachment", attachment(notice)));
    }

    // ---------------------------------------------------------------- SMS do-not-disturb

    /** ret 1, bothersetting{status (1 on), startTime, endTime ("H:M")}; off, 22:00 to 07:00 until set. */
    private Object getBother(Req req) throws Server.Fail {
        JSONObject setting = bother(req.needUser("ret", -1));
        return Json.obj("ret", 1, "msg", "", "bothersetting", Json.obj("status", setting.optInt("status"),
                "startTime", setting.optString("startTime"), "endTime", setting.optString("endTime")));
    }

    /** status "1" with start_time and end_time ("H:M"), or status "0" (the times are kept). */
    private Object setBother(Req req) throws Server.Fail {
        JSONObject setting = bother(req.needUser("ret", -1));
        if (req.param("status").equals("1")) {
            if (!isTime(req.param("start_time")) || !isTime(req.param("end_time"))) {
                throw new Server.Fail("ret", -1, "时间格式错误");
            }
            Json.put(setting, "status", 1, "startTime", req.param("start_time"), "endTime", req.param("end_time"));
        } else if (req.param("status").equals("0")) {
            Json.put(setting, "status", 0);
        } else {
            throw new Server.Fail("ret", -1, "参数错误");
        }
        return Json.obj("ret", 1, "msg", "设置成功");
    }

    private JSONObject bother(JSONObject me) {
        List<JSONObject> found = store.where("botherSettings", "userId", me.optLong("id"));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        return store.add("botherSettings", Json.obj("userId", me.optLong("id"), "status", 0, "startTime", "22:00", "endTime", "07:00"));
    }

    private static boolean isTime(String text) {
        String[] parts = text.trim().split(":");
        try {
            return parts.length == 2 && Integer.parseInt(parts[0]) >= 0 && Integer.parseInt(parts[0]) < 24
                    && Integer.parseInt(parts[1]) >= 0 && Integer.parseInt(parts[1]) < 60;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- attachments

    /**
     * A picture or voice of a send form (multipart "file"): ret 0, body.url, the file's name under
     * IM_ATTACHMENT_PACKAGE (its id and the uploaded name's extension).
     */
    private Object upload(Req req) throws Server.Fail {
        req.needUser("ret", -1);
        Req.Upload file = req.file("file") != null ? req.file("file") : req.anyFile();
        if (file == null || file.data.length == 0) {
            throw new Server.Fail("ret", -1, "没有上传文件");
        }
        String name = file.fileName == null ? "" : file.fileName;
        String url = store.putFile(file) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        return Json.obj("ret", 0, "msg", "上传成功", "body", Json.obj("url", url));
    }

    /** Gives each seeded item with voiceSeconds and no voiceUrl a voice of that many seconds of silence. */
    private void seedVoices(String key) {
        JSONArray items = store.list(key);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            int seconds = item.optInt("voiceSeconds");
            if (seconds > 0 && item.optString("voiceUrl").isEmpty()) {
                String id = store.putFile(new Req.Upload("voice.spx", "audio", silence(seconds)));
                Json.put(item, "voiceUrl", Consts.IM_ATTACHMENT_PACKAGE + id + ".spx", "voiceTime", String.valueOf(seconds));
            }
        }
    }

    /** A WAV file (what the app's recorder writes) of silence. */
    private static byte[] silence(int seconds) {
        int data = SAMPLE_RATE * 2 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(data);
        return wav.array();
    }

    // ---------------------------------------------------------------- shared

    /** A new homework or notice from the send form's fields, for classes of the sender's. */
    private JSONObject newMessage(JSONObject me, Req req, String kind) throws Server.Fail {
        List<Long> classIds = new ArrayList<Long>();
        for (String id : req.param("classIds").split(",")) {
            if (!id.trim().isEmpty()) {
                long classId;
                try {
                    classId = Long.parseLong(id.trim());
                } catch (NumberFormatException e) {
                    throw new Server.Fail("ret", -1, "班级错误");
                }
                if (!Store.ids(me, "classIds").contains(classId)) {
                    throw new Server.Fail("ret", -1, "不是您的班级");
                }
                classIds.add(classId);
            }
        }
        if (classIds.isEmpty()) {
            throw new Server.Fail("ret", -1, "请选择班级");
        }
        if (req.param("content").trim().isEmpty()) {
            throw new Server.Fail("ret", -1, "请输入" + kind + "内容");
        }
        List<String> pictures = new ArrayList<String>();
        for (String url : req.param("picUrls").split(",")) {
            if (!url.trim().isEmpty()) {
                pictures.add(url.trim());
            }
        }
        return Json.obj("id", store.nextId(), "senderId", me.optLong("id"), "classIds", Json.arr(classIds),
                "content", req.param("content").trim(), "time", System.currentTimeMillis(),
                "picUrls", Json.arr(pictures), "voiceUrl", req.param("voiceUrl"),
                "voiceTime", req.param("voiceUrl").isEmpty() ? "" : req.param("voiceTime"), "readIds", new JSONArray());
    }

    private JSONObject teacher(Req req, String what) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        if (me.optInt("role") != 1) {
            throw new Server.Fail("ret", -1, "只有老师可以" + what);
        }
        return me;
    }

    /** The pupil a request is about: the caller himself or one of his children. */
    private JSONObject student(JSONObject me, long studentId, String key) throws Server.Fail {
        JSONObject student = store.user(studentId);
        if (student == null || (studentId != me.optLong("id") && !Store.ids(me, "childIds").contains(studentId))) {
            throw new Server.Fail(key, -1, "无权查看该学生的作业");
        }
        return student;
    }

    /** The online homework of itemid, for student_id (the caller or his child, or 0 for its sender). */
    private JSONObject onlineHomework(Req req, JSONObject me, String key) throws Server.Fail {
        JSONObject item = store.find("homework", req.longParam("itemid", -1));
        if (item == null || item.optInt("messageType") != 1) {
            throw new Server.Fail(key, -1, "作业不存在");
        }
        long studentId = req.longParam("student_id", 0);
        if (studentId == 0 ? item.optLong("senderId") != me.optLong("id") : !sharesClass(item, student(me, studentId, key))) {
            throw new Server.Fail(key, -1, "作业不存在");
        }
        return item;
    }

    /** The homework of "id" that the caller sent. */
    private JSONObject sentHomework(Req req) throws Server.Fail {
        JSONObject me = req.needUser("ret", -1);
        JSONObject item = store.find("homework", req.longParam("id", -1));
        if (item == null || item.optLong("senderId") != me.optLong("id")) {
            throw new Server.Fail("ret", -1, "作业不存在");
        }
        return item;
    }

    /** The items under key sent to any class of the user, newest first. */
    private List<JSONObject> received(String key, JSONObject user) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray items = store.list(key);
        for (int i = 0; i < items.length(); i++) {
            if (sharesClass(items.optJSONObject(i), user)) {
                found.add(items.optJSONObject(i));
            }
        }
        sortNewestFirst(found);
        return found;
    }

    private void sortNewestFirst(List<JSONObject> items) {
        Collections.sort(items, (a, b) -> time(a) != time(b) ? Long.compare(time(b), time(a))
                : Long.compare(b.optLong("id"), a.optLong("id")));
    }

    private static List<JSONObject> page(List<JSONObject> items, int index, int size) {
        int from = Math.max(0, index) * size;
        return from >= items.size() ? new ArrayList<JSONObject>() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static boolean sharesClass(JSONObject item, JSONObject user) {
        for (long classId : Store.ids(item, "classIds")) {
            if (Store.ids(user, "classIds").contains(classId)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> users() {
        List<JSONObject> users = new ArrayList<JSONObject>();
        JSONArray all = store.list("users");
        for (int i = 0; i < all.length(); i++) {
            users.add(all.optJSONObject(i));
        }
        return users;
    }

    /** The pupils of the item's classes. */
    private List<JSONObject> pupilsOf(JSONObject item) {
        List<JSONObject> pupils = new ArrayList<JSONObject>();
        for (JSONObject user : users()) {
            if (user.optInt("role") == 2 && sharesClass(item, user)) {
                pupils.add(user);
            }
        }
        return pupils;
    }

    private List<JSONObject> parentsOf(long childId) {
        List<JSONObject> parents = new ArrayList<JSONObject>();
        for (JSONObject user : users()) {
            if (Store.ids(user, "childIds").contains(childId)) {
                parents.add(user);
            }
        }
        return parents;
    }

    /** Whose homework the user does: a pupil his own, a parent his children's. */
    private List<JSONObject> studentsOf(JSONObject user) {
        List<JSONObject> students = new ArrayList<JSONObject>();
        if (user.optInt("role") == 2) {
            students.add(user);
        }
        for (long childId : Store.ids(user, "childIds")) {
            if (store.user(childId) != null) {
                students.add(store.user(childId));
            }
        }
        return students;
    }

    private JSONObject dailyItem(JSONObject item, long studentId, String studentName) {
        return Json.obj("id", item.optLong("id"), "content", item.optString("content"),
                "status", studentId != 0 && submission(item, studentId) != null ? 1 : 0,
                "student_id", studentId, "student_name", studentName);
    }

    private static JSONObject submission(JSONObject item, long studentId) {
        JSONArray submissions = item.optJSONArray("submissions");
        for (int i = 0; submissions != null && i < submissions.length(); i++) {
            if (submissions.optJSONObject(i).optLong("studentId") == studentId) {
                return submissions.optJSONObject(i);
            }
        }
        return null;
    }

    /** A submission's answer to a question: a string, or for a comprehensive one an array. */
    private static Object answerOf(JSONObject submission, long questionId) {
        JSONArray answers = submission.optJSONArray("answers");
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject answer = answers.optJSONObject(i);
            if (answer != null && answer.optLong("subjectid") == questionId && answer.has("answer")) {
                Object value = answer.opt("answer");
                return value instanceof JSONArray || String.valueOf(value).length() > 0 ? value : null;
            }
        }
        return null;
    }

    private static String subAnswer(JSONArray answers, long subId) {
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.optJSONObject(i);
            if (answer != null && answer.optLong("questionid") == subId) {
                return answer.optString("answer");
            }
        }
        return "";
    }

    private static boolean read(JSONObject item, JSONObject user) {
        return item.optLong("senderId") == user.optLong("id") || Store.ids(item, "readIds").contains(user.optLong("id"));
    }

    private static void markRead(JSONObject item, long userId) {
        if (!Store.ids(item, "readIds").contains(userId)) {
            JSONArray readIds = item.optJSONArray("readIds");
            if (readIds == null) {
                Json.put(item, "readIds", readIds = new JSONArray());
            }
            readIds.put(userId);
        }
    }

    /** The names of the item's classes, joined with commas. */
    private String classNames(JSONObject item) {
        StringBuilder names = new StringBuilder();
        for (long classId : Store.ids(item, "classIds")) {
            JSONObject clazz = store.find("classes", classId);
            if (clazz != null) {
                names.append(names.length() > 0 ? "," : "").append(clazz.optString("name"));
            }
        }
        return names.toString();
    }

    /** msgAttachment: "0" the pictures' urls joined with commas, "1" the voice's url. */
    private static JSONObject attachment(JSONObject item) {
        StringBuilder pictures = new StringBuilder();
        JSONArray urls = item.optJSONArray("picUrls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            String url = urls.optString(i);
            pictures.append(pictures.length() > 0 ? "," : "").append(url.contains("://") ? url : Store.fileUrl(url));
        }
        return Json.obj("0", pictures.toString(), "1", item.optString("voiceUrl"));
    }

    private static String displayName(JSONObject user) {
        if (user == null) {
            return "";
        }
        return !user.optString("name").isEmpty() ? user.optString("name") : user.optString("account");
    }

    /** The item's time in ms: a number, or a seeded "yyyy-MM-dd HH:mm". */
    private static long time(JSONObject item) {
        Object time = item.opt("time");
        if (time instanceof Number) {
            return ((Number) time).longValue();
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(String.valueOf(time)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long midnight(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** "HH:mm:ss" (or "mm:ss") in seconds; 0 for anything else. */
    private static long seconds(String time) {
        long seconds = 0;
        for (String part : time.trim().split(":")) {
            try {
                seconds = seconds * 60 + Long.parseLong(part);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return seconds;
    }
}
