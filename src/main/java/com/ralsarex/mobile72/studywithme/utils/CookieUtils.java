/*
 * Copies cookies out of an Apache HttpClient into one process-wide name-to-value map and writes
 * them as Cookie header strings for later requests. setShareCookie must run after the response
 * that set the cookie, and getShareCookie is read for the requests that follow. Nothing here
 * clears the map; it is only added to and updated. Every access locks the map, so calls from
 * different threads do not interleave.
 */
package com.ralsarex.mobile72.studywithme.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The session cookie of the picture code, shared by the login, register and SMS-code requests
 * that follow it.
 */
public class CookieUtils {

    /**
     * A LinkedHashMap keeps first-insertion order, so the header lists cookies in the order they
     * first arrived, and a replaced value keeps its place. Only names and values are kept; domain,
     * path and expiry are dropped.
     */
    private static final Map<String, String> shareCookies = new LinkedHashMap<String, String>();

    /**
     * Keeps the client's cookies as the shared cookie; a cookie of the same name is replaced.
     */
    public static void setShareCookie(HttpClient httpClient) {
        List<Cookie> cookies = cookiesOf(httpClient);
        // A client without a readable cookie store leaves the shared cookies unchanged.
        if (cookies == null) {
            return;
        }
        synchronized (shareCookies) {
            for (Cookie cookie : cookies) {
                shareCookies.put(cookie.getName(), cookie.getValue());
            }
        }
    }

    /**
     * The shared cookie as a Cookie header value, "n=v; n2=v2", or "" when there is none.
     */
    public static String getShareCookie() {
        StringBuilder sb = new StringBuilder();
        synchronized (shareCookies) {
            for (Map.Entry<String, String> entry : shareCookies.entrySet()) {
                // The separator goes only before the second and later pairs: entries sid=a and
                // lang=zh give "sid=a; lang=zh".
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * The client's own cookies as a Cookie header value, "n=v; n2=v2", or "" when it has none.
     */
    public static String getCookieFromHttpClient(HttpClient httpClient) {
        StringBuilder sb = new StringBuilder();
        List<Cookie> cookies = cookiesOf(httpClient);
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return sb.toString();
    }

    private static List<Cookie> cookiesOf(HttpClient httpClient) {
        // getCookieStore is declared on AbstractHttpClient, not on the HttpClient interface, which
        // is why the cast is needed. Any other client reads as having no cookies.
        if (httpClient instanceof AbstractHttpClient) {
            return ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
        }
        return null;
    }
}
