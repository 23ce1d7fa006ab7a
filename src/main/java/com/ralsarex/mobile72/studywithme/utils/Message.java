/*
 * Holds an album's name, its publishing class and an icon resource id as public fields.
 */
package com.ralsarex.mobile72.studywithme.utils;

public class Message {
	public String albumName;// 专辑名称
	public String albumAccount;// 专辑发布班级
	public int iconRes;
}
