package com.ralsarex.mobile72.studywithme.utils;

/**
 * 点赞动作
 */
public interface DianZan {
    /**
     * 参数 id为动态的id
     */
    void click(int pos, int id);
}
