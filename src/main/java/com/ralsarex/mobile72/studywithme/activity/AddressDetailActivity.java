/*
 * Shows the detail card of one address-book contact, which a caller passes in through the static
 * startActivity helper as a Serializable extra. initViews reads that contact back and fills in the
 * name, phone, sex, role, school and avatar. The dial and SMS buttons are enabled only when a
 * phone number exists, and each one hands the number to the system through an intent.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

/**
 * 通讯录里的联系人详细信息
 */

public class AddressDetailActivity extends BaseActivity {

	/**
	 * This key is private, so the only way to supply a contact is through startActivity, which
	 * stores it under this key for initViews to read.
	 */
	private static final String CONTACT_KEY = "CONTACT_KEY";
	private TextView nameTv;
	private TextView sexTv;
	private TextView userTypeTv;
	private TextView schoolTv;// 学校名字
	private TextView phoneTv;// 手机号码
	private TextView addrPhone;// 通话
	private TextView addrMessage;// 信息
	private ImageView avatarImg;// 头像

	/**
	 * The screen expects this extra. initViews reads the contact without a null check.
	 */
	public static void startActivity(Context context, ClazzWorkContact contact) {
		Intent intent = new Intent(context, AddressDetailActivity.class);
		intent.putExtra(CONTACT_KEY, contact);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_detail);
		nameTv = (TextView) findViewById(R.id.name);
		sexTv = (TextView) findViewById(R.id.sex);
		userTypeTv = (TextView) findViewById(R.id.user_type);
		schoolTv = (TextView) findViewById(R.id.school_name);
		phoneTv = (TextView) findViewById(R.id.phone_name);
		addrPhone = (TextView) findViewById(R.id.addr_phone);
		addrMessage = (TextView) findViewById(R.id.addr_message);
		avatarImg = (ImageView) findViewById(R.id.avatar_image);
		initViews();
	}

	private void initViews() {

		setTitle("详细资料");
		ClazzWorkContact contact = (ClazzWorkContact) getIntent()
				.getSerializableExtra(CONTACT_KEY);
		// The nickname is preferred, and the real name is used when the nickname is empty or null.
		String name = TextUtils.isEmpty(contact.getNickName()) ? contact
				.getRealName() : contact.getNickName();

		final String phoneNum = contact.getPhoneNum();
		nameTv.setText(name);
		// A missing number disables both action buttons, so the click handlers below only run when
		// phoneNum is not null.
		if (phoneNum != null) {
			phoneTv.setText(phoneNum);
			addrPhone.setEnabled(true);
			addrMessage.setEnabled(true);
		} else {
			phoneTv.setText("暂无手机号");
			addrPhone.setEnabled(false);
			addrMessage.setEnabled(false);
		}

		// 0 clears the text, 1 and 2 map to male and female, and any other value leaves whatever
		// text the layout already holds.
		switch (contact.getSex()) {
		case 0:
			sexTv.setText("");
			break;
		case 1:
			sexTv.setText("男");
			break;
		case 2:
			sexTv.setText("女");
			break;
		}
		// Roles 1 to 3 map to teacher, student and parent. Any other value also shows student.
		switch (contact.getRole()) {
		case 1:
			userTypeTv.setText("教师");
			break;
		case 2:
			userTypeTv.setText("学生");
			break;
		case 3:
			userTypeTv.setText("家长");
			break;
		default:
			userTypeTv.setText("学生");
			break;
		}

		addrPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + phoneNum);
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call. A device with no dialer ends up in the catch.
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				try {
					startActivity(it);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(AddressDetailActivity.this, "无法拨打电话",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		addrMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("smsto:" + phoneNum);
				// SENDTO with an "smsto:" URI opens a messaging app addressed to the number.
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					startActivity(it);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(AddressDetailActivity.this, "无法发送短信",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		schoolTv.setText(contact.getSchoolName());
		// The avatar URL is built from the user id alone, at middle size.
		ImageUtils.displayAvatar(
				AvatarUrlUtils.getMiddleAvatarUrl(contact.getUserid()),
				avatarImg);
	}

}
