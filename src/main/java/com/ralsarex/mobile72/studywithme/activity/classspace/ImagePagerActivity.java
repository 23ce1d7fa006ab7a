/*
 * Full-screen pager over a list of album images, opened through getIntent with the images, a start
 * index, a class id and a user id. ImagePagerAdapter inflates one page per image and loads its
 * detail-size picture. Each finished Bitmap is stored in hashMap by position, and the title save
 * button writes the bitmap for the current mPosition through storgeBitmap. Page changes update the
 * title, toggle the save button and post a handler message that resets zoom on the pages the
 * adapter reported as primary. The album creator can make the current image the album cover
 * through a confirm dialog and a POST request, and the details layout opens
 * ClassPicDetailsActivity.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.bitmap.BitmapDisplayConfig;
import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.bitmap.callback.BitmapLoadFrom;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.lib.util.MoblieUtils;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.CommentListAdapter;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.Album;
import com.ralsarex.mobile72.studywithme.data.Comment;
import com.ralsarex.mobile72.studywithme.data.Image;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.AlbumViewPager;
import com.ralsarex.mobile72.studywithme.widget.MatrixImageView;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 显示单张图片
 */
public class ImagePagerActivity  extends BaseActivity{

    /**
     * Key under which onSaveInstanceState stores the current page; onCreate reads it back and it
     * overrides the start index from the intent.
     */
    private static final String STATE_POSITION = "state_position";
    private static final String EXTRAS_IMAGES = "extras_images";
    private static final String EXTRAS_POSITION = "extras_position";
    private static final String EXTRAS_CLASS_ID = "extras_classid";
    private static final String EXTRAS_USER_ID = "extras_userid";
    public static final String TAG = "ImagePagerActivity";

    private AlbumViewPager mViewPager;
    private RelativeLayout clickDetailLayout;
    private RelativeLayout clickSetFaceLayout;
    private ArrayList<Image> mImages;
    private int mPosition;

    private long mClassId;
    private long mAlbumId;
    /**
     * mAlbumId and mCreaterId come from the application's current album in onCreate; if there is
     * none, both stay 0.
     */
    private long mCreaterId;
    private long mUserId;
    private List<Comment> commentList;
    private CommentListAdapter mAdapter;
    //设置封面的确认对话框
    private CommonDialogwithBtn setCover_dialog;
    private ImagePagerAdapter adapter;

    /**
     * 图片viewpager的所有具体图片按页面的顺序装在hashmap里面
     * key是图片的位置。value是图片
     */
    private HashMap<Integer,Bitmap> hashMap;

    /**
     * Image must be Parcelable for the list to travel as a Parcelable ArrayList; position is the
     * zero-based page to open first.
     */
    public static Intent getIntent(Context from, ArrayList<Image> images, int position, long classid, long userid) {
        Intent intent = new Intent(from, ImagePagerActivity.class);
        intent.putParcelableArrayListExtra(EXTRAS_IMAGES, images);
        intent.putExtra(EXTRAS_POSITION, position);
        intent.putExtra(EXTRAS_CLASS_ID, classid);
        intent.putExtra(EXTRAS_USER_ID, userid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		LogUtils.d(TAG);
        setContentView(R.layout.activity_image_pager);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity finishes and returns before any
        // view is wired.
        if (bundle == null) {
            finish();
            return;
        } else {
            mImages = bundle.getParcelableArrayList(EXTRAS_IMAGES);
            mPosition = bundle.getInt(EXTRAS_POSITION, 0);
            mClassId = bundle.getLong(EXTRAS_CLASS_ID, 0);
            Album album = BaseApplication.getInstance ().getCurrentAlbum ();
            if (album != null) {
                mAlbumId = album.getId ();
                mCreaterId = album.getCreater_id ();
            }

            // An absent user id reads as 0, which matches mCreaterId whenever no current album was
            // found.
            mUserId = bundle.getLong(EXTRAS_USER_ID, 0);
        }
        // A restored instance reopens on the page it was showing instead of the intent's start
        // index.
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        hashMap = new HashMap<Integer,Bitmap>();
        // The save button starts hidden and becomes visible only once the current page's bitmap is
        // in hashMap.
        common_title_right.setVisibility(View.INVISIBLE);
        common_title_right.setImageResource(R.drawable.save_pic);
        common_title_right.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                        try {
                            // hashMap holds nothing for a page whose load failed or is still
                            // running, so null is passed and storgeBitmap does nothing; any
                            // exception from writing is caught and only printed.
                            storgeBitmap(hashMap.get(mPosition));
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
            }
        });
        mViewPager = (AlbumViewPager) findViewById(R.id.view_pager);
        adapter = new ImagePagerAdapter(mImages);
        mViewPager.setAdapter(adapter);

        mViewPager.setCurrentItem(mPosition);
        // Last_pager starts equal to the opening page, so the handler resets zoom only after an
        // actual page change.
        Last_pager = mPosition;
        // Positions are zero-based, so opening index 2 of 5 images shows the title "3/5".
        setTitle((mPosition + 1) + "/" + mViewPager.getAdapter().getCount());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener () {
            @Override
            public void onPageScrolled (int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged (int i) {
            }

            @Override
            public void onPageSelected (int i) {
                LogUtils.e("onPageSelected");
                int current = mViewPager.getCurrentItem() + 1;
            	
            	/**mPosition从0开始，而实际上我们数从1开始数*/
            	String title = current+"/"+mViewPager.getAdapter().getCount();
            	/**应用当前页面，最开始时的页面*/
            	mPosition=i;
            	setTitle(title);
				LogUtils.e(mPosition+"    "+mViewPager.getCurrentItem());
                // The map holds only finished bitmaps, so the save button follows the load state
                // of the newly selected page.
                if(hashMap.get(mPosition) != null) { //当前显示图片没加载完，则不显示保存图片按钮
                    common_title_right.setVisibility(View.VISIBLE);
                }else{
                    common_title_right.setVisibility(View.INVISIBLE);
                }
                if (mAdapter!=null){
                    commentList.clear();
                }
                // Current_pager records the new page, and the zero-delay message is handled on a
                // later pass of the main looper rather than inside this listener.
                Current_pager = mViewPager.getCurrentItem ();
                myHandler.sendEmptyMessageDelayed (0,0);
            }
        });
        clickSetFaceLayout = (RelativeLayout) findViewById(R.id.relativelayout1);
        clickDetailLayout = (RelativeLayout) findViewById(R.id.relativelayout2);
        // Only the album creator sees the set-cover layout. The click handler repeats the same
        // check, so a non-creator gets a toast instead of the dialog.
        if(mUserId == mCreaterId){
            clickSetFaceLayout.setVisibility(View.VISIBLE);
        }else{//非创建者无权限设置相册封面
            clickSetFaceLayout.setVisibility(View.GONE);
        }
        clickSetFaceLayout.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                if(mCreaterId == mUserId){
                    setCover_dialog = new CommonDialogwithBtn(ImagePagerActivity.this,"",
                                    R.string.dialog_Album_setcover,null,null,true,true,true);
                    setCover_dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setCover reads the pager's current item when OK is pressed, not when
                            // the dialog opened.
                            setCover();
                            setCover_dialog.dismiss();
                        }
                    });
                    setCover_dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCover_dialog.dismiss();
                        }
                    });
                    setCover_dialog.show();
                }else{//无权限设置
                    UIUtilities.showToast(ImagePagerActivity.this, "无权限将该照片设置为封面！");
                }
            }
        });
        clickDetailLayout.setOnClickListener(new View.OnClickListener () {

            @Override
            public void onClick (View v) {
                int pageIndex = mViewPager.getCurrentItem();
                // The details screen receives the whole list, the index currently shown and the
                // class and album ids.
                startActivity (ClassPicDetailsActivity.getIntent (ImagePagerActivity.this, mImages, pageIndex, mClassId, mAlbumId));
            }
        });
    }
    private int Last_pager = 0;
    private int Current_pager;
    Handler myHandler = new Handler() {  //接受消息
        public void handleMessage(Message msg) {   //handlemessage到主线程执行
            switch (msg.what) {
                case 0:
                    // Zoom is reset only when the page really changed. getPrimaryItem returns the
                    // previous primary page and getnowItem the current one, so a zoom left on the
                    // page just swiped away is cleared as well.
                    if (Last_pager != Current_pager) {
                        if (adapter.getPrimaryItem() != null) {
                            MatrixImageView spotsImageView = (MatrixImageView) adapter.getPrimaryItem().findViewById(R.id.image);
                            spotsImageView.resetZoom();
                        }
                        if (adapter.getnowItem() != null) {
                            MatrixImageView spotsImageView = (MatrixImageView) adapter.getnowItem().findViewById(R.id.image);
                            spotsImageView.resetZoom();
                        }
                    }
                    // Updated on every message so the next comparison is made against the page
                    // just handled.
                    Last_pager = Current_pager;
                    break;
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager's current item is stored rather than mPosition, so a recreated activity
        // reopens on the page on screen.
        outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
    }

    /**
     * 设置封面
     */
    private void setCover(){
        ProgressDialogUtils.showProgressDialog("设置中", ImagePagerActivity.this, true);
        // The image is captured as final so the success callback updates the cover with the same
        // image even if the user swipes meanwhile.
        final int index = mViewPager.getCurrentItem();
        final Image image = mImages.get(index);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put(Consts.CMD_KEY, Consts.CMD_COMMON);
        param.put("class_id", String.valueOf(mClassId));
        param.put("album_id", String.valueOf(mAlbumId));
        param.put("photo_id",String.valueOf(image.getId()));

        // Posts class, album and photo ids to the SetAlbumCover endpoint of the interface server;
        // the progress dialog is dismissed in each callback path.
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_SetAlbumCover, Request.Method.POST,
                param, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse (JSONObject response) {
                LogUtils.d("response=" + response);

                // "ret" equal to 1 means success; optInt gives 0 when the field is missing, which
                // falls to the error branch. On success the cached current album takes this
                // image's URL as its cover.
                if (response.optInt("ret") == 1) {//成功
                    Album currentAlbum = BaseApplication.getInstance().getCurrentAlbum();
                    if (currentAlbum != null) {
                        currentAlbum.setCover_url (image.getUrl ());
                    }
                    ProgressDialogUtils.dismissProgressBar();
                    UIUtilities.showToast(ImagePagerActivity.this, "设置成功");
                } else {
                    ProgressDialogUtils.dismissProgressBar();
                    StatusUtils.handleStatus(response, ImagePagerActivity.this);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                ProgressDialogUtils.dismissProgressBar();
                StatusUtils.handleError(arg0, ImagePagerActivity.this);
            }
        });
        
        // Queued on the application's shared request queue under this activity's TAG.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    /**
     * Builds one page per image and keeps the last two primary views so the handler can reset
     * their zoom.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<Image> images;
        private LayoutInflater inflater;
        /**
         * setPrimaryItem shifts CurrentView into LastView before storing the new primary view.
         */
        private View LastView;//区分上一页和当前页
        private View CurrentView;
        ImagePagerAdapter(ArrayList<Image> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem (ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
			LogUtils.e("destroyItem");
            /**把销毁了的ImageView从HashMap里面删除，含有图片的ImageView记录在HashMap里面*/
            hashMap.remove(position);
        }

        @Override
        public void finishUpdate (View container) {
        }

        @Override
        public int getCount () {
            // One page per image, so the title count and the valid indexes of hashMap both follow
            // the list size.
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            LogUtils.e("instantiateItem");
            // Inflated with the pager as parent for layout parameters but not attached yet;
            // addView attaches it below.
            View imageLayout = inflater.inflate(R.layout.image_pager_item, view, false);
            final MatrixImageView imageView = (MatrixImageView) imageLayout.findViewById(R.id.image);
            // The pager's moving listener is attached to each image, which connects the image's
            // gestures with the pager.
            imageView.setOnMovingListener(mViewPager.getMovingListener ());
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            Image image = images.get(position);
            // The list URL names the middle-size picture; replacing every "/middle/" segment asks
            // for the detail size, so ".../middle/a.jpg" becomes ".../detail/a.jpg".
            String imageUrl = image.getUrl();
            // A captured copy of the page index that shadows the field. The callbacks compare
            // ImagePagerActivity.this.mPosition, the page on screen, with it, so only the visible
            // page's load toggles the save button.
            final int mPosition = position;
            //显示原图
            String url = imageUrl.replaceAll("/middle/", "/detail/");
            LogUtils.d("原图的地址：" + url);
            ImageUtils.displayImagePager (url, imageView, new BitmapLoadCallBack<ImageView>() {
	             @Override
	            public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
	            	super.onLoadStarted(container, uri, config);
					LogUtils.e("onLoadStarted");
	            	spinner.setVisibility(View.VISIBLE);
	            }

	            @Override
	            public void onLoadFailed(ImageView imageView, String arg1, Drawable drawable) {
                    // On failure the drawable supplied by the loader is shown, and no bitmap is
                    // stored, so saving this page stays unavailable.
                    imageView.setImageDrawable(drawable);
                    Toast.makeText(ImagePagerActivity.this, "图片无法加载", Toast.LENGTH_SHORT).show();
                    spinner.setVisibility(View.GONE);
                    /**加载bitmap失败，相应的ImageView中没有图片，因此无法保存*/
                    if (ImagePagerActivity.this.mPosition == mPosition){
                        common_title_right.setVisibility(View.INVISIBLE);
                    }
	            }

	            @Override
	            public void onLoadCompleted (ImageView imageView, String arg1, Bitmap bitmap,BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
	            	 spinner.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
	            	 if (ImagePagerActivity.this.mPosition == mPosition){
                        common_title_right.setVisibility (View.VISIBLE);
                    }
                     // The bitmap is stored even when the page is off screen, so swiping to it
                     // later shows the save button at once; destroyItem removes the entry again.
                     hashMap.put (mPosition,bitmap);//记录每个imageview里面的图片
                    LogUtils.e(ImagePagerActivity.this.mPosition+"    "+mPosition);
	            }

	        });
            ((ViewPager) view).addView (imageLayout, 0);
            // The inflated page itself is the key object, which is why isViewFromObject compares
            // the view with it by equals.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject (View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState (Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState () {
            // Returning null means the adapter keeps no state of its own; the restored page comes
            // from STATE_POSITION instead.
            return null;
        }

        @Override
        public void startUpdate (View container) {
        }

        @Override
        public void setPrimaryItem (View container, int position, Object object) {
        	// The view that was primary moves to LastView, giving the handler both the old and the
        	// new page.
        	LastView = CurrentView;
            CurrentView = (View) object;
        }

        public View getPrimaryItem() {
            return LastView;
        }
        public View getnowItem () {
            return CurrentView;
        }
    }

    /**
     * Does nothing for a null bitmap and only shows a toast when no SD card is present; exceptions
     * from writing propagate to the caller.
     */
    private void storgeBitmap(Bitmap bitmap) throws Exception{
        if (bitmap != null) {
            if (!MoblieUtils.isSdPresent()) {
                Toast.makeText(ImagePagerActivity.this, "SD卡不存在", Toast.LENGTH_SHORT).show();
            } else {
                File file = BaseApplication.getInstance().getWorkspaceImage();
                // The file name is the bitmap's toString() followed by ".jpg".
                String mFileName = bitmap+".jpg";
                LogUtils.d(mFileName);
                String mFilePath="";
                // Joins directory and name with exactly one separator whether or not the directory
                // path already ends with one.
                if (file.getAbsolutePath().endsWith(
                        String.valueOf(File.separatorChar))) {
                    mFilePath = file.getAbsolutePath() + mFileName;
                } else {
                    mFilePath = file.getAbsolutePath() + File.separatorChar
                            + mFileName;
                }
                File pictureFile = new File(mFilePath);
                // A leftover file with the same name is deleted first, so the check after writing
                // reflects this write only.
                if (pictureFile.exists()) {
                    pictureFile.delete();
                    LogUtils.d("删除文件成功");
                }
                BitmapUtils.writeImageFile(mFilePath, bitmap);
                // Success is judged by the file existing with a non-zero length after the write.
                if (pictureFile.exists()&&pictureFile.length() != 0) {
                    Toast.makeText(ImagePagerActivity.this,
                            "保存成功，图片已经保存在" + mFilePath, Toast.LENGTH_LONG).show();
                    // Asks the media scanner to index the new file so it appears in media queries.
                    MediaScannerConnection.scanFile(ImagePagerActivity.this, new String[]{ mFilePath
                    }, null, null);
					LogUtils.e(mFilePath);
                } else {
                    Toast.makeText(ImagePagerActivity.this,
                            "保存失败，请检查您的设备写入权限",
                            Toast.LENGTH_SHORT).show();
					LogUtils.e("无法获取文件:"+mFilePath+"文件大小为"+pictureFile.exists()+pictureFile.length());
                }
            }
        }
    }

}
