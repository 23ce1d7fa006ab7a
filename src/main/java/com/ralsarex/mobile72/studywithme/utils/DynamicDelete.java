package com.ralsarex.mobile72.studywithme.utils;

/**
 * 删除动态
 */
public interface DynamicDelete {
    /**
     * 参数 id为动态的id
     */
    void click(int id);
}
