package com.ralsarex.mobile72.studywithme.adapter;

/**
 * 表情弹窗的适配器。ClassPicDetailsActivity、PersonalPicDetailsActivity只声明了此类型的字段，
 * 从未创建或使用，故无成员。
 */
public class PopupAdapter {
}
