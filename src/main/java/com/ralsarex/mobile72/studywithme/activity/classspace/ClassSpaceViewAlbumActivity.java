/*
 * Shows the photos of one class album in a four-column pull-to-refresh grid and loads them from
 * the server page by page. A long press by the album's creator, or by an account of user type 1,
 * switches the grid into a choose mode, where taps check photos and the right title button
 * batch-deletes them. New photos come from the camera or the gallery, pass through a local bitmap
 * task and then through the upload screen, whose OK result triggers a reload. The field mode is
 * shared with the grid adapter through an overridden getCurrentMode, and every request is queued
 * under TAG so closing choose mode or destroying the screen can cancel them.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.person.PersonalImagePagerActivity;
import com.ralsarex.mobile72.studywithme.adapter.AlbumPicGridAdapter;
import com.ralsarex.mobile72.studywithme.adapter.AlbumPicGridAdapter.CurrentMode;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Account;
import com.ralsarex.mobile72.studywithme.data.Album;
import com.ralsarex.mobile72.studywithme.data.Image;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithList;
import com.ralsarex.ui.widget.PullToRefreshBase;
import com.ralsarex.ui.widget.PullToRefreshBase.Mode;
import com.ralsarex.ui.widget.PullToRefreshBase.OnRefreshListener2;
import com.ralsarex.ui.widget.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑模式:不支持网络更新
 * 浏览模式:支持网络更新  (目前是完全替换)
 */
public class ClassSpaceViewAlbumActivity extends BaseActivity {

	/**
	 * Extra keys written by getIntent and read back in onCreate.
	 */
	private static final String KEY_CLASS_ID = "key_class_id";
	private static final String KEY_USER_ID = "key_user_id";
	private static final String KEY_CLASS_NAME = "key_class_name";
	/**
	 * Tag for both the list and delete requests in the shared request queue, so
	 * cancelPendingRequests(TAG) drops every request this screen started.
	 */
	public final String TAG = "ClassSpaceViewAlbumActivity";
	private PullToRefreshGridView mList;
	private TextView mEmpty;
	/**
	 * True from the moment a list request is queued until its response or error arrives, or until
	 * choose mode is cancelled; long presses are ignored while it is set.
	 */
	private boolean listFetching = false;
	private Account mAccount;
	
	/**
	 * Read by the adapter on every bind. In BROWSE_MODE a tap opens the image pager, and in
	 * CHOOSE_MODE a tap toggles the photo's checked flag.
	 */
	private AlbumPicGridAdapter.CurrentMode mode = AlbumPicGridAdapter.CurrentMode.BROWSE_MODE;
	private List<Image> imageList;
	private AlbumPicGridAdapter mAdapter;
	private ImageView rightBtn,closeBtn,backBtn;
	private ProgressDialog progressDialog;
	private String mAlbumName;
	private long mAlbumId;
	private String mClassName;
	private long mClassId;
	private long mUserId;
	/**
	 * Compared with the current account's user id to decide whether a long press may enter delete
	 * mode.
	 */
	private long mCreaterId;
	private CommonDialogwithList choosePhotoDialog;
	private Album currentAlbum;
	
	public static Intent getIntent(Context context, long classId, Album photo, long userId,String className) {
		Intent intent = new Intent(context, ClassSpaceViewAlbumActivity.class);
		intent.putExtra(KEY_CLASS_ID, classId);
		intent.putExtra(KEY_USER_ID, userId);
		intent.putExtra(KEY_CLASS_NAME, className);
		// The album travels through the application object, not the intent. onCreate reads it back
		// and onDestroy clears it when the screen finishes. If it is null there, the album id stays
		// 0 and the title is null.
		BaseApplication.getInstance().setCurrentAlbum(photo);
		return intent;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera file name, so a camera result that arrives after the activity was
		// recreated can still rebuild the photo file in onActivityResult.
		if(savedInstanceState != null){
    		image_path = savedInstanceState.getString("ImageFilePath");
    	}
		setContentView(R.layout.activity_view_album);
		Bundle extras = getIntent().getExtras();

		// Without extras the screen finishes before any view is looked up or any request is sent.
		if (extras == null) {
			LogUtils.e("no extras");
			finish();
		} else {
			mAccount = getCurAccount();
			mClassName = extras.getString(KEY_CLASS_NAME);
			mClassId = extras.getLong(KEY_CLASS_ID);
			currentAlbum = BaseApplication.getInstance().getCurrentAlbum(); 
			if(currentAlbum!=null) {
				mAlbumId = currentAlbum.getId();
				mAlbumName = currentAlbum.getName();
				mCreaterId = currentAlbum.getCreater_id();
			}
			mUserId = extras.getLong(KEY_USER_ID);

			findViewById();
			initView();
			// Pull-down passes msgid 0 to reload and replace the list; pull-up passes the
			// adapter's minimum id to fetch the next page and append it.
			mList.setOnRefreshListener(new OnRefreshListener2<GridView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					getListFromNetwork(0);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					getListFromNetwork(mAdapter.getMinId());
				}
			});
			getListFromNetwork(0);
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putString("ImageFilePath", image_path);
    }

	private void findViewById() {
		rightBtn = (ImageView) findViewById(R.id.common_title_right);
		backBtn = (ImageView) findViewById(R.id.common_title_left);
		// This left title view acts as the close button of choose mode and is only made visible
		// while that mode is active.
		closeBtn = (ImageView) findViewById(R.id.common_title_left_txt);
		mList = (PullToRefreshGridView) findViewById(R.id.base_pull_grid);
		mEmpty = (TextView) findViewById(android.R.id.empty);
	}
	
	private void initView(){
		setTitle(mAlbumName);
		choosePhotoDialog = new CommonDialogwithList(this,getString(R.string.chat_hislist), getResources()
				.getStringArray(R.array.choose_photo),true);
		choosePhotoDialog.setItemLister(choosePhotoListener);
		closeBtn.setOnClickListener(cancelDeleteListener);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(rightBtnListener);
		rightBtn.setImageResource(R.drawable.title_add_btn);
		mEmpty.setText("无相片");
		
		GridView gridView = mList.getRefreshableView();
		// A colour of 0 is fully transparent, so pressed cells show no selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setNumColumns(4);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setGravity(Gravity.CENTER);
		int hGap = (int) getResources().getDimension(R.dimen.album_image_h_gap);
		int vGap = (int) getResources().getDimension(R.dimen.album_image_v_gap);
		gridView.setHorizontalSpacing(hGap);
		gridView.setVerticalSpacing(vGap);
		
		gridView.setOnItemClickListener(gridClickListener);
		gridView.setOnItemLongClickListener(gridLongClickListener);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		
		imageList = new ArrayList<Image>();
		// The anonymous subclass returns the activity's live mode, so switching mode only needs
		// notifyDataSetChanged to redraw cells in the new style.
		mAdapter = new AlbumPicGridAdapter(ClassSpaceViewAlbumActivity.this, imageList){

			@Override
			public CurrentMode getCurrentMode() {
				return ClassSpaceViewAlbumActivity.this.mode;
			}
			
		};
		
		mList.setAdapter(mAdapter);
	}
	
	/**
	 * Leaves choose mode. It cancels the queued requests, resets the dialog, refresh and fetching
	 * state, unchecks every photo, restores the back button and the add icon, and allows only
	 * pull-down. onBackPressed also calls it.
	 */
	private OnClickListener cancelDeleteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseApplication.getInstance().cancelPendingRequests(TAG);
			if (progressDialog != null)
				progressDialog.dismiss();
			mList.onRefreshComplete();
			rightBtn.setEnabled(true);
			listFetching = false;
			for(int i=0;i<imageList.size();i++){
				imageList.get(i).setChecked(false);
			}
			backBtn.setVisibility(View.VISIBLE);
			closeBtn.setVisibility(View.GONE);
			rightBtn.setImageResource(R.drawable.title_add_btn);
			mode = CurrentMode.BROWSE_MODE;
			// Pull-up stays off here even if the last page was full; it comes back only when a
			// later list response returns a full page.
			mList.setMode(Mode.PULL_FROM_START);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private OnItemClickListener choosePhotoListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Position 0 starts the camera and position 1 the gallery; any other position only
			// closes the dialog.
			switch (position) {
			case 0:
				startPhoto();
				break;
			case 1:
				startTakeGallery();
				break;
			default:
				break;
			}
			choosePhotoDialog.dismiss();
		}
	};
	
	/**
	 * 添加照片以及删除照片功能
	 */
	private OnClickListener rightBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// In browse mode the button opens the photo source dialog. In choose mode it collects
			// the checked photos and sends a delete request, or shows a toast when none is
			// checked.
			if (mode == CurrentMode.BROWSE_MODE) {
				choosePhotoDialog.show();
			} else if (mode == CurrentMode.CHOOSE_MODE) {
				List<Image> images = new ArrayList<Image>();
				for(int i=0;i<imageList.size();i++){
					if(imageList.get(i).isChecked()){
						images.add(imageList.get(i));
					}
				}
				if(images.size()!=0){
					deletePhoto(images);
				}
				else{
					UIUtilities.showToast(ClassSpaceViewAlbumActivity.this, "无选中图片！");
				}
			} 	
			
		}
	};
	
	private OnItemClickListener gridClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The cast to ArrayList holds because initView creates imageList as an ArrayList; the
			// pager gets the whole list plus the tapped position.
			if (mode == CurrentMode.CHOOSE_MODE) {
				Image image =imageList.get(position);
				image.setChecked(!image.isChecked());
				mAdapter.notifyDataSetChanged();
			}else {
				startActivity(PersonalImagePagerActivity.getIntent(ClassSpaceViewAlbumActivity.this,
						(ArrayList<Image>)imageList,mAlbumName,position,mClassId,mAlbumId,mCreaterId,mUserId,"class"));
			} 
			
		}
	}; 
	
	private OnItemLongClickListener gridLongClickListener = new OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {


			// Choose mode is entered only while browsing with no list load running, and only for
			// the album creator or a user type of 1. Returning true consumes the press, so no item
			// click follows it.
			if (mode == CurrentMode.BROWSE_MODE
					&& !listFetching) {
				Account currentAccout = BaseApplication.getInstance()
						.getCurrentAccount();
				boolean isMyAlbum = false;
				if (currentAccout.getUserId() == mCreaterId) {
					isMyAlbum = true;
				}
				int userType = currentAccout.getUserType();

				if (isMyAlbum || userType == 1) {
					backBtn.setVisibility(View.GONE);
					closeBtn.setVisibility(View.VISIBLE);
					rightBtn.setImageResource(R.drawable.title_delete);
					mode = CurrentMode.CHOOSE_MODE;
					
					// Refresh is disabled in choose mode, so the list cannot be replaced while the
					// user is checking photos.
					mList.setMode(Mode.DISABLED);
					mAdapter.notifyDataSetChanged();
					return true;
				} else {
					Toast.makeText(ClassSpaceViewAlbumActivity.this, "没有删除照片权限！",
							Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			return false;
		
		
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled camera, gallery or upload screen
		// changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2001://照相机拍照
		    	// CurrentPhoto can be null after recreation; it is rebuilt from the directory and
		    	// the file name restored from the saved state.
		    	if(CurrentPhoto == null){
		    		CurrentPhoto = new File(ImageDirPath, image_path);
		    	}		    	
		    	new HandleLocalBitmapTask(ImageDirPath,CurrentPhoto.getAbsolutePath()).execute("");

				break;
			case 2002://从图库选择
				Uri uri = data.getData();
				String picturePath = FileUtils.getPath(this, uri);
				new HandleLocalBitmapTask(ImageDirPath,picturePath).execute("");
				break;
			// After an upload the shared album's count is raised by one and the list reloads from
			// the first page. RESULT_OK tells the caller that the album changed.
			case 2004://上传照片
				if(currentAlbum!=null)
					currentAlbum.setCount(currentAlbum.getCount()+1);
				mAdapter.notifyDataSetChanged();
				getListFromNetwork(0);
				setResult(RESULT_OK);
			default:
				break;
			}

		}
	}

	@Override
	protected void onHandleLocalBitmapComplete(String picPath){
		// Once the local bitmap is ready, the upload screen is opened for this album and class,
		// and its result comes back under request code 2004.
		Intent mIntent = ImageUploadActivity.getIntent2(this,picPath,mAlbumName,mClassId,mAlbumId,mClassName);
		startActivityForResult(mIntent, 2004);
	}

	/**
	 * Sends one page request. A msgid of 0 asks for the first page and clears the list when the
	 * response arrives; a non-zero msgid asks for the page after that id and appends to the list.
	 * With a page size of 20, a response of 20 items enables pull-up and a response of 7 turns it
	 * off.
	 */
	public void getListFromNetwork(final long msgid) {
		listFetching = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(Consts.CMD_KEY, Consts.CMD_GETPICLIST);
		params.put("class_id", String.valueOf(mClassId));
		params.put("album_id", String.valueOf(mAlbumId));
		params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
		params.put("msgid", String.valueOf(msgid));

		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
				+ "/" + Consts.SERVER_GetPicList, Request.Method.POST, params,
				true, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("班级空间--获取图片列表"+response);
						if (progressDialog != null)
							progressDialog.dismiss();
						mList.onRefreshComplete();
						listFetching = false;
						// Clearing happens before ret is checked, so a first-page response that
						// fails also empties the grid.
						if (msgid == 0) {
							imageList.clear();
							mAdapter.notifyDataSetChanged();
						}
						if (response.optInt("ret") == 1) {
							JSONArray jsonObjs = null;
							try {
								jsonObjs = response.optJSONArray("msglist");
							} catch (JsonParseException e) {
								e.printStackTrace();
							}
							// Items that fail to parse are skipped one by one, so a single bad
							// entry does not drop the rest of the page.
							if(jsonObjs!=null) {
							for (int i = 0; i < jsonObjs.length(); i++) {
								try {
									JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
									Image iamge = Image.parseFromJson(jsonObj);
									imageList.add(iamge);
								} catch (JsonParseException e) {
									e.printStackTrace();
								}

							}
							mAdapter.notifyDataSetChanged();
							if (mAdapter.isEmpty()) {
								mEmpty.setVisibility(View.VISIBLE);
							} else {
								mEmpty.setVisibility(View.GONE);
							}
							// Only a full page suggests more photos may follow, so only then is
							// pull-up offered.
							if (jsonObjs.length() == Consts.PAGE_SIZE)
								mList.setMode(Mode.BOTH);
							else
								mList.setMode(Mode.PULL_FROM_START);
							}
						}else{
							StatusUtils.handleStatus(response, ClassSpaceViewAlbumActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (progressDialog != null)
							progressDialog.dismiss();
						mList.onRefreshComplete();
						listFetching = false;
						// After a network error only pull-down stays available, until a later load
						// succeeds.
						mList.setMode(Mode.PULL_FROM_START);
						StatusUtils.handleError(arg0, ClassSpaceViewAlbumActivity.this);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
	}

	public void deletePhoto(List<Image> images){
    	// The ids are joined with commas and no trailing comma: ids 5, 8 and 13 give "5,8,13".
    	StringBuffer photoIdsBuffer = new StringBuffer();
		for (int i = 0; i < images.size(); i++) {
			if(i!=images.size()-1)
				photoIdsBuffer.append(images.get(i).getId() + ",");
			else
				photoIdsBuffer.append(images.get(i).getId());
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("photo_ids",photoIdsBuffer.toString());
		params.put("class_id",String.valueOf(mClassId));
		
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER
				+ "/" + Consts.SERVER_BatchDeleteClassImage, Request.Method.POST, params,
            true, new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            LogUtils.d(TAG+"批量删除班级照片"+response);
            rightBtn.setEnabled(true);
            if (progressDialog !=null){
            	progressDialog.dismiss();
            }
            mList.onRefreshComplete();
            // This response reports success under "result", while the list response uses "ret". On
            // success the list is cleared, a loading dialog is shown and page 0 is reloaded, and
            // the screen returns to browse mode. The refresh mode is left for that list response
            // to set.
            if (response.optInt("result") == 1) {
				try {
					String msg = response.optString("desc");
					UIUtilities.showToast(ClassSpaceViewAlbumActivity.this, msg);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}

				setResult(RESULT_OK);
				imageList.clear();
				if(progressDialog!=null){
					progressDialog.setMessage("加载中...");
					progressDialog.show();
				}
				getListFromNetwork(0);
				backBtn.setVisibility(View.VISIBLE);
				closeBtn.setVisibility(View.GONE);
				rightBtn.setImageResource(R.drawable.title_add_btn);
				mode = CurrentMode.BROWSE_MODE;
				mAdapter.notifyDataSetChanged();
			}else{
				StatusUtils.handleStatus(response, ClassSpaceViewAlbumActivity.this);
			}
        }
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On error the screen stays in choose mode with the checks kept, so the user can
				// try again.
				rightBtn.setEnabled(true);
				if (progressDialog != null)
					progressDialog.dismiss();
				StatusUtils.handleError(arg0, ClassSpaceViewAlbumActivity.this);
			}
		});
		// The button is disabled before queueing so a second tap cannot send a duplicate delete.
		// Both callbacks enable it again.
		rightBtn.setEnabled(false);
		if(progressDialog!=null){
			progressDialog.setMessage("删除中...");
			progressDialog.show();
		}
		BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
	
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled so their callbacks cannot touch this destroyed screen.
		// The shared album is cleared too when the screen finishes; a recreated screen reads it again.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		if (isFinishing()) {
			BaseApplication.getInstance().setCurrentAlbum(null);
		}
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// While choose mode is shown, back leaves that mode instead of closing the screen.
		if(closeBtn.isShown()){
			cancelDeleteListener.onClick(closeBtn);
		}else{
			super.onBackPressed();
		}
	}
}
