/*
 * Contract for pages with a collapsible filter panel: query its visibility, show or hide it, apply
 * the filters and clear them.
 */
package com.ralsarex.mobile72.studywithme.activity.util;

public interface ScreeningPage {

	/**
	 * 返回true表示筛选条件面板正在显示，false反之
	 */
	boolean isScreeningLayoutVisible();

	void displayScreeningLayout();

	/**
	 * 返回true表示收起筛选面板动画已经开始，false反之
	 */
	boolean hideScreeningLayout();

	void startScreening();

	void clearScreeningConditions();
}
