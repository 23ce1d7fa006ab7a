/*
 * Shows a scan button that opens the QR code capture screen, and the hosting activity receives the
 * scan result.
 */
package com.ralsarex.mobile72.studywithme.fragment.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QRCodeCaptureActivity;

public class RegisterParentScanFragment extends Fragment implements View.OnClickListener {
	private Button scanBtn;
	private EditText childNameText;
	private static final String TAG = RegisterParentScanFragment.class.getSimpleName();
	private static RegisterParentScanFragment registerParentScanFragment;
	public static final String CHILD_NAME = "child_name";

	/**
	 * Lazily creates one shared instance on the first call and returns that same object on every
	 * later call.
	 */
	public static RegisterParentScanFragment getInstance() {
		if (null == registerParentScanFragment) {
			registerParentScanFragment = new RegisterParentScanFragment();
		}
		return registerParentScanFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.register_prescan_layout, container, false);
		// The button is looked up and wired here in onCreateView rather than in a later lifecycle
		// step.
		scanBtn = (Button) parentView.findViewById(R.id.scan);
		scanBtn.setOnClickListener(this);
		return parentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan:
			Intent intent = new Intent(getActivity(), QRCodeCaptureActivity.class);
			// Launched from the activity with request code 211, so the activity's
			// onActivityResult, not this fragment's, receives the scan result.
			getActivity().startActivityForResult(intent, 211);
			break;

		default:
			break;
		}
	}
}
