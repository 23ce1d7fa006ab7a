/*
 * Builds the HTML in one pass: the text between matches goes through escape, and each match is
 * written as an img tag whose src FaceImageGetter later resolves.
 */
package com.ralsarex.mobile72.studywithme.utils;

import java.util.regex.Matcher;

/**
 * Turns user text into HTML for Html.fromHtml with FaceImageGetter: the text is escaped, line
 * breaks become &lt;br&gt; and each face code ("[f001]") becomes &lt;img src="f001"&gt;.
 */
public class FaceNewUtils {

    public static String convertEmotion(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        Matcher matcher = FaceUtils.FACE_PATTERN.matcher(text);
        int last = 0;
        while (matcher.find()) {
            escape(text.substring(last, matcher.start()), html);
            // The group can only be "f" followed by two or three digits, so it needs no escaping
            // inside the attribute. For example, "a<b[f001]" gives a&lt;b<img src="f001"/>.
            html.append("<img src=\"").append(matcher.group(1)).append("\"/>");
            last = matcher.end();
        }
        // The text after the last match, or all of it when nothing matched, still has to be
        // escaped.
        escape(text.substring(last), html);
        return html.toString();
    }

    private static void escape(String text, StringBuilder out) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<':
                out.append("&lt;");
                break;
            case '>':
                out.append("&gt;");
                break;
            case '&':
                out.append("&amp;");
                break;
            case '"':
                out.append("&quot;");
                break;
            // Html.fromHtml collapses raw newlines like other whitespace, so they become br tags
            // to keep the line breaks; a '\r' passes through unchanged.
            case '\n':
                out.append("<br/>");
                break;
            default:
                out.append(c);
            }
        }
    }
}
