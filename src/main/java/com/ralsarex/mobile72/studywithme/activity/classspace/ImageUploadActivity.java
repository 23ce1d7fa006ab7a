/*
 * Shows a local image in a zoomable view, lets the user pick a target album, then posts the file
 * as a multipart request to either a class or a personal upload endpoint. onCreate reads the class
 * id, album id, album name and class name from extras built by getIntent or getIntent2. The
 * title-bar button calls uploadImage only once an album id is set. The change-album button starts
 * a picker for a result, and onActivityResult writes the chosen album back into mAlbumId and the
 * label. Every request carries TAG so onDestroy can cancel whatever is still pending.
 */
package com.ralsarex.mobile72.studywithme.activity.classspace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.ralsarex.mobile72.studywithme.fragment.ClassSpaceAlbumActivity;
import com.ralsarex.mobile72.studywithme.fragment.person.PersonSpaceAlbumActivity;
import com.ralsarex.mobile72.studywithme.http.ParamItem;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectMultipartRequest;
import com.ralsarex.mobile72.studywithme.utils.BitmapUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;
import com.ralsarex.mobile72.studywithme.widget.ZoomableImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 图片上传
 *
 */
public class ImageUploadActivity extends BaseActivity {
    /**
     * Extra key for the local image path; onCreate reads it with getStringExtra, so callers must
     * set it through getIntent or getIntent2.
     */
    public final static String KEY_FILEPATH = "file_path";
    private ZoomableImageView mImageView;

    /**
     * Volley request tag; both upload branches queue with it, so onDestroy can cancel every
     * pending upload from this screen with one call.
     */
    private static final String TAG = "ImageUploadActivity";

    /** 相册id **/
    private long mAlbumId;
    /** 班级id **/
    private long mClassId;
   
    /**
     * Class id as first received, read from the same extra as mClassId; a successful class upload
     * compares the two to decide whether to return RESULT_OK.
     */
    private long oldClassId;

    /** 相册名称 **/
    private String mAlbumName;
    /**
     * Only forwarded to the class album picker; getIntent never sets it, so it is null when the
     * screen is launched that way.
     */
    private String mClassName;
    /** 文件路径 **/
    private String filePath;

    private TextView album_name;
    private Button changeAlbumBtn;
    /**
     * Request code that onActivityResult matches for both the class and the personal album picker.
     */
    private final static int REQUEST_CODE_CHOOSEALBUM = 1001;

    /**
     * 启动方法，
     *
     * @param from
     *            启动者类
     * @param path
     *            文件路径
     * @param albumName
     *            相册名称
     * @param classid
     *            班级id
     * @param albumid
     *            相册id
     */
    public static Intent getIntent(Context from, String path, String albumName,
            long classid, long albumid) {
        // Extras use literal keys that onCreate reads back; getIntent2 builds the same intent but
        // also adds the class name, which the class album picker then receives.
        Intent intent = new Intent(from, ImageUploadActivity.class);
        intent.putExtra("key_album_name", albumName);
        intent.putExtra("key_classid", classid);
        intent.putExtra("key_albumid", albumid);
        intent.putExtra(KEY_FILEPATH, path);
        return intent;
    }
    /**
     * 启动方法，
     *
     * @param from
     *            启动者类
     * @param path
     *            文件路径
     * @param albumName
     *            相册名称
     * @param classid
     *            班级id
     * @param albumid
     *            相册id
     * @param className
     *            班级名称
     */
    public static Intent getIntent2(Context from, String path, String albumName,
            long classid, long albumid,String className) {
        Intent intent = new Intent(from, ImageUploadActivity.class);
        intent.putExtra("key_album_name", albumName);
        intent.putExtra("key_classid", classid);
        intent.putExtra("key_albumid", albumid);
        intent.putExtra("key_class_name", className);
        intent.putExtra(KEY_FILEPATH, path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);
        setTitle("上传图片");
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            LogUtils.e("extras is null");
            finish();
            return;
        }
        // A missing class id defaults to 0, which sends both the album picker and uploadImage down
        // the personal-space path.
        oldClassId = extras.getLong("key_classid", 0);
        mClassId = extras.getLong("key_classid", 0);
        mAlbumId = extras.getLong("key_albumid", 0);
        mAlbumName = extras.getString("key_album_name");
        mClassName = extras.getString("key_class_name");
        LogUtils.e(mClassName+"    mClassName");

        setTitleRight(R.drawable.album_sure_bg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An album id of 0, the default when no album extra was given, means no album is
                // chosen yet, so the upload is blocked with a prompt.
                if (mAlbumId == 0) {
                    Toast.makeText(ImageUploadActivity.this, "请选择相册", Toast.LENGTH_SHORT).show();
                } else {
                    uploadImage();
                }
            }
        });

        mImageView = (ZoomableImageView) findViewById(R.id.image);
        album_name = (TextView) findViewById(R.id.album_name);
        changeAlbumBtn = (Button) findViewById(R.id.changeAlbumBtn);
        filePath = getIntent().getStringExtra(KEY_FILEPATH);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        File file = new File(filePath);

        // Files over 50 KB (51,200 bytes) go through BitmapUtils.scaleImage with the screen width
        // as both target sizes; smaller files are decoded at full size and centered. File.length()
        // is 0 for a missing file, so that case takes the plain decode branch.
        if (file.length() > 50 * 1024) {
            mImageView.setImageBitmap(BitmapUtils.scaleImage(filePath, screenWidth, screenWidth));
        } else {
            mImageView.setScaleType(ImageView.ScaleType.CENTER);
            mImageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
        album_name.setText(mAlbumName);

        changeAlbumBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A positive class id opens the class album picker with the class id and name,
                // otherwise the personal album picker opens; both use action "action_choosealbum"
                // and the same request code.
                Intent mIntent = new Intent();
                if (mClassId > 0) {
                    mIntent.setClass(ImageUploadActivity.this, ClassSpaceAlbumActivity.class);
                    mIntent.setAction("action_choosealbum");
                    mIntent.putExtra("key_classid", mClassId);
                    mIntent.putExtra("key_class_name", mClassName);
                    startActivityForResult(mIntent, REQUEST_CODE_CHOOSEALBUM);
                } else {
                    mIntent.setClass(ImageUploadActivity.this, PersonSpaceAlbumActivity.class);
                    mIntent.setAction("action_choosealbum");
                    startActivityForResult(mIntent, REQUEST_CODE_CHOOSEALBUM);
                }
            }
        });
    }

    /**
     * 上传图片
     */
    protected void uploadImage() {
        // The progress dialog is dismissed in both the response and the error callbacks of each
        // branch.
        ProgressDialogUtils.showProgressDialog("正在上传", ImageUploadActivity.this, false);
        // The third ParamItem argument is 1 for the value fields and 2 for the file path entry
        // sent as "pic".
        List<ParamItem> params = new ArrayList<ParamItem>();
        params.add(new ParamItem("album_id", mAlbumId, 1));
        params.add(new ParamItem("pic", filePath, 2));
        // Class uploads add a command field and class_id and post to SERVER_UploadImage; personal
        // uploads send only album_id and pic to SERVER_Personal_UploadImage.
        if (mClassId > 0) {
            params.add(new ParamItem(Consts.CMD_KEY, Consts.CMD_SENDQUESTION, 1));
            params.add(new ParamItem("class_id", mClassId, 1));
            WDJsonObjectMultipartRequest mRequest = new WDJsonObjectMultipartRequest(
                    Consts.INTERFACE_SERVER + "/" + Consts.SERVER_UploadImage, Request.Method.POST, params, true,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            ProgressDialogUtils.dismissProgressBar();
                            LogUtils.d("班级空间--上传照片" + response);
                            // A code of 1 means success; optInt returns 0 when the key is missing,
                            // so such a body goes to StatusUtils.handleStatus.
                            if (response.optInt("code") == 1) {
                                UIUtilities.showToast(ImageUploadActivity.this, "上传成功");
                                // RESULT_OK is set only when the class id equals the one the
                                // screen was launched with; otherwise the caller gets the default
                                // RESULT_CANCELED.
                                if(oldClassId == mClassId){
                                    ImageUploadActivity.this.setResult(Activity.RESULT_OK);
                                }
                                ImageUploadActivity.this.finish();
                            } else {
                                StatusUtils.handleStatus(response, ImageUploadActivity.this);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            ProgressDialogUtils.dismissProgressBar();
                            StatusUtils.handleError(arg0, ImageUploadActivity.this);
                        }
                    });
            BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        } else {
            WDJsonObjectMultipartRequest mRequest = new WDJsonObjectMultipartRequest(
                    Consts.INTERFACE_SERVER + "/" + Consts.SERVER_Personal_UploadImage, Request.Method.POST, params, true,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            ProgressDialogUtils.dismissProgressBar();
                            LogUtils.d("response=" + response);
                            if (response.optInt("code") == 1) {
                                UIUtilities.showToast(ImageUploadActivity.this, "上传成功");
                                // Personal uploads report RESULT_OK on every success.
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                StatusUtils.handleStatus(response, ImageUploadActivity.this);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            ProgressDialogUtils.dismissProgressBar();
                            StatusUtils.handleError(arg0, ImageUploadActivity.this);
                        }
                    });
            BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed picks are applied; a cancelled picker leaves the current album and label
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_CHOOSEALBUM:
                // If the picker omits the id, the current album id is kept; the name has no
                // fallback, so a missing name leaves the label empty.
                long albumId = data.getLongExtra("key_albumid", mAlbumId);
                String albumName = data.getStringExtra("key_album_name");
                album_name.setText(albumName);
                mAlbumId = albumId;
                break;
            default:
                break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag before super.onDestroy stops Volley from delivering upload callbacks
        // to this destroyed activity.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }
}
