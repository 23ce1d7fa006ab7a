/*
 * Holds one student's homework and, once set, its questions, whose JSON is read by
 * parseQuestionFromJson into the nested HomeWorkQuestion, OptionItem and SubordinateQuestion. The
 * outer class writes the nested classes' private fields directly, which Java allows within one
 * top-level class. Only the student's answers (myanswer and subordinateAnswer) can be changed
 * after parsing. The serialized form depends on every field here and in the nested classes.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One homework of a DailyWork for one student, with its questions once they are fetched. The
 * whole object, nested classes included, is stored as a serialized blob.
 */
public class DailyWorkItem extends BaseData {

    /**
     * Stored blobs are read back by Java serialization, so this value must stay fixed, or older
     * blobs fail to load with an InvalidClassException.
     */
    private static final long serialVersionUID = 4420373120983574215L;

    private long id;
    private String content;
    /**
     * 1 submitted.
     */
    private int status;
    private long student_id;
    private String student_name;
    /**
     * take_time, questions and submitCompleted are not read from JSON by DailyWork; they stay null
     * or false until their setters are called.
     */
    private String take_time;
    private List<HomeWorkQuestion> questions;
    private boolean submitCompleted;

    /**
     * One question of the homework detail's "msglist". Keys: "id", "type", "originaltype",
     * "title", "title_url", "htmlcontent", "options" (an array of {"value", "desc"}),
     * "options_url", "options_count", "myanswer", "answer", "analysis", "analysis_url" and
     * "subordinates" (an array of {"id", "title", "answer"}, the answer being the student's).
     */
    public static HomeWorkQuestion parseQuestionFromJson(JSONObject jsonObj) {
        // Builds one question object for the homework detail; it is a static method of the outer
        // class so it can set the question's private fields, which have no setters.
        HomeWorkQuestion q = new HomeWorkQuestion();
        q.id = jsonObj.optLong("id");
        q.type = jsonObj.optInt("type");
        q.originaltype = jsonObj.optInt("originaltype");
        q.title = jsonObj.optString("title");
        q.title_url = jsonObj.optString("title_url");
        q.htmlContent = jsonObj.optString("htmlcontent");
        q.options_url = jsonObj.optString("options_url");
        // options_count is taken as sent and is not derived from the options array, so the two can
        // disagree.
        q.options_count = jsonObj.optInt("options_count");
        q.myanswer = jsonObj.optString("myanswer");
        q.answer = jsonObj.optString("answer");
        q.analysis = jsonObj.optString("analysis");
        q.analysis_url = jsonObj.optString("analysis_url");
        // options is always a list, empty when "options" is missing; non-object entries are
        // skipped.
        q.options = new ArrayList<OptionItem>();
        JSONArray options = jsonObj.optJSONArray("options");
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                JSONObject o = options.optJSONObject(i);
                if (o != null) {
                    OptionItem option = new OptionItem();
                    option.setValue(o.optString("value"));
                    option.setDesc(o.optString("desc"));
                    q.options.add(option);
                }
            }
        }
        // Same rule as options: always a list, empty for a question without subordinates.
        q.subordinateQuestions = new ArrayList<SubordinateQuestion>();
        JSONArray subs = jsonObj.optJSONArray("subordinates");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                JSONObject o = subs.optJSONObject(i);
                if (o != null) {
                    SubordinateQuestion sub = new SubordinateQuestion();
                    // The JSON "id", "title" and "answer" of an entry map to the subordinate
                    // fields.
                    sub.subordinateId = o.optLong("id");
                    sub.subordinateTitle = o.optString("title");
                    sub.subordinateAnswer = o.optString("answer");
                    q.subordinateQuestions.add(sub);
                }
            }
        }
        return q;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStudent_id() {
        return student_id;
    }

    public void setStudent_id(long student_id) {
        this.student_id = student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getTake_time() {
        return take_time;
    }

    public void setTake_time(String take_time) {
        this.take_time = take_time;
    }

    public List<HomeWorkQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<HomeWorkQuestion> questions) {
        this.questions = questions;
    }

    public boolean isSubmitCompleted() {
        return submitCompleted;
    }

    public void setSubmitCompleted(boolean submitCompleted) {
        this.submitCompleted = submitCompleted;
    }

    /**
     * type: 1 single choice, 2 multiple choice, 3 fill-in, 4 true/false, 5 question and answer,
     * 6 essay, 10 comprehensive (a stem with subordinate questions).
     */
    public static class HomeWorkQuestion extends BaseData {

        /**
         * Each nested class keeps its own fixed UID for the same reason as the outer one, since it
         * is serialized inside the outer blob.
         */
        private static final long serialVersionUID = -3326104512340563878L;

        private long id;
        private int type;
        private int originaltype;
        private String title;
        private String title_url;
        private String htmlContent;
        private List<OptionItem> options;
        private String options_url;
        private int options_count;
        private String myanswer;
        private String answer;
        private String analysis;
        private String analysis_url;
        private List<SubordinateQuestion> subordinateQuestions;

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getOriginaltype() {
            return originaltype;
        }

        public String getTitle() {
            return title;
        }

        public String getTitle_url() {
            return title_url;
        }

        public String getHtmlContent() {
            return htmlContent;
        }

        public List<OptionItem> getOptions() {
            return options;
        }

        public String getOptions_url() {
            return options_url;
        }

        public int getOptions_count() {
            return options_count;
        }

        public String getMyanswer() {
            return myanswer;
        }

        /**
         * The only setter of the question: the student's answer is the one field meant to change
         * after parsing.
         */
        public void setMyanswer(String myanswer) {
            this.myanswer = myanswer;
        }

        public String getAnswer() {
            return answer;
        }

        public String getAnalysis() {
            return analysis;
        }

        public String getAnalysis_url() {
            return analysis_url;
        }

        public List<SubordinateQuestion> getSubordinateQuestions() {
            return subordinateQuestions;
        }
    }

    /**
     * A question under a comprehensive (type 10) question.
     */
    public static class SubordinateQuestion extends BaseData {

        private static final long serialVersionUID = 1836011569458072411L;

        private long subordinateId;
        private String subordinateTitle;
        private String subordinateAnswer;

        public long getSubordinateId() {
            return subordinateId;
        }

        public String getSubordinateTitle() {
            return subordinateTitle;
        }

        public String getSubordinateAnswer() {
            return subordinateAnswer;
        }

        /**
         * Lets the student's answer to one subordinate question change while its id and title stay
         * as parsed.
         */
        public void setSubordinateAnswer(String subordinateAnswer) {
            this.subordinateAnswer = subordinateAnswer;
        }
    }

    /**
     * A choice: its letter and its text (HTML).
     */
    public static class OptionItem extends BaseData {

        private static final long serialVersionUID = -7187424800470921532L;

        private String value;
        private String desc;

        public String getValue() {
            return value;
        }

        /**
         * Unlike the question classes, an option is filled through these setters by
         * parseQuestionFromJson.
         */
        public void setValue(String value) {
            this.value = value;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
