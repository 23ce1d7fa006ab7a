/*
 * Shows one album's photos in a four-column pull-to-refresh grid, loads them page by page from the
 * server, and lets the album's owner add photos or delete several at once. onCreate reads the
 * intent extras, initView builds the views and the adapter, and getListFromNetwork posts a request
 * whose reply fills imageList, a list shared with AlbumPicGridAdapter. The field mode switches the
 * screen between browsing and choosing, and the adapter reads it live through its getCurrentMode
 * override. A long press enters choose mode; the close button or back leaves it. A new photo comes
 * from the picker dialog through onActivityResult to the upload screen, and a reload follows when
 * that screen returns.
 */
package com.ralsarex.mobile72.studywithme.activity.person;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.gson.JsonParseException;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.classspace.ImageUploadActivity;
import com.ralsarex.mobile72.studywithme.adapter.AlbumPicGridAdapter;
import com.ralsarex.mobile72.studywithme.adapter.AlbumPicGridAdapter.CurrentMode;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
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

public class PersonalViewAlbumActivity extends BaseActivity {

    /**
     * Every list and delete request is queued under this tag, so cancelPendingRequests(TAG) in
     * cancelDeleteListener and onDestroy drops everything this screen has in flight.
     */
    public final String TAG = PersonalViewAlbumActivity.class.getSimpleName();

    private static final String KEY_CLASS_ID = "key_class_id";

    private static final String KEY_CREATER_ID = "key_createrid";

    private static final String KEY_ALBUM_ID = "key_album_id";

    private static final String KEY_ALBUM_NAME = "key_album_name";

    /**
     * Set in initView by comparing the album creator with the current account; it decides whether
     * the add/delete button shows and whether a long press can enter choose mode.
     */
    private boolean isMyAlbum;
    private long mClassId;
    private long mAlbumId;
    private long mUserId;// 个人相册中等于mCreaterId
    private long mCreaterId;// 个人相册中等于mUserId
    private String mAlbumName;

    private ImageView rightBtn;
    private ImageView backBtn;
    private ImageView closeBtn;
    private PullToRefreshGridView mList;
    private TextView mEmpty;

    private ArrayList<Image> imageList;
    private AlbumPicGridAdapter mAdapter;

    private ProgressDialog progressDialog;

    /**
     * True while a list request is outstanding; the long-press handler refuses choose mode
     * meanwhile, so a reply cannot replace imageList while the user is ticking images.
     */
    private boolean listFetching = false;
    /**
     * Every change to mode must be followed by mAdapter.notifyDataSetChanged(), because the
     * adapter reads this field only when the grid redraws.
     */
    private CurrentMode mode = CurrentMode.BROWSE_MODE;

    private CommonDialogwithList choosePhotoDialog;
    /**
     * The position indexes the entries of R.array.choose_photo; the dialog is dismissed for every
     * position, including ones no case handles.
     */
    private AdapterView.OnItemClickListener choosePhotoListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    // 拍照
                    startPhoto();
                    break;
                case 1:
                    // 去图库
                    startTakeGallery();
                    break;
                default:
                    break;
            }
            choosePhotoDialog.dismiss();
        }
    };

    private View.OnClickListener rightBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One button serves two jobs: in browse mode it opens the photo picker, and in choose
            // mode it deletes the checked images.
            if (mode == CurrentMode.BROWSE_MODE) {
                choosePhotoDialog.show();
            } else if (mode == CurrentMode.CHOOSE_MODE) {
                // The checked images are gathered into a new list, so imageList itself is left
                // unchanged until the delete reply reloads it.
                List<Image> images = new ArrayList<Image>();
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).isChecked()) {
                        images.add(imageList.get(i));
                    }
                }
                if (images.size() != 0) {
                    batchDeletePhoto(images);
                } else {
                    UIUtilities.showToast(PersonalViewAlbumActivity.this, "无选中图片！");
                }
            }
        }
    };

    /**
     * Leaves choose mode. It also cancels all requests under TAG, and a cancelled Volley request
     * delivers no callback, so the progress dialog, refresh indicator, right button and
     * listFetching are reset here by hand.
     */
    private View.OnClickListener cancelDeleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseApplication.getInstance().cancelPendingRequests(TAG);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mList.onRefreshComplete();
            rightBtn.setEnabled(true);
            listFetching = false;

            // Clearing every check means choose mode starts with nothing selected the next time it
            // is entered.
            for (int i = 0; i < imageList.size(); i++) {
                imageList.get(i).setChecked(false);
            }
            backBtn.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.GONE);
            rightBtn.setImageResource(R.drawable.title_add_btn);
            mode = CurrentMode.BROWSE_MODE;
            // This restores pull-down only, so paging by pulling up stays off until the next
            // full-page reply switches the grid back to BOTH.
            mList.setMode(Mode.PULL_FROM_START);
            mAdapter.notifyDataSetChanged();
        }
    };

    private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In choose mode a tap toggles the image's check mark; in browse mode it opens the
            // pager at the tapped position.
            if (mode == CurrentMode.CHOOSE_MODE) {
                Image image = imageList.get(position);
                image.setChecked(!image.isChecked());
                mAdapter.notifyDataSetChanged();
            } else {
                // The pager receives the whole imageList plus the position, so it can page through
                // every loaded image starting from the one tapped.
                startActivity(PersonalImagePagerActivity.getIntent(PersonalViewAlbumActivity.this, imageList, mAlbumName,
                        position, mClassId, mAlbumId, mCreaterId, mUserId, "person"));
            }
        }

    };

    private AdapterView.OnItemLongClickListener gridLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press; when the owner, mode or fetch conditions
            // fail, false leaves the press unhandled.
            if (isMyAlbum && mode == CurrentMode.BROWSE_MODE && !listFetching) {
                backBtn.setVisibility(View.GONE);
                closeBtn.setVisibility(View.VISIBLE);
                rightBtn.setImageResource(R.drawable.title_delete);
                mode = CurrentMode.CHOOSE_MODE;
                // Refreshing is disabled while choosing, because a pull-down reload (msgid 0)
                // would clear imageList and lose the checks.
                mList.setMode(Mode.DISABLED);
                mAdapter.notifyDataSetChanged();
                return true;
            }
            return false;
        }

    };

    /**
     * Builds the launch intent. The creator id is stored once, and onCreate reads it into both
     * mUserId and mCreaterId.
     */
    public static Intent getIntent(Context from, long albumId, String albumName, long createrId) {
        Intent intent = new Intent(from, PersonalViewAlbumActivity.class);
        intent.putExtra(KEY_ALBUM_ID, albumId);
        intent.putExtra(KEY_ALBUM_NAME, albumName);
        intent.putExtra(KEY_CREATER_ID, createrId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // image_path is restored from the value saved in onSaveInstanceState, so a camera result
        // that arrives after the activity was recreated can still locate its file.
        if (savedInstanceState != null) {
            image_path = savedInstanceState.getString("ImageFilePath");
        }
        setContentView(R.layout.person_view_album);
        Bundle extras = getIntent().getExtras();
        // Without extras the activity finishes before findViewById and initView run, so none of
        // the views or the dialog exist on this path.
        if (extras == null) {
            LogUtils.e("no extras");
            finish();
        } else {
            mClassId = extras.getLong(KEY_CLASS_ID);
            mAlbumId = extras.getLong(KEY_ALBUM_ID);
            mUserId = extras.getLong(KEY_CREATER_ID);
            mCreaterId = extras.getLong(KEY_CREATER_ID);
            mAlbumName = extras.getString(KEY_ALBUM_NAME);
            findViewById();
            initView();
            // Pulling down asks for msgid 0, which reloads from the first page and clears the list
            // in the reply; pulling up passes the adapter's getMinId as the cursor for the next
            // page.
            mList.setOnRefreshListener(new OnRefreshListener2<GridView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    getListFromNetwork(0);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                    getListFromNetwork(mAdapter.getMinId());
                }

            });
            // progressDialog is created in initView, so this must come after that call.
            progressDialog.setMessage("加载中...");
            progressDialog.show();
            getListFromNetwork(0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ImageFilePath", image_path);
    }

    /**
     * This no-argument helper fills the view fields; initView uses them, so it has to run first.
     */
    private void findViewById() {
        rightBtn = (ImageView) findViewById(R.id.common_title_right);
        backBtn = (ImageView) findViewById(R.id.common_title_left);
        closeBtn = (ImageView) findViewById(R.id.common_title_left_txt);
        mList = (PullToRefreshGridView) findViewById(R.id.base_pull_grid);
        mEmpty = (TextView) findViewById(android.R.id.empty);
    }

    private void initView() {
        setTitle(mAlbumName);

        // The last argument true is passed through to the CommonDialogwithList constructor, and
        // choosePhotoListener handles taps on its items.
        choosePhotoDialog = new CommonDialogwithList(this, getString(R.string.chat_hislist), getResources()
                .getStringArray(R.array.choose_photo), true);

        choosePhotoDialog.setItemLister(choosePhotoListener);

        closeBtn.setOnClickListener(cancelDeleteListener);

        // Because mUserId comes from the creator extra, this is true only when the current account
        // created the album.
        isMyAlbum = mUserId == getCurAccount().getUserId();

        if (isMyAlbum) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(rightBtnListener);
            rightBtn.setImageResource(R.drawable.title_add_btn);
        } else {
            rightBtn.setVisibility(View.GONE);
        }

        mEmpty.setText("无相片");
        GridView gridView = mList.getRefreshableView();
        mList.setMode(Mode.PULL_FROM_START);
        // A transparent selector removes the default press highlight from grid cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(4);

        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);

        gridView.setOnItemClickListener(gridClickListener);
        gridView.setOnItemLongClickListener(gridLongClickListener);
        int hGap = (int) getResources().getDimension(R.dimen.album_image_h_gap);
        int vGap = (int) getResources().getDimension(R.dimen.album_image_v_gap);
        gridView.setHorizontalSpacing(hGap);
        gridView.setVerticalSpacing(vGap);
        progressDialog = new ProgressDialog(this);
        // Being cancelable, the dialog can be dismissed with back, but that does not cancel the
        // request behind it.
        progressDialog.setCancelable(true);

        imageList = new ArrayList<Image>();
        // The anonymous subclass hands the adapter the activity's current mode on each call
        // instead of a copy.
        mAdapter = new AlbumPicGridAdapter(this, imageList) {
            @Override
            public CurrentMode getCurrentMode() {
                return mode;
            }
        };
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, gallery or upload screen changes
        // nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    // 拍照返回
                    if (CurrentPhoto == null) {
                        CurrentPhoto = new File(ImageDirPath, image_path);
                    }
                    new HandleLocalBitmapTask(ImageDirPath, CurrentPhoto.getAbsolutePath())
                            .execute("");
                    break;

                case 2002:
                    // 图库返回
                    String picturePath = FileUtils.getPath(PersonalViewAlbumActivity.this, data.getData());
                    new HandleLocalBitmapTask(ImageDirPath, picturePath).execute("");
                    break;
                case 2004:
                    // 上传页面返回
                    if (progressDialog != null) {
                        progressDialog.setMessage("加载中...");
                        progressDialog.show();
                    }
                    // The list reloads from the first page to show the upload, and
                    // setResult(RESULT_OK) tells the calling screen that the album changed.
                    getListFromNetwork(0);
                    setResult(RESULT_OK);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A msgid of 0 fetches the first page and replaces the list; any other value is passed as the
     * server's paging cursor, and the returned images are appended to imageList.
     */
    public void getListFromNetwork(long msgid) {
        listFetching = true;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("album_id", String.valueOf(mAlbumId));
        params.put("page_size", String.valueOf(Consts.PAGE_SIZE));
        params.put("msgid", String.valueOf(msgid));
        params.put("userid", String.valueOf(mUserId));
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_Personal_GetPicList, Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("response=" + response);
                        if (response.optInt("ret") == 1) {
                            // On a first-page reload the old rows are dropped and the grid is told
                            // at once, before any new items are parsed.
                            if (msgid == 0) {
                                imageList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            JSONArray jsonObjs = null;
                            try {
                                jsonObjs = response.optJSONArray("msglist");
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }

                            // When msglist is missing, the list is left as it is (already cleared
                            // for msgid 0), and the empty view and refresh mode are not updated.
                            if (jsonObjs != null) {
                                for (int i = 0; i < jsonObjs.length(); i++) {
                                    try {
                                        JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                                        Image image = Image.parseFromJson(jsonObj);
                                        image.setChecked(false);
                                        imageList.add(image);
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
                                // A reply holding exactly PAGE_SIZE items may have more behind it,
                                // so BOTH enables pulling up; a shorter reply is taken as the last
                                // page and leaves pull-down only.
                                if (jsonObjs.length() == Consts.PAGE_SIZE) {
                                    mList.setMode(Mode.BOTH);
                                } else {
                                    mList.setMode(Mode.PULL_FROM_START);
                                }
                            }
                        } else {
                            StatusUtils.handleStatus(response, PersonalViewAlbumActivity.this);
                        }
                        // The dialog, refresh indicator and fetch flag are reset whether or not
                        // ret was 1, so a server-side failure does not leave the screen stuck
                        // loading.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        mList.onRefreshComplete();
                        listFetching = false;
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        StatusUtils.handleError(error, PersonalViewAlbumActivity.this);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        mList.onRefreshComplete();
                        listFetching = false;
                        // After a network error pulling up is switched off, and only a later
                        // successful full-page reply turns it back on.
                        mList.setMode(Mode.PULL_FROM_START);
                    }

                });
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    public void batchDeletePhoto(List<Image> images) {

        // The ids are joined with commas and no trailing comma; for example, ids 5, 9 and 12
        // become "5,9,12".
        StringBuffer photoIdsBuffer = new StringBuffer();

        for (int i = 0; i < images.size(); i++) {
            if (i != images.size() - 1) {
                photoIdsBuffer.append(images.get(i).getId() + ",");
            } else {
                photoIdsBuffer.append(images.get(i).getId());
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("photo_ids", photoIdsBuffer.toString());

        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(Consts.INTERFACE_SERVER + "/"
                + Consts.SERVER_BatchDeleteImage, Method.POST, params, true,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(TAG + " response=" + response);
                        rightBtn.setEnabled(true);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        mList.onRefreshComplete();
                        // The delete reply reports success in "result", whereas the list reply
                        // uses "ret".
                        if (response.optInt("result") == 1) {
                            try {
                                String msg = response.optString("desc");
                                UIUtilities.showToast(PersonalViewAlbumActivity.this, msg);
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }

                            // Marking the result OK lets the caller know photos were removed, even
                            // if the user then backs out before the reload finishes.
                            setResult(RESULT_OK);
                            imageList.clear();
                            if (progressDialog != null) {
                                progressDialog.setMessage("加载中...");
                                progressDialog.show();
                            }
                            // The dialog reopens for the reload straight after it was dismissed
                            // above, so the user sees one continuous wait.
                            getListFromNetwork(0);

                            backBtn.setVisibility(View.VISIBLE);
                            closeBtn.setVisibility(View.GONE);
                            rightBtn.setImageResource(R.drawable.title_add_btn);
                            // Choose mode is left only on success; after a failure the selection
                            // stays, so the user can retry.
                            mode = CurrentMode.BROWSE_MODE;
                            mList.setMode(Mode.PULL_FROM_START);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            StatusUtils.handleStatus(response, PersonalViewAlbumActivity.this);
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rightBtn.setEnabled(true);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        StatusUtils.handleError(error, PersonalViewAlbumActivity.this);
                    }

                });
        // The button stays disabled until one of the two callbacks re-enables it, which blocks a
        // second delete of the same selection.
        rightBtn.setEnabled(false);
        if (progressDialog != null) {
            progressDialog.setMessage("删除中...");
            progressDialog.show();
        }
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);

    }

    @Override
    protected void onHandleLocalBitmapComplete(String path) {
        // The prepared image path goes to the upload screen together with this album's class,
        // album and name. Request code 2004 routes its return to the reload branch in
        // onActivityResult.
        Intent mIntent = ImageUploadActivity.getIntent(this, path, mAlbumName, mClassId, mAlbumId);
        startActivityForResult(mIntent, 2004);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Cancelling by TAG means no list or delete callback can later touch the views of a
        // destroyed activity.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // closeBtn is visible only in choose mode, so back first leaves choose mode through the
        // same steps as the close button and only then leaves the screen.
        if (closeBtn.isShown()) {
            cancelDeleteListener.onClick(closeBtn);
        } else {
            super.onBackPressed();
        }
    }
}
