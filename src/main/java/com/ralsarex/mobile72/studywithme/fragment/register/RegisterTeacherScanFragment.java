/*
 * Shows a pre-scan screen whose one button opens QRCodeCaptureActivity. The scan result goes back
 * to the hosting activity, not to this fragment, and getInstance hands every caller the same
 * fragment object.
 */
package com.ralsarex.mobile72.studywithme.fragment.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QRCodeCaptureActivity;
import com.ralsarex.mobile72.studywithme.pop.CheckPop;

public class RegisterTeacherScanFragment extends Fragment implements
		View.OnClickListener {
	private final static String TAG = RegisterTeacherScanFragment.class
			.getSimpleName();
	/**
	 * Created lazily on the first getInstance call and then kept for the life of the process, so
	 * every caller shares one fragment and its fields.
	 */
	private static RegisterTeacherScanFragment teacherScanFragment = null;
	public CheckPop subjectChoosePop;

	private Button scanBtn;
	private TextView teachSubject;

	public static RegisterTeacherScanFragment getInstance() {
		if (teacherScanFragment == null) {
			teacherScanFragment = new RegisterTeacherScanFragment();
		}
		return teacherScanFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View parentView = inflater.inflate(R.layout.register_prescan_layout,
				container, false);
		scanBtn= (Button) parentView.findViewById(R.id.scan);
		scanBtn.setOnClickListener(this);
		return parentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only the view references are dropped here; the shared instance stays alive and rebuilds
		// them in the next onCreateView.
		scanBtn = null;
		teachSubject = null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan:
			// The activity starts this, so the result arrives in the activity's onActivityResult
			// with request code 212, and this fragment's own onActivityResult never sees it.
			getActivity().startActivityForResult(new Intent(getActivity(),QRCodeCaptureActivity.class),212);
			break;

		default:
			break;
		}
	}
}
