/*
 * Defines the client network states, each constant carrying an int code from -1 to 4.
 */
package com.ralsarex.mobile72.studywithme.socket;

public class Transport {

	public enum NetStatus {// 客户端网络状态
		NS_BAD(-1),
		NS_OK(0), //工作状态
		NS_TRYING(1), // 重连中...
		NS_BROKEN(2), // 断开状态
		NS_SERVER_INVALID(3), // 服务器无效状态
		NS_SERVER_OK(4);// 服务器连接成功状态
		
		private int value;
		
		private NetStatus(int value){
			this.value = value;
		}
		
	}

}
