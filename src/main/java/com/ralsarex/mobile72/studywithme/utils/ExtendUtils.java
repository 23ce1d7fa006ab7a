/*
 * Builds a comma-joined string of the stored access token, the current time and a random integer,
 * then passes it through Des3.encode.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.text.TextUtils;

import com.ralsarex.mobile72.studywithme.BaseApplication;

public class ExtendUtils {
    
    /**
     * 得到扩展字段
     * 加密 Extend参数格式：accessToken（xxtAccessToken）+","+时间+","+随机数
     */
    public static String getExtend() {
        String extend = ""; 
        StringBuilder sb = new StringBuilder();
        
        String accessToken = BaseApplication.getInstance().getXxtAccessToken();
        // When no token is stored, the string starts with the comma.
        if(!TextUtils.isEmpty(accessToken)) {
            sb.append(accessToken);
        }
        sb.append(",");
        sb.append(Utilities.formatNow(null));
        sb.append(",");
        int random = Utilities.randomInt();
        sb.append(random);
        // If encoding throws, the empty string from the start is returned.
        try {
            extend = Des3.encode(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extend;
    }
}
