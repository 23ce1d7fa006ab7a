/*
 * Lets the user type an album name and an optional description, then creates an album for the
 * class whose id arrives in the intent. getIntent builds the launching intent, and onCreate wires
 * two length-warning text watchers plus a title-bar button that calls createAlbum. createAlbum
 * checks the name, shows a progress dialog and queues a POST request under TAG. On success the
 * activity clears the inputs and closes with RESULT_OK; otherwise the response or the error goes
 * to StatusUtils and the screen stays open.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.util.HashMap;

import org.json.JSONObject;

public class ClassAlbumActivity extends BaseActivity {

	private final String TAG = "ClassAlbumActivity";
	public static final String KEY_CLASS_ID = "key_classid";

	private Account mAccount;

	/**
	 * Read from KEY_CLASS_ID; a missing extra gives 0, which is still sent as "0".
	 */
	private long mClassId;
	private EditText input_album_name, input_album_desc;

	/**
	 * This is a static overload taking arguments, so the no-argument getIntent() in onCreate still
	 * returns the intent that started this activity.
	 */
	public static Intent getIntent(Context context, long classid) {
		Intent intent = new Intent(context, ClassAlbumActivity.class);
		intent.putExtra(KEY_CLASS_ID, classid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_class_album);
		input_album_name = (EditText) findViewById(R.id.album_name);
		input_album_name.addTextChangedListener(mContentTextWatcher);
		input_album_desc = (EditText) findViewById(R.id.album_description);
		input_album_desc.addTextChangedListener(mDescTextWatcher);
		mAccount = getCurAccount();
		mClassId = getIntent().getLongExtra(KEY_CLASS_ID, 0);
		setTitle("创建相册");
		this.setTitleRight(R.drawable.album_sure_bg,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						createAlbum();
					}
				});
	}

	private void createAlbum() {
		// Both inputs are trimmed, so a name made only of spaces counts as empty and the field is
		// cleared.
		String albumName = input_album_name.getText().toString().trim();
		String albumDesc = input_album_desc.getText().toString().trim();
		if (TextUtils.isEmpty(albumName)) {
			UIUtilities.showToast(this, "请输入相册名称");
			input_album_name.setText("");
		} else {
			ProgressDialogUtils.showProgressDialog("相册创建中", this, true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(Consts.CMD_KEY, Consts.CMD_CREATEALBUM);
			params.put("album_name", albumName);
			// Either branch sends the key, so album_desc is always present, as "" when the
			// description is blank.
			if(TextUtils.isEmpty(albumDesc)){
				params.put("album_desc", "");
			}else{
				params.put("album_desc", albumDesc);
			}
			
			params.put("class_id", String.valueOf(mClassId));
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
					Consts.INTERFACE_SERVER + "/" + Consts.SERVER_CreateAlbum,
					Request.Method.POST, params, true,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// The dialog is dismissed on both the success path and the error path,
							// before the result is handled.
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d("班级空间--创建相册" + response);
							// ret must equal 1; optInt gives 0 when the field is absent, so such a
							// reply goes to handleStatus and the screen stays open.
							if (response.optInt("ret") == 1) {
								UIUtilities.showToast(ClassAlbumActivity.this,
										"创建成功");
								input_album_name.setText("");
								input_album_desc.setText("");
								setResult(RESULT_OK);
								finish();
							} else {
								StatusUtils.handleStatus(response,
										ClassAlbumActivity.this);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(error,
									ClassAlbumActivity.this);
						}
					});

			BaseApplication.getInstance().addToRequestQueue(mRequest,
					TAG);
		}
	}
	
	private TextWatcher mContentTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This only warns, when the text length is exactly 10: typing the tenth character
			// shows the toast, and an eleventh would not. The watcher itself does not cut the
			// text.
			if(s.toString().length() == 10){
				Toast.makeText(ClassAlbumActivity.this, "名字字数最多为10，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	private TextWatcher mDescTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Works the same way as the name watcher, but the warning fires when the description
			// length is exactly 200.
			if(s.toString().length() == 200){
				Toast.makeText(ClassAlbumActivity.this, "描述字数最多为200，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
