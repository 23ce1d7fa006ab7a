/*
 * Fetches and shows a class's QR code image. Callers build the launching intent with
 * getStartIntent, which stores the class id and name under the keys that onCreate reads back;
 * onCreate sizes the image view, sets the title and starts one network request. The request is
 * tagged with TAG so onDestroy can cancel it, and a progress dialog covers the wait until a
 * listener removes it.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralsarex.lib.util.ProgressDialogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.http.GetBinaryCodetRequest;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;

import java.util.HashMap;

public class CreateQRCodeActivity extends BaseActivity {
    private static final String TAG = CreateQRCodeActivity.class.getSimpleName();

    private static final String CLASS_NAME = "class_name";
    private static final String CLASS_ID = "class_id";
    private ImageView qrImage;

    /**
     * Pairs with onCreate: both sides use CLASS_ID and CLASS_NAME, so the extras written here are
     * the ones read back there.
     */
    public static Intent getStartIntent(Context context, long classId, String className) {
        Intent i = new Intent(context, CreateQRCodeActivity.class);
        i.putExtra(CLASS_ID, classId);
        i.putExtra(CLASS_NAME, className);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_creat_layout);
        qrImage = (ImageView) this.findViewById(R.id.qr_image);
        // The screen width is used for both sides, making a square image 4/5 of that width; for
        // example, a 1080 px wide screen gives 864 x 864.
        int height = getWindowManager().getDefaultDisplay().getWidth();
        qrImage.getLayoutParams().height = height * 4 / 5;
        qrImage.getLayoutParams().width = height * 4 / 5;
        setTitle(getIntent().getStringExtra(CLASS_NAME));
        // Without an id extra, the default 0 is sent as the class id.
        fetchQRBitmap(getIntent().getLongExtra(CLASS_ID, 0));
    }

    private void fetchQRBitmap(long classId) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("classid", String.valueOf(classId));
        // The id goes both into the URL path, appended directly after the endpoint name, and into
        // the POST parameter "classid".
        GetBinaryCodetRequest mRequest = new GetBinaryCodetRequest(Consts.LOGIN_SERVER + "/" + Consts.SERVER_createQRCode
                + classId, Request.Method.POST, params, true, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap response) {
                // A null bitmap leaves the progress dialog open and the hint hidden.
                if (response != null) {
                    ProgressDialogUtils.dismissProgressBar();
                    qrImage.setImageBitmap(response);
                    findViewById(R.id.hint).setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
              ProgressDialogUtils.dismissProgressBar();
              StatusUtils.handleError(arg0, CreateQRCodeActivity.this);
              // On failure the error is reported and the screen closes, since there is no image to
              // show.
              finish();
            }
        });
        ProgressDialogUtils.showProgressDialog("获取中", this, true);
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }

    @Override
    public void onDestroy() {
        // Cancels before super so that a late response does not update the views of a destroyed
        // activity.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
        super.onDestroy();
    }
}
