/*
 * Provides a base chat screen with a message box, a text/voice toggle, a tools grid (faces,
 * camera, album) and a face panel. initView binds the views and wires their listeners; the buttons
 * and the back key switch which row or panel is visible, and only one bottom panel is open at a
 * time. Face codes typed or picked are turned into images by FaceUtils.replaceFace through a
 * TextWatcher. A ResizeLayout callback records the screen height and treats a drop in height as
 * the keyboard opening, which then closes both panels through resizeHandler.
 */
package com.ralsarex.mobile72.studywithme.im;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.MoblieUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.FaceListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.FacePanelView;
import com.ralsarex.ui.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatEditAcvitity extends BaseActivity {

	/**
	 * Request codes passed to UIUtilities.showChoosePhotoDialog from the tools grid. They are
	 * protected, so subclasses can match them when a result comes back.
	 */
	protected static final int REQ_TAKE_PHOTO = 2;
	protected static final int REQ_LOCAL_ALBUM = 3;
	protected static final int REQ_EDIT_PHOTO = 4;

	private LinearLayout chat_shuru;
	private LinearLayout chat_yuyin;
	private LinearLayout toolsPanel;

	private View face_panel;
	private ImageButton mChoose_voice;

	private GridView tools_more;
	private ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
	protected EditText mMessageEdit;

	/**
	 * Set from the first resize and refreshed only during the 200 ms window while isDisposed is
	 * true. After that it is the baseline that later heights are compared against.
	 */
	private int screenHeight;// 界面初始高度
	private boolean isDisposed;
	private View mChoosePhotoView;

	/**
	 * Must run after the layout holding these ids is set, because every findViewById result here
	 * is used without a null check.
	 */
	protected void initView() {
		((ResizeLayout) findViewById(R.id.chat_view))
				.setOnResizeListener(onResizeListener);
		FaceUtils.install(this, new FacePanelView.OnFaceClickListener() {

			@Override
			public void onFaceClick(FaceListAdapter.Face type) {
				insertFace(type);
			}
		});
		chat_shuru = (LinearLayout) findViewById(R.id.chat_shuru);
		chat_yuyin = (LinearLayout) findViewById(R.id.chat_yuyin);

		toolsPanel = (LinearLayout) findViewById(R.id.tools_panel);
		face_panel = findViewById(R.id.face_panel);
		tools_more = (GridView) findViewById(R.id.tools);
		tools_more.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 背景设置透明，否则会成灰色。

		// The adapter reads this same imagelist object, so the three entries that initFunctionBar
		// adds at the end of initView become the grid's items.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagelist,
				R.layout.tools_panel_item, new String[] { "image", "txt" },
				new int[] { R.id.more_image, R.id.more_txt });
		tools_more.setAdapter(simpleAdapter);
		tools_more.setOnItemClickListener(new ItemClickListener());

		mMessageEdit = (EditText) findViewById(R.id.input_message);
		// 输入框点击事件，输入框获取焦点后，隐藏底部栏
		mMessageEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toolsPanel.getVisibility() == View.VISIBLE) {
					toolsPanel.setVisibility(View.GONE);
				}
				if (face_panel.getVisibility() == View.VISIBLE) {
					face_panel.setVisibility(View.GONE);
				}
			}
		});
		mMessageEdit.addTextChangedListener(mTextWatcher);

		mChoose_voice = (ImageButton) findViewById(R.id.choose_voice);
		mChoose_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text row is hidden only in voice mode, so this branch returns to text input.
				// The other branch switches to voice mode.
				if (chat_shuru.getVisibility() == View.GONE) {
					chat_shuru.setVisibility(View.VISIBLE);
					chat_yuyin.setVisibility(View.GONE);
					mChoose_voice.setBackgroundResource(R.drawable.ic_voice);
				} else {
					// Voice mode needs external storage. Without it a toast is shown and nothing
					// changes.
					if (!MoblieUtils.isSdPresent()) {
						UIUtilities.showToast(ChatEditAcvitity.this,
								R.string.sd_card_unavaiable);
						return;
					}
					hideKeyboard(mMessageEdit.getWindowToken());
					chat_shuru.setVisibility(View.GONE);
					chat_yuyin.setVisibility(View.VISIBLE);
					mChoose_voice.setBackgroundResource(R.drawable.ic_menu);
					if (toolsPanel.getVisibility() == View.VISIBLE) {
						toolsPanel.setVisibility(View.GONE);
					}
					if (face_panel.getVisibility() == View.VISIBLE) {
						face_panel.setVisibility(View.GONE);
					}
				}
			}
		});

		mChoosePhotoView = findViewById(R.id.choose_photo_image);
		mChoosePhotoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the tools panel also forces text mode and hides the keyboard, so the
				// panel is not covered. Whichever branch runs, the face panel is then closed.
				if (toolsPanel.getVisibility() == View.GONE) {
					toolsPanel.setVisibility(View.VISIBLE);
					if (chat_shuru.getVisibility() == View.GONE) {
						chat_shuru.setVisibility(View.VISIBLE);
						chat_yuyin.setVisibility(View.GONE);
						mChoose_voice
								.setBackgroundResource(R.drawable.ic_voice);
					}
					hideKeyboard(mMessageEdit.getWindowToken());
				} else {
					toolsPanel.setVisibility(View.GONE);
				}
				if (face_panel.getVisibility() == View.VISIBLE) {
					face_panel.setVisibility(View.GONE);
				}
			}
		});
		initFunctionBar();
	}

	private void initFunctionBar() {
		// Insert order sets each item's grid position, and onItemClick switches on that position:
		// 0 face, 1 camera, 2 album. Reordering or adding items here means updating that switch
		// too.
		HashMap<String, Object> item_face = new HashMap<String, Object>();
		item_face.put("image", R.drawable.face_more_cut);
		item_face.put("txt", "表情");
		imagelist.add(item_face);

		HashMap<String, Object> item_pz = new HashMap<String, Object>();
		item_pz.put("image", R.drawable.camera_more_cut);
		item_pz.put("txt", "拍照");
		imagelist.add(item_pz);

		HashMap<String, Object> item_chooseImg = new HashMap<String, Object>();
		item_chooseImg.put("image", R.drawable.pic_more_cut);
		item_chooseImg.put("txt", "图片");
		imagelist.add(item_chooseImg);

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, // The AdapterView where
														// the click happened.
				View view, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter.
				long id // The row id of the item that was clicked.
		) {
			switch (position) {
			case 0:
				// Opening the face panel closes the tools panel, which holds the grid that was
				// just tapped.
				if (face_panel.getVisibility() == View.VISIBLE) {
					face_panel.setVisibility(View.GONE);
				} else {
					face_panel.setVisibility(View.VISIBLE);
					toolsPanel.setVisibility(View.GONE);
				}
				break;
			case 1:
				UIUtilities.showChoosePhotoDialog(ChatEditAcvitity.this,
						REQ_TAKE_PHOTO);
				break;
			case 2:
				UIUtilities.showChoosePhotoDialog(ChatEditAcvitity.this,
						REQ_LOCAL_ALBUM);
				break;
			}
		}
	}

	private void insertFace(FaceListAdapter.Face face) {
		// Inserts the face code already converted into its image span, at the cursor.
		insertText(mMessageEdit, FaceUtils.replaceFace(this, face.text));
	}

	/**
	 * 获得焦点位置
	 * 
	 * @param mEditText
	 */
	private int getEditTextCursorIndex(EditText mEditText) {
		return mEditText.getSelectionStart();
	}

	/**
	 * 表情输入事件
	 * 
	 * @param mEditText
	 * @param mText
	 */
	private void insertText(EditText mEditText, SpannableString mText) {
		// Inserts at the selection start, so when text is selected the insert goes before it and
		// the selected text is kept.
		mEditText.getText().insert(getEditTextCursorIndex(mEditText), mText);
	}

	/**
	 * Written in beforeTextChanged and read in afterTextChanged. Calling setText there resets the
	 * cursor, so this is where the cursor is put back.
	 */
	private int p;// 用于存储光标位置，防止插入消失

	private TextWatcher mTextWatcher = new TextWatcher() {
		String s_temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Saves the text and cursor before each edit so that afterTextChanged can tell whether
			// the characters actually changed.
			s_temp = s.toString();
			p = getEditTextCursorIndex(mMessageEdit);
		}

		@Override
		public void afterTextChanged(Editable s) {
			LogUtils.d("光标位置：" + p);
			// Unchanged characters, such as when only spans were replaced, skip the re-render and
			// just restore the cursor. That branch is also what ends the re-entry caused by
			// setText below.
			if (s_temp.toString().equals(s.toString())) {
				mMessageEdit.setSelection(p);
			} else {
				LogUtils.d("-----------------------" + p);
				// Re-renders the whole text so that typed face codes become images. setText fires
				// this watcher again, and the recursion stops only once the before and after
				// strings match.
				mMessageEdit.setText(FaceUtils.replaceFace(
						ChatEditAcvitity.this, s.toString()));
				mMessageEdit.setSelection(p);
			}
		}
	};

	private Handler resizeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 comes from a resize that shrank the screen (keyboard shown) and closes
			// both panels. Message 3 ends the 200 ms window in which screenHeight follows new
			// heights.
			switch (msg.what) {
			case 2:
				if (toolsPanel.getVisibility() == View.VISIBLE) {
					toolsPanel.setVisibility(View.GONE);
				}
				if (face_panel.getVisibility() == View.VISIBLE) {
					face_panel.setVisibility(View.GONE);
				}
				break;
			case 3:
				isDisposed = false;
				break;
			}
			super.handleMessage(msg);
		}
	};

	private ResizeLayout.OnResizeListener onResizeListener = new ResizeLayout.OnResizeListener() {
		@Override
		public void OnResize(int w, int h, int ow, int oh) {
			LogUtils.e("newHeight = " + h + "oldHeight = " + oh);
			// An old height of 0 marks the first layout. During the next 200 ms, later resizes
			// also reset the baseline, so height changes while the layout settles are not taken
			// for the keyboard.
			if (oh == 0) { // 初始化界面时记录屏幕高度
				isDisposed = true;
				screenHeight = h;
				resizeHandler.sendEmptyMessageDelayed(3, 200);
			} else if (isDisposed) {
				screenHeight = h;
			}
			int newHeight = h;
			// Example: with a baseline of 1800, a new height of 1100 means the keyboard has
			// opened, so message 2 is sent and the panels close.
			if (newHeight < screenHeight) {
				// "键盘弹起后，屏幕高度变化"
				resizeHandler.sendEmptyMessage(2);
			} else if (newHeight >= screenHeight) {// 键盘收起
				resizeHandler.sendEmptyMessage(1);
			}

		}
	};
	

	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键
		// If either panel is open, Back closes both and the event is consumed. Only when both are
		// closed does Back get the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (toolsPanel.getVisibility() == View.VISIBLE
					|| face_panel.getVisibility() == View.VISIBLE) {
				toolsPanel.setVisibility(View.GONE);
				face_panel.setVisibility(View.GONE);
			
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
