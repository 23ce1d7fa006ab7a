/*
 * Groups the client and web variants of a multi-version app, one list of ClientAppData and one of
 * WebAppData; AppData keeps a list of these in appList. Both lists start null and are stored and
 * returned as the same references that were passed in.
 */
package com.ralsarex.mobile72.studywithme.data;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @ClassName: 多版本应用
 * @Description: 用于存放多版本应用
 *
 */
public class AppListData implements Serializable {
	private List<ClientAppData> clientAppDataList;
	private List<WebAppData> webAppDataList;
	
	public void setClientAppDataList(List<ClientAppData> list){
		this.clientAppDataList = list;
	}
	public void setWebAppDataList(List<WebAppData> list){
		this.webAppDataList = list;
	}
	
	public List<ClientAppData> getClientAppDataList(){
		return this.clientAppDataList;
	}
	public List<WebAppData> getWebAppDataList(){
		return this.webAppDataList;
	}
}
