/*
 * Shows an album's images full screen, one per pager page, and lets the album's creator make the
 * shown image the album cover. getIntent packs the images, ids and a flag into extras, and
 * onCreate reads them back, restores the page and wires the pager, title and two clickable
 * layouts. ImagePagerAdapter inflates a zoomable image per page and remembers the last two primary
 * page views. On each page change the listener records the new index and posts a delayed message
 * to myHandler, which compares it with Last_pager and acts on the adapter's remembered views.
 * setCover and setCCover send the cover request to a personal or class endpoint, chosen by the
 * flag.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.CommentListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.data.Image;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonSpaceAlbumActivity;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.AlbumViewPager;
import com.ralsarex.mobile72.studywithme.widget.MatrixImageView;
import com.ralsarex.mobile72.studywithme.widget.PullToRefreshListView;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PersonalImagePagerActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Used as the tag when either cover request is added to the application's request queue.
	 */
	public static final String TAG = "ImagePagerActivity";
	/**
	 * Bundle key for the current page across recreation; it takes precedence over the intent's
	 * position.
	 */
	private static final String STATE_POSITION = "state_position";
	private static final String EXTRAS_IMAGES = "extras_images";
	private static final String EXTRAS_POSITION = "extras_position";
	private static final String EXTRAS_CLASS_ID = "extras_classid";
	private static final String EXTRAS_ALBUM_ID = "extras_albumid";
	private static final String EXTRAS_CREATER_ID = "extras_createrid";
	private static final String EXTRAS_USER_ID = "extras_userid";
	private static final String EXTRAS_ALBUM_NAME = "extras_album_name";
	private static final String EXTRAS_FLAG = "extras_flag";

	private AlbumViewPager mViewPager;
	private ImagePagerAdapter imageAdapter;

	private ArrayList<Image> mImages;
	private int position;

	private List<Comment> list_adapter;
	private EditText mCommentEdit;
	private Button mSubmitBtn;

	private PullToRefreshListView mListView;
	private TextView mEmpty;
	private TextView handle;

	private CommentListAdapter mAdapter;

	private RelativeLayout clickSetFaceLayout;
	private RelativeLayout clickDetailLayout;

	private long mClassId;
	private long mAlbumId;
	private long mCreaterId;
	private long mUserId;
	private SlidingDrawer mDrawer;
	private CommonDialogwithBtn setCover_dialog;

	private String flag;
	private int Last_pager = 0;
	private int Current_pager;
	private boolean mChanged = true;

	/**
	 * Every value goes in under the EXTRAS_ keys that onCreate reads back. Only the flag values
	 * "person" and "class" make the cover dialog send a request.
	 */
	public static Intent getIntent(Context from, ArrayList<Image> images,
			String albumName, int position, long classid, long albumid,
			long createrid, long userid, String flag) {
		Intent intent = new Intent(from, PersonalImagePagerActivity.class);
		intent.putParcelableArrayListExtra(EXTRAS_IMAGES, images);
		intent.putExtra(EXTRAS_ALBUM_NAME, albumName);
		intent.putExtra(EXTRAS_POSITION, position);
		intent.putExtra(EXTRAS_CLASS_ID, classid);
		intent.putExtra(EXTRAS_ALBUM_ID, albumid);
		intent.putExtra(EXTRAS_CREATER_ID, createrid);
		intent.putExtra(EXTRAS_USER_ID, userid);
		intent.putExtra(EXTRAS_FLAG, flag);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_view_pager);

		Bundle bundle = getIntent().getExtras();
		// With no extras there is nothing to page through, so the activity finishes and none of
		// the views are wired.
		if (bundle == null) {
			finish();
		} else {
			// The pager and both cover methods index this same list, so a pager index is always an
			// index into mImages.
			mImages = bundle.getParcelableArrayList(EXTRAS_IMAGES);
			position = bundle.getInt(EXTRAS_POSITION, 0);
			mClassId = bundle.getLong(EXTRAS_CLASS_ID, 0);
			mAlbumId = bundle.getLong(EXTRAS_ALBUM_ID, 0);
			mCreaterId = bundle.getLong(EXTRAS_CREATER_ID, 0);
			mUserId = bundle.getLong(EXTRAS_USER_ID, 0);
			flag = bundle.getString(EXTRAS_FLAG);
			// After recreation the saved page wins, so a rotation keeps the user on the image they
			// were viewing.
			if (savedInstanceState != null) {
				position = savedInstanceState.getInt(STATE_POSITION);
			}
			mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);

			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// The title is 1-based: index 2 in a five-image album shows "3/5".
					int current = mViewPager.getCurrentItem() + 1;
					String title = current + "/"
							+ mViewPager.getAdapter().getCount();
					setTitle(title);

					mChanged = true;
					if (mAdapter != null) {
						list_adapter.clear();
					}
					// The handler reads Current_pager 100 ms later and compares it with Last_pager
					// to decide whether any zoom needs resetting.
					Current_pager = mViewPager.getCurrentItem();
					myHandler.sendEmptyMessageDelayed(0, 100);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			imageAdapter = new ImagePagerAdapter(mImages);
			mViewPager.setAdapter(imageAdapter);
			mViewPager.setCurrentItem(position);
			// Seeding Last_pager with the start page means the first swipe is seen as a change by
			// the handler.
			Last_pager = position;
			setTitle((position + 1) + "/" + mViewPager.getAdapter().getCount());

			clickSetFaceLayout = (RelativeLayout) findViewById(R.id.relativelayout1);

			clickDetailLayout = (RelativeLayout) findViewById(R.id.relativelayout2);

			// Only the album's creator may set its cover
			if (getCurAccount().getUserId() == mCreaterId) {
				clickSetFaceLayout.setVisibility(View.VISIBLE);
			} else {
				clickSetFaceLayout.setVisibility(View.GONE);
			}
			clickSetFaceLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					setCover_dialog = new CommonDialogwithBtn(
							PersonalImagePagerActivity.this, "",
							R.string.dialog_Album_setcover, null, null, true,
							true, true);
					setCover_dialog.setOkListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// "person" posts the current photo with the user id, and "class" posts
							// it with the class id. Either way the dialog closes after the request
							// is queued.
							if (flag.equals("person")) {
								setCover();
							} else if (flag.equals("class")) {
								setCCover();
							}

							setCover_dialog.dismiss();
						}
					});
					setCover_dialog.setCancelListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							setCover_dialog.dismiss();
						}
					});
					setCover_dialog.show();
				}
			});

			clickDetailLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The details screen opens at the page being shown now, not the position the
					// activity was launched with.
					int position = mViewPager.getCurrentItem();
					startActivity(PersonalPicDetailsActivity.getIntent(
							PersonalImagePagerActivity.this, mImages,
							getIntent().getStringExtra(EXTRAS_ALBUM_NAME), position, mClassId, mAlbumId,
							mCreaterId, flag));
				}
			});
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate through STATE_POSITION.
		outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
	}

	/**
	 * Builds one inflated layout per page from the image list. It keeps the current and the
	 * previous primary views so myHandler can reach them after a page change.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<Image> images;
		private LayoutInflater inflater;
		private View LastView;
		private View CurrentView;

		ImagePagerAdapter(ArrayList<Image> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.image_pager_item, view,
					false);
			final MatrixImageView imageView = (MatrixImageView) imageLayout
					.findViewById(R.id.image);

			// Gives the image view the pager's moving listener, linking gestures on the image with
			// the pager.
			imageView.setOnMovingListener(mViewPager.getMovingListener());
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			Image image = images.get(position);
			// Requests the larger variant by replacing every "/middle/" segment. For example
			// ".../middle/a.jpg" becomes ".../detail/a.jpg", and a URL without that segment is
			// used unchanged.
			String uriString = image.getUrl().replaceAll("/middle/", "/detail/");
			LogUtils.d("原图的地址：" + uriString);
			ImageUtils.displayImagePager(uriString, imageView,
					new BitmapLoadCallBack<ImageView>() {
						@Override
						public void onLoadStarted(ImageView container, String uri,
								BitmapDisplayConfig config) {
							super.onLoadStarted(container, uri, config);
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadFailed(ImageView imageView, String uri,
								Drawable drawable) {
							imageView.setImageDrawable(drawable);
							Toast.makeText(
									PersonalImagePagerActivity.this,
									"图片无法加载",
									Toast.LENGTH_SHORT).show();
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadCompleted(ImageView imageView, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							spinner.setVisibility(View.GONE);
							imageView.setImageBitmap(bitmap);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is kept, and restoreState matching this ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void setPrimaryItem(View container, int position,Object object) {
			LastView=CurrentView;
			CurrentView =(View)object;
			
		}
		/**
		 * Returns LastView, the view that was primary before the most recent setPrimaryItem call,
		 * not the one shown now.
		 */
		public View getPrimaryItem(){
			return LastView;
		}
		public View getnowItem(){
			return CurrentView;
		}
	}

	/**
	 * POSTs album_id, the current photo's id and userid to the personal cover endpoint. A "ret" of
	 * 1 counts as success, any other value goes to StatusUtils.handleStatus, and network errors go
	 * to handleError. The progress dialog is dismissed on every path.
	 */
	private void setCover() {
		ProgressDialogUtils.showProgressDialog("设置中",
				this, false);
		int position = mViewPager.getCurrentItem();
		// Captured before sending, so the success handler uses the image chosen at request time
		// even if the user swipes meanwhile.
		final Image image = mImages.get(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("album_id", String.valueOf(mAlbumId));
		params.put("photo_id", String.valueOf(image.getId()));
		params.put("userid", String.valueOf(mUserId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER
						+ "/"
						+ Consts.SERVER_Personal_SetAlbumCover,
				Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("response="+response);
						int result = response.optInt("ret");
						if (result == 1) {
							ProgressDialogUtils.dismissProgressBar();
							UIUtilities.showToast(
									PersonalImagePagerActivity.this, "设置成功");
							// Updates the album held by PersonSpaceAlbumActivity, if any, with the
							// image's own URL rather than the "/detail/" variant shown here.
							if (PersonSpaceAlbumActivity
									.getCurrentProcessingAlbum() != null)
								PersonSpaceAlbumActivity
										.getCurrentProcessingAlbum()
										.setCover_url(image.getUrl());
						} else {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleStatus(response,
									PersonalImagePagerActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, PersonalImagePagerActivity.this);
					}
				});
		BaseApplication.getInstance()
				.addToRequestQueue(mRequest, TAG);
	}

	/**
	 * Same flow as setCover, but it sends class_id instead of userid to the class album cover
	 * endpoint.
	 */
	private void setCCover() {
		ProgressDialogUtils.showProgressDialog("设置中",
				this, false);
		int position = mViewPager.getCurrentItem();
		final Image image = mImages.get(position);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("album_id", String.valueOf(mAlbumId));
		params.put("photo_id", String.valueOf(image.getId()));
		params.put("class_id", String.valueOf(mClassId));
		WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
				Consts.INTERFACE_SERVER
						+ "/"
						+ Consts.SERVER_SetAlbumCover,
				Method.POST, params, true,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtils.d("班级空间--设置相册封面" + response);
						int result = response.optInt("ret");
						if (result == 1) {
							ProgressDialogUtils.dismissProgressBar();
							UIUtilities.showToast(
									PersonalImagePagerActivity.this, "设置成功");
							if (PersonSpaceAlbumActivity
									.getCurrentProcessingAlbum() != null)
								PersonSpaceAlbumActivity
										.getCurrentProcessingAlbum()
										.setCover_url(image.getUrl());
						} else {
							ProgressDialogUtils.dismissProgressBar();
							StatusUtils.handleStatus(response,
									PersonalImagePagerActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ProgressDialogUtils.dismissProgressBar();
						StatusUtils.handleError(error, PersonalImagePagerActivity.this);
					}
				});
		BaseApplication.getInstance()
				.addToRequestQueue(mRequest,TAG);
	}

	@Override
	public void onClick(View v) {

	}

	// Resets the zoom of the previous and current pages after a page change
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Nothing happens unless the index really moved. A swipe from page 2 to page 3
				// resets both views, while a repeated message for page 3 does not.
				if(Last_pager!=Current_pager){
					// Both views stay null until setPrimaryItem has run, so each one is checked
					// before its image is reset.
					if(imageAdapter.getPrimaryItem()!=null){
					MatrixImageView	image = (MatrixImageView) imageAdapter.getPrimaryItem().findViewById(R.id.image);
					image.resetZoom();
					}
					if(imageAdapter.getnowItem()!=null){
					MatrixImageView	image=(MatrixImageView) imageAdapter.getnowItem().findViewById(R.id.image);
					image.resetZoom();
					}
				
				}
				// Updated on every message, so the next comparison is always against the page
				// handled last.
				Last_pager=Current_pager;
				break;
			}
		}
	};

}
