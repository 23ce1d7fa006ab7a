/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig. Nothing is reported here, so the
 * channel is not kept.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}
