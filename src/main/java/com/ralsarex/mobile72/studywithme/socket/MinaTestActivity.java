/*
 * Test screen that wires four buttons to the socket client: connect obtains the shared MinaClient
 * and starts a connection, disconnect closes it, send writes one hand-built header, and the last
 * button builds a sample request locally. The buttons share the minaClient field, so send depends
 * on connect having been pressed first.
 */
package com.ralsarex.mobile72.studywithme.socket;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.protobuf.IMProtoBuf;
import com.ralsarex.mobile72.studywithme.socket.bean.ReqBean;

public class MinaTestActivity extends Activity {
	private static final String TAG = "MainActivity";

	/**
	 * Assigned only by the connect button; null until then, which is why disconnect checks it
	 * before use.
	 */
	MinaClient minaClient;
	/** 连接按钮 */
	private Button btnConnect;
	private Button btnDisConnect;
	private Button btnSend;

	private Button btnPBTest;

	private EditText edInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		btnConnect = (Button) findViewById(R.id.btnConnect);
		btnDisConnect = (Button) findViewById(R.id.btnDisConnect);

		btnSend = (Button) findViewById(R.id.btnSend);
		edInput = (EditText) findViewById(R.id.edInput);
		btnPBTest = (Button) findViewById(R.id.btnPbTest);

		btnConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minaClient = MinaClient.getInstance();
				// Host and port are set before startConnect, so the connection uses these values.
				minaClient.setServerIP("203.0.113.10", 9087);
				minaClient.startConnect();

				LogUtils.d("start init....");

				// init init request
				ReqBean req = new ReqBean();
				// The request and presence builder below are only populated and logged here; the
				// packet framing for them is done in MsgUtil.
				req.setType(IMProtoBuf.Message.TYPE.CONNECTION);
				req.setSubType(IMProtoBuf.Message.SUB_TYPE.CONNECTION_INITIAL);
				req.setId("df1bbaeab4ba4936827bb5e39f7a1976");
				req.setFrom(1);

				IMProtoBuf.Presence.Builder pres = IMProtoBuf.Presence.newBuilder();
				pres.setPresence(IMProtoBuf.Presence.TYPE.ONLINE);
				pres.setUserid(1);
				pres.setDeviceType(IMProtoBuf.Presence.DEVICE_TYPE.ANDROID);

				LogUtils.d("generate initMsg over");
			}
		});

		btnDisConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (minaClient != null) {
					minaClient.disConnect();
				}
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgPack msg = new MsgPack();
				// setPackLen adds the 10-byte header length, so passing 10 stores 20 in header
				// bytes 4-5.
				msg.setPackLen((short)10);
				msg.setBussID((short) 24832);

				// getMsgPack returns only the 10-byte header array, so no payload is sent.
				minaClient.sendMsg(msg.getMsgPack());
			}
		});
		btnPBTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				protobufTest();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Builds the same kind of initial connection request as the connect button, with different id
	 * and sender, without touching the network.
	 */
	private void protobufTest() {
		ReqBean req = new ReqBean();
		req.setType(IMProtoBuf.Message.TYPE.CONNECTION);
		req.setSubType(IMProtoBuf.Message.SUB_TYPE.CONNECTION_INITIAL);
		req.setId("ss");
		req.setFrom(11);

		IMProtoBuf.Presence.Builder pres = IMProtoBuf.Presence.newBuilder();
		pres.setPresence(IMProtoBuf.Presence.TYPE.ONLINE);

		LogUtils.d("generate initMsg over");
	}

}
