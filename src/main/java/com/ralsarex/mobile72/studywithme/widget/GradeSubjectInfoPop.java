package com.ralsarex.mobile72.studywithme.widget;

/**
 * 年级学科选择弹窗。QuestionSendActivity只声明了此类型的字段，从未创建或使用，故无成员。
 */
public class GradeSubjectInfoPop {
}
