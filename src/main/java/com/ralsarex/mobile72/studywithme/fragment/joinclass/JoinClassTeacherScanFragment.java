/*
 * Shows one scan button whose tap opens the QR code capture screen. Instances come from a lazily
 * created static singleton. The capture screen is started through the host activity, so the scan
 * result arrives in the activity's onActivityResult under request code 212, not in this fragment.
 */
package com.ralsarex.mobile72.studywithme.fragment.joinclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QRCodeCaptureActivity;

public class JoinClassTeacherScanFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = JoinClassTeacherScanFragment.class.getSimpleName();

    private static JoinClassTeacherScanFragment teacherScanFragment;

    /**
     * Creates the instance on the first call and returns that same object on every later call; it
     * is not synchronized, so it expects main-thread callers.
     */
    public static JoinClassTeacherScanFragment getInstance() {
        if (teacherScanFragment == null) {
            teacherScanFragment = new JoinClassTeacherScanFragment();
        }
        return teacherScanFragment;
    }

    private Button scanBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.register_prescan_layout, container, false);
        scanBtn = (Button) parentView.findViewById(R.id.scan);
        scanBtn.setOnClickListener(this);
        return parentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan:
                getActivity().startActivityForResult(new Intent(getActivity(), QRCodeCaptureActivity.class),
                        212);
                break;
            default:
                break;
        }
    }

}
