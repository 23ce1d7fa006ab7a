/*
 * Turns a server JSON object into a blog post. BlogBase.parse fills the shared fields, then
 * parseFromJson adds an optional quoted reply post, a praise flag, a type id and an optional
 * comment list. Fields stay at their defaults when their keys are absent, so callers then see a
 * null replyBlog, an originalId of 0 and null blogComments.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Blog extends BlogBase {

    private static final long serialVersionUID = -3526627525358442954L;

    /**
     * Null, not empty, when the JSON has no "commentlist" array.
     */
    private List<BlogComment> blogComments;

    private boolean up;
    private BlogBase replyBlog;
    private long originalId = 0;
    private long blogTypeId;
    
    public void setBlogComments(List<BlogComment> blogComments) {
        this.blogComments = blogComments;
    }

    public List<BlogComment> getBlogComments() {
        return blogComments;
    }

    public static Blog parseFromJson(JSONObject jsonObj) {
        Blog blog = new Blog();
        BlogBase.parse(blog, jsonObj);
        JSONObject jsonObjReplyBlog = jsonObj.optJSONObject("reply_blog");

        // The reply post and original_id are read only when "reply_blog" is an object. An
        // exception while parsing it is printed and the partly filled replyBlog is kept. If the
        // nested content is empty, it falls back to the top-level "reply_content" value.
        if (jsonObjReplyBlog != null) {
            blog.replyBlog = new BlogBase();
            try {
                BlogBase.parse(blog.replyBlog, jsonObjReplyBlog);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(blog.replyBlog.getContent())) {
                blog.replyBlog.setContent(jsonObj.optString("reply_content"));
            }
            blog.setOriginalId(jsonObj.optLong("original_id"));
        }
        // Only an is_praise of exactly 1 marks the post as praised; a missing key reads as 0 and
        // gives false.
        blog.setUp(jsonObj.optInt("is_praise") == 1);
        blog.setBlogTypeId(jsonObj.optLong("blog_type_id"));
        JSONArray commentsArray = jsonObj.optJSONArray("commentlist");

        if (commentsArray != null) {
            List<BlogComment> comments = new ArrayList<BlogComment>();
            for (int i = 0; i < commentsArray.length(); i++) {
                comments.add(BlogComment.parseFromJson(commentsArray.optJSONObject(i)));
            }
            blog.setBlogComments(comments);
        }
        return blog;
    }

    @Override
    public boolean isUp() {
        return up;
    }

    @Override
    public void setUp(boolean up) {
        this.up = up;
    }

    public BlogBase getReplyBlog() {
        return replyBlog;
    }

    public void setReplyBlog(BlogBase replyBlog) {
        this.replyBlog = replyBlog;
    }

    public long getOriginalId() {
        return originalId;
    }

    public void setOriginalId(long originalId) {
        this.originalId = originalId;
    }

    public long getBlogTypeId() {
        return blogTypeId;
    }

    public void setBlogTypeId(long blogTypeId) {
        this.blogTypeId = blogTypeId;
    }

}
