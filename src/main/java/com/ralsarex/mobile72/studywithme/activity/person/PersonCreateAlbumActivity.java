/*
 * Creates a photo album from a name and a description typed by the user. The title-bar button
 * reads both fields trimmed, and only when the name is not empty posts them with the current
 * user's id to the album-creation endpoint. A response with ret equal to 1 clears the fields and
 * finishes the screen with RESULT_OK. Other replies and network errors go to StatusUtils. Two text
 * watchers show a warning toast when the name reaches 10 characters or the description reaches
 * 200.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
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

/**
 * 新建相册界面
 */
public class PersonCreateAlbumActivity extends BaseActivity {

	public static final String KEY_CLASS_ID = "key_classid";

	private EditText input_album_name;
	private EditText input_album_desc;
	private final String TAG= "PersonCreateAlbumActivity" ;
	private Account mAccount;

	/**
	 * Builds the Intent that launches this screen, carrying the class id under KEY_CLASS_ID.
	 */
	public static Intent getIntent(Context context, long classid) {
		Intent intent = new Intent(context, PersonCreateAlbumActivity.class);
		intent.putExtra(KEY_CLASS_ID, classid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_create_album);
		input_album_name = (EditText) findViewById(R.id.album_name);
		input_album_name.addTextChangedListener(mContentTextWatcher);
		input_album_desc = (EditText) findViewById(R.id.album_description);
		input_album_desc.addTextChangedListener(mDescTextWatcher);
		// Read once here; createAlbum uses its user id for every request sent from this screen.
		mAccount=getCurAccount();
		setTitle("创建相册");
		setTitleRight(R.drawable.album_sure_bg, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createAlbum();
			}
		});
	}

	private void createAlbum() {
		// Because of the trim, a name made only of spaces counts as empty and is rejected, and the
		// field is then cleared of those spaces.
		String albumName = input_album_name.getText().toString().trim();
		String albumDesc = input_album_desc.getText().toString().trim();
		if(TextUtils.isEmpty(albumName)){
			UIUtilities.showToast(this,"请输入相册名称");
			input_album_name.setText("");
		}else{
			ProgressDialogUtils.showProgressDialog("相册创建中", this, false);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(Consts.CMD_KEY, Consts.CMD_CREATEALBUM);
			params.put("user_id", String.valueOf(mAccount.getUserId()));
			params.put("album_name", albumName);
			// album_desc is always sent, and a blank description goes as an empty string.
			if(TextUtils.isEmpty(albumDesc))
				params.put("album_desc", "");
			else
				params.put("album_desc", albumDesc);
			WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
					+ Consts.SERVER_Personal_CreateAlbum, Method.POST, params, true,
					new Response.Listener<JSONObject>() {
		
						@Override
						public void onResponse(JSONObject response) {
							ProgressDialogUtils.dismissProgressBar();
							LogUtils.d("response=" + response);
							// This endpoint reports success with ret 1, while the add-friend
							// request checks for 0; any other value here goes to StatusUtils.
							if(response.optInt("ret") == 1){
								UIUtilities.showToast(PersonCreateAlbumActivity.this, "创建成功");
								input_album_name.setText("");
								input_album_desc.setText("");
								// A caller that started this screen with startActivityForResult
								// receives RESULT_OK only after an album was created.
								setResult(RESULT_OK);
								finish();
							}else{
								StatusUtils.handleStatus(response, PersonCreateAlbumActivity.this);
							}
		
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleError(error, PersonCreateAlbumActivity.this);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
		}
	}

	private TextWatcher mContentTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Warns only when the length is exactly 10, for example on typing the tenth character;
			// at 9 or 11 characters nothing is shown, and the watcher does not change the text.
			if (s.toString().length() == 10) {
				Toast.makeText(PersonCreateAlbumActivity.this,
						"名字字数最多为10，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}

		public void afterTextChanged(Editable s) {

		}
	};

	private TextWatcher mDescTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Same rule as the name watcher, but at 200: pasting text that jumps the length from
			// 150 to 250 characters shows no warning.
			if (s.toString().length() == 200) {
				Toast.makeText(PersonCreateAlbumActivity.this,
						"描述字数最多为200，不能再输入了！", Toast.LENGTH_SHORT).show();
			}
		}

		public void afterTextChanged(Editable s) {
		}
	};

}
