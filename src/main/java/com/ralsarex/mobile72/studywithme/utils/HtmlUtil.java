/*
 * Static helpers for text that arrives as HTML or UBB markup. The clear and del methods strip HTML
 * tags or [quote] blocks and optionally truncate. UbbDecode and WebUbbDecode rewrite UBB tags into
 * HTML by running the two replace overloads with the template strings, where each $n in a template
 * refers to a capture group of the pattern those overloads build.
 */
package com.ralsarex.mobile72.studywithme.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {
	/***
	 * 从网络端获取的Data，来自于Html，故需要对这些数据进行处理
	 * 详细如下
	 */

	/**
	 * 去除HTML字符串中的Html标签
	 * 
	 * @param matcherString
	 *            传递进来的字符串
	 * @param much
	 *            要截取的长度
	 * @return 处理后的样式
	 */
	public static String clearHtmlTag(String matcherString, int much)
	{
		try
		{
			// Each matched tag is removed from the whole string with String.replace, so repeated
			// tags vanish at once. Truncation to much happens only when much is non-zero, and an
			// exception returns the string as processed so far.
			Pattern p = Pattern.compile("<([^>]*)>", Pattern.DOTALL);
			Matcher m = p.matcher(matcherString);
			while (m.find())
			{
				for (int i = 1; i <= m.groupCount(); ++i)
				{
					matcherString = matcherString.replace(m.group(),
							"");
				}
			}
			// 如果传过来的不为0，就截取一部分
			if (much != 0 && matcherString.length() > much)
			{
				return matcherString.substring(0, much);
			}
		}
		catch (Exception e)
		{
		}
		return matcherString;
	}

	/**
	 * 删除Html标签
	 * 
	 * @param html
	 *            传递的HTML语句
	 * @return
	 */
	public static String delHtmlTag(String html)
	{
		int nIndex = 0, nLast = 0;
		// "<br/>" becomes a carriage return and each tab becomes four spaces before the tags are
		// removed.
		html = html.replaceAll("<br/>", "\r");
		html = html.replaceAll("	", "    ");
		while (true)
		{
			// Each pass removes everything from the first '<' through the next '>', so "a<b>c"
			// becomes "ac". An unclosed '<' drops the rest of the string.
			nIndex = html.indexOf("<", 0);
			nLast = html.indexOf(">", nIndex);
			if (nIndex == -1)
			{
				break;
			}
			if (nLast == -1)
			{
				nLast = html.length();
			}
			else
			{
				nLast = nLast + 1;
			}
			html = html.substring(0, nIndex)
					+ html.substring(nLast, html.length());
		}
		return html;
	}

	/**
	 * 清除HTML字符串中的引用标签
	 * 
	 * @param html
	 * @return
	 */
	public static int clearQuoteTag(String html)
	{
		int nIndex = 0, nLast = 0, nEnd = 0, nSid = 0;
		// The search ignores case. "[quote]12[/quote]" returns 12, and a missing tag or
		// non-numeric content returns 0.
		nIndex = html.toLowerCase().indexOf("[quote]", 0);
		nEnd = html.toLowerCase().indexOf("[/quote]", nIndex);
		if (nIndex != -1 && nEnd != -1)
		{
			// 7 is the length of "[quote]", so the substring starts just after the opening tag.
			nIndex = nIndex + 7;
			try
			{
				nLast = Integer.valueOf(html.substring(nIndex, nEnd));
			}
			catch (Exception e)
			{
				nLast = 0;
			}
			nSid = nLast;
		}
		return nSid;

	}

	/**
	 * 删除HTML中的引用标签
	 * 
	 * @param html
	 *            传递进来的html
	 * @param cutLen
	 *            截取的长度
	 * @return 返回处理的string
	 */
	public static String delQuoteTag(String html, int cutLen)
	{
		int nIndex = 0, nEnd = 0, nIndexSize = 0, nSize = 7;
		try
		{
			while (true)
			{
				nSize = 7;
				// Unlike clearQuoteTag, this search is case-sensitive. It always restarts from
				// index 0 because nIndexSize is never changed.
				nIndex = html.indexOf("[quote]", nIndexSize);
				nEnd = html.indexOf("[/quote]", nIndex);
				if (nIndex == -1)
				{
					break;
				}
				if (nEnd == -1)
				{
					nEnd = html.length();
				}
				else
				{
					nEnd = nEnd + 1;
				}
				// nEnd + 1 + 7 is the index just past "[/quote]", which is 8 characters long, so
				// the whole quoted block including both tags is cut out.
				html = html.substring(0, nIndex)
						+ html.substring(nEnd + nSize, html.length());
			}
			// Truncation, carriage-return to "<br/>" conversion and tab expansion run only after
			// every quote block is gone. An exception skips them and returns html as far as it was
			// processed.
			if (cutLen != 0 && html.length() > cutLen)
			{
				html = html.substring(0, cutLen);
			}
			html = html.replaceAll("\r", "<br/>");
			html = html.replaceAll("	", "    ");
		}
		catch (Exception e)
		{
		}
		return html;
	}

	/**
	 * Used with replace(text, "img", IMG), where group 1 is the opening tag, $2 the body and group
	 * 3 the closing tag.
	 */
	private static String IMG = "<img src='$2'/>";
	/**
	 * With the pattern "img=(.+?),(.+?)", group 1 is the whole opening tag, $2 and $3 are the two
	 * values inside it, and $4 is the body.
	 */
	private static String IMG1 = "<img src='$4' width=\"$2\" height=\"$3\"/>";
	private static String UPLOAD = "<img src='$3' width=/>";
	private static String FLASH = "<object classid='clsid:D27CDB6E-AE6D-11cf-96B8-444553540000' codebase='http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,29,0'"
			+ "width='480' height='150'>"
			+ "<param name='movie' value='$2' />"
			+ "<param name='quality' value=''high' />"
			+ "<embed src='$2' quality='high' pluginspage='http://www.macromedia.com/go/getflashplayer' type='application/x-shockwave-flash' width='760' height='150'></embed>"
			+ "</object>";
	private static String MP = "<object align='middle' classid='clsid:22d6f312-b0f6-11d0-94ab-0080c74c7e95' class='object' id='mediaplayer' width='300' height='50' >"
			+ "<param name='showstatusbar' value='-1'>"
			+ "<param name='loop' value='true'>"
			+ "<param name='filename' value='$5'>"
			+ "<embed type='application/x-oleobject' codebase='http://activex.microsoft.com/activex/controls/mplayer/en/nsmp2inf.cab#version=5,1,52,701' flename='mp' src='$5'  width='300' height='50'>"
			+ "</embed>" + "</object>";
	private static String RM = "<object id='MediaPlayer' style='VISIBILITY: visible' codebase='http://activex.microsoft.com/activex/controls/mplayer/en/nsmp2inf.cab#Version=5,1,52,701standby=Loading' type='application/x-oleobject' width='350' height='260' classid='CLSID:22D6F312-B0F6-11D0-94AB-0080C74C7E95' viewastext>"
			+ "<param name='Filename' value='$2' />"
			+ "<param name='AutoStart' value='1 />"
			+ "</object>";
	private static String WMV = "<object align='middle' classid='clsid:22d6f312-b0f6-11d0-94ab-0080c74c7e95' class='object' id='mediaplayer' width='300' height='200' >"
			+ "<param name='showstatusbar' value='-1'>"
			+ "<param name='filename' value='$2'>"
			+ "<embed type='application/x-oleobject' codebase='http://activex.microsoft.com/activex/controls/mplayer/en/nsmp2inf.cab#version=5,1,52,701' flename='mp' src='$2'  width='300' height='200'>"
			+ "</embed>" + "</object>";
	/**
	 * With "qq=(.+?)", $2 is the value in the opening tag and $3 is the body.
	 */
	private static String QQ = "<a target='new' href='tencent://message/?uin=$3&Site=http://bbs.example&Menu=yes'><img border='0' src='http://wpa.qq.com/pa?p=1:$3:$2' alt='点击这里给我发消息'></a>";

	/**
	 * 带解码的解析Ubb
	 * 
	 * @param text
	 * @return
	 */
	public static String UbbDecode(String text)
	{
		// Plain [img] tags are converted first. Tags carrying "=" values do not match that pattern
		// and are handled by the later calls.
		String stext = replace(text, "img", IMG);
		stext = replace(stext, "img=(.+?),(.+?)", "img", IMG1);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM");
		java.util.Date now = new java.util.Date();
		String date = fmt.format(now);

		// $2, $3 and $4 are the three values in the opening tag, and $5 is the body. The folder
		// name is the current year-month, so the link points to the month in which decoding runs,
		// not the month of upload.
		stext = replace(stext, "localimg=(.+?),(.+?),(.+?)", "localimg",
				"<img src='UploadFile/" + date + "/$5.$4' width=\"$2\" height=\"$3\"/>");
		stext = replace(stext, "flash", FLASH);
		stext = replace(stext, "rm", RM);
		stext = replace(stext, "wmv", WMV);
		return replace(stext, "qq=(.+?)", "qq", QQ);

	}

	/**
	 * 带解码的解析Ubb
	 * 
	 * @param text
	 * @return
	 */
	public static String WebUbbDecode(String text)
	{
		text = replace(text, "upload=(.+?)", "upload", UPLOAD);

		// With three values in the opening tag, the body is $5, which the MP template uses as the
		// file name.
		return replace(text, "mp=(.+?),(.+?),(.+?)", "mp", MP);

	}

	/**
	 * 带关闭标签的替换，默认在[]内找替换
	 * 
	 * @param text
	 * @param reg
	 * @param replaceStr
	 * @return
	 */
	public static String replace(String text, String reg, String replaceStr)
	{
		// reg is inserted into the pattern unescaped, so callers can put capture groups in it;
		// each one shifts the body's group number up. The search ignores case and DOTALL lets a
		// body span lines. Every match is replaced through Matcher.replaceAll, so '$' and '\' in
		// replaceStr act as group references and escapes.
		Pattern p = Pattern.compile("(\\[" + reg + "\\])(.*?[^\\[]*)" + "(\\[/"
				+ reg + "\\])", Pattern.MULTILINE | Pattern.DOTALL
				| Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		return m.replaceAll(replaceStr);
	}

	/**
	 * 带关闭标签的替换，默认在[]内找替换
	 * 
	 * @param text
	 * @param reg
	 * @param replaceStr
	 * @return
	 */
	public static String replace(String text, String reg, String regEnd,
			String replaceStr)
	{

		// Same as the three-argument form, but the closing tag uses regEnd. This lets an opening
		// pattern with values, such as "img=(.+?),(.+?)", close with the plain "[/img]".
		Pattern p = Pattern.compile("(\\[" + reg + "\\])(.*?[^\\[]*)"
				+ "(\\[/" + regEnd + "\\])", Pattern.MULTILINE | Pattern.DOTALL
				| Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);
		return m.replaceAll(replaceStr);
	}
}
