/*
 * Shows a single scan button that opens the QR code capture screen through the host activity, so
 * the scan result goes to that activity's onActivityResult with request code 211. getInstance
 * returns one cached instance that is created on the first call.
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

public class JoinClassParentScanFragment extends Fragment implements View.OnClickListener {

	private static JoinClassParentScanFragment joinClassParentScanFragment;
	private static final String TAG = JoinClassParentScanFragment.class.getSimpleName();

	private Button scanBtn;

	public static JoinClassParentScanFragment getInstance() {
		if (joinClassParentScanFragment == null)
			joinClassParentScanFragment = new JoinClassParentScanFragment();
		return joinClassParentScanFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.register_prescan_layout, container, false);
		scanBtn = (Button) parentView.findViewById(R.id.scan);
		// The listener is attached while the layout is inflated, so the button responds as soon as
		// the view is shown.
		scanBtn.setOnClickListener(this);
		return parentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan:
			getActivity().startActivityForResult(new Intent(getActivity(), QRCodeCaptureActivity.class), 211);
			break;

		default:
			break;
		}
	}

}
