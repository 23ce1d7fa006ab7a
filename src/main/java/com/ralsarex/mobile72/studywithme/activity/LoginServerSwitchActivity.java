/*
 * Lets the user pick one of four login servers and returns the pick to the caller. The confirm
 * button checks the radio buttons in a fixed order: rb95, rb32, rb96, rb57. The first checked
 * button decides the string code put in the result Intent under CHOOSE_LOGIN_SERVER_RESULT.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;

/**
 * 服务器切换界面
 */
public class LoginServerSwitchActivity extends BaseActivity {
	private RadioButton rb95, rb32, rb96, rb57;
	private Button confirmBtn;
	/**
	 * Public so the caller that started this activity for a result can read the chosen code with
	 * the same key.
	 */
	public static final String CHOOSE_LOGIN_SERVER_RESULT = "choose_Login_server_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_server_switch);
		setTitle("服务器切换");
		rb95 = (RadioButton) findViewById(R.id.rb_95);
		rb32 = (RadioButton) findViewById(R.id.rb_32);
		rb96 = (RadioButton) findViewById(R.id.rb_96);
		rb57 = (RadioButton) findViewById(R.id.rb_57);

		confirmBtn = (Button) findViewById(R.id.btn_confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// If rb32 is checked, the caller gets RESULT_OK with the extra "32" and this
				// screen closes. If nothing is checked, a toast asks for a choice, no result is
				// set and the screen stays open.
				if (rb95.isChecked()) {
					intent.putExtra(CHOOSE_LOGIN_SERVER_RESULT, "95");
					setResult(RESULT_OK, intent);
					finish();
				} else if (rb32.isChecked()) {
					intent.putExtra(CHOOSE_LOGIN_SERVER_RESULT, "32");
					setResult(RESULT_OK, intent);
					finish();
				} else if (rb96.isChecked()) {
					intent.putExtra(CHOOSE_LOGIN_SERVER_RESULT, "96");
					setResult(RESULT_OK, intent);
					finish();
				} else if (rb57.isChecked()) {
					intent.putExtra(CHOOSE_LOGIN_SERVER_RESULT, "57");
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(LoginServerSwitchActivity.this,
							"请选择要登录的服务器！", Toast.LENGTH_SHORT).show();
					
				}
			}
		});
	}
}
