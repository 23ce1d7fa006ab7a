package com.ralsarex.mobile72.studywithme.adapter;

/**
 * 新朋友列表的适配器。ContactNewFriendActivity只声明了此类型的字段，从未创建或使用，故无成员。
 */
public class NewFriendListAdapter {
}
