/*
 * Lets a user registering an account pick a teacher or parent role and start the registration that
 * follows from that choice. Each tab tap sets currentRole, recolours the two tabs and swaps a new
 * scan fragment into the container. The manual-entry row hands the phone number, nickname and role
 * to RegisterManualActivity. A successful QR scan is parsed into a RegisterInfo and shown in
 * ScanRegisterResultActivity. When that screen returns OK, this activity closes too.
 */
package com.ralsarex.mobile72.studywithme.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.QRSearchEmptyActivity;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.RegisterInfo;
import com.ralsarex.mobile72.studywithme.fragment.register.RegisterParentScanFragment;
import com.ralsarex.mobile72.studywithme.fragment.register.RegisterTeacherScanFragment;

import org.json.JSONException;

public class RegisterPreScanActivity extends BaseActivity implements OnClickListener {

    private static final String TAG = RegisterPreScanActivity.class.getSimpleName();

    private TextView techerBtn, parentBtn;
    private LinearLayout manual_input_layout, scan_input_layout;
    private View teacherView, parentView;
    /**
     * Role code for the selected tab: 1 for teacher and 3 for parent. It is written only by the
     * two show methods and by restored state, is saved across recreation, and is passed to the
     * manual-entry screen.
     */
    private int currentRole;
    /**
     * Extra and saved-state keys shared by both getStartIntent overloads, onCreate and
     * onSaveInstanceState; they must stay identical on both sides.
     */
    private static final String REGISTER_NUM = "register_num", REGISTER_ROLE = "register_role", REGISTER_NNAME = "register_nname";
    private String registeredNum, registeredNName;
    //标题
    private TextView common_title_middle;
    private ImageView back;
    /**
     * Public request codes that onActivityResult matches to choose which role is passed to the
     * result screen.
     */
    public static final int REQUEST_QRSCAN_PARENT = 211;
    public static final int REQUEST_QRSCAN_TEACHER = 212;
    public static final int REQUEST_SCAN_RESULT = 0x115;

    /**
     * @param userType 1：老师，其他：家长
     */
    public static Intent getStartIntent(Context activity, int userType, String registeredNum, String nickNameString) {
        Intent intent = new Intent(activity, RegisterPreScanActivity.class);
        intent.putExtra(REGISTER_ROLE, userType);
        intent.putExtra(REGISTER_NUM, registeredNum);
        intent.putExtra(REGISTER_NNAME, nickNameString);
        return intent;
    }

    /**
     * Sets no role extra, so onCreate falls back to the default of 1 and opens on the teacher tab.
     */
    public static Intent getStartIntent(Context activity, String registeredNum, String nickNameString) {
        Intent intent = new Intent(activity, RegisterPreScanActivity.class);
        intent.putExtra(REGISTER_NUM, registeredNum);
        intent.putExtra(REGISTER_NNAME, nickNameString);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);

        registeredNum = getIntent().getStringExtra(REGISTER_NUM);
        registeredNName = getIntent().getStringExtra(REGISTER_NNAME);
        // An empty or missing number only produces a warning toast; the screen still opens and
        // passes the value on unchanged.
        if (TextUtils.isEmpty(registeredNum)) {
            Toast.makeText(this, "注册号码不存在！", Toast.LENGTH_SHORT).show();
        }
        techerBtn = (TextView) findViewById(R.id.teacher_btn);
        teacherView = findViewById(R.id.view_teacher);
        parentBtn = (TextView) findViewById(R.id.parent_btn);
        parentView = findViewById(R.id.view_parent);
        common_title_middle = (TextView) findViewById(R.id.common_title_middle);
        back = (ImageView) findViewById(R.id.common_title_left);
        manual_input_layout = (LinearLayout) findViewById(R.id.manual_input_layout);
        scan_input_layout = (LinearLayout) findViewById(R.id.scan_input_layout);

        common_title_middle.setText("用户注册");
        manual_input_layout.setOnClickListener(this);
        scan_input_layout.setOnClickListener(this);
        back.setOnClickListener(this);
        techerBtn.setOnClickListener(this);
        parentBtn.setOnClickListener(this);
        // The scan row is hidden, so the manual-entry row is the only input choice shown; scanning
        // goes through the fragments.
        scan_input_layout.setVisibility(View.GONE);
        manual_input_layout.setVisibility(View.VISIBLE);
        // A null bundle means a fresh start, where the fragment must be created; otherwise the
        // fragment manager restores the fragment it already held.
        if (savedInstanceState == null) {
            showTeacherScanInfo();
            // Any value other than 1 selects the parent tab. For example, a userType of 3 or 2
            // both call showParentScanInfo, which then sets currentRole to 3.
            currentRole = getIntent().getIntExtra(REGISTER_ROLE, 1);
            if(currentRole == 1) {
                showTeacherScanInfo();
            }
            else {
                showParentScanInfo();
            }
        } else {
            // Only the tab colours are reapplied here. The restored fragment is left in place,
            // because calling replace would swap in a new fragment and drop its state.
            currentRole = savedInstanceState.getInt(REGISTER_ROLE, 1);
            boolean teacherTab = currentRole == 1;
            techerBtn.setTextColor(getResources().getColor(teacherTab ? R.color.register_tab_selected_bg : R.color.gray));
            teacherView.setBackgroundColor(getResources().getColor(teacherTab ? R.color.register_tab_selected_bg : R.color.gray));
            parentBtn.setTextColor(getResources().getColor(teacherTab ? R.color.gray : R.color.register_tab_selected_bg));
            parentView.setBackgroundColor(getResources().getColor(teacherTab ? R.color.gray : R.color.register_tab_selected_bg));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the selected role so that a rotation or process restore reopens on the same tab.
        outState.putInt(REGISTER_ROLE, currentRole);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_left:
                finish();
                break;

            case R.id.teacher_btn:
                showTeacherScanInfo();
                break;

            case R.id.parent_btn:
                showParentScanInfo();
                break;

            case R.id.manual_input_layout:
                // Finishing after the launch means that going back from manual entry skips this
                // chooser.
                startActivity(RegisterManualActivity.getStartIntent(this, currentRole, registeredNum, registeredNName));
                finish();
                break;

            default:
                break;
        }
    }

    public void showTeacherScanInfo() {
        // Set before the fragment swap so that a save or a manual-entry tap made afterwards sees
        // the new role.
        currentRole = 1;
        techerBtn.setTextColor(getResources().getColor(R.color.register_tab_selected_bg));
        teacherView.setBackgroundColor(getResources().getColor(R.color.register_tab_selected_bg));
        parentBtn.setTextColor(getResources().getColor(R.color.gray));
        parentView.setBackgroundColor(getResources().getColor(R.color.gray));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new RegisterTeacherScanFragment();
        // Replace drops whatever fragment the container held. Every tap builds a new instance, so
        // tapping the already-selected tab also restarts its fragment.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    public void showParentScanInfo() {
        currentRole = 3;
        parentBtn.setTextColor(getResources().getColor(R.color.register_tab_selected_bg));
        parentView.setBackgroundColor(getResources().getColor(R.color.register_tab_selected_bg));
        techerBtn.setTextColor(getResources().getColor(R.color.gray));
        teacherView.setBackgroundColor(getResources().getColor(R.color.gray));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new RegisterParentScanFragment();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results from any request are ignored, leaving the user on this
        // screen.
        if (resultCode == RESULT_OK) {
            RegisterInfo registerInfo;
            switch (requestCode) {
                case REQUEST_QRSCAN_PARENT: // 扫二维码
                    try {
                        // The scanned text is expected to be JSON. If parseFromJson throws
                        // JSONException, the user is sent to an error screen instead of the result
                        // screen, and nothing else changes here.
                        registerInfo = RegisterInfo.parseFromJson(intent.getStringExtra("capture_success_result"));
                        Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show();
                        // Passes role 3 for a parent scan. Starting it for result lets
                        // REQUEST_SCAN_RESULT close this chooser once registration completes.
                        startActivityForResult(ScanRegisterResultActivity.getStartIntent(this, registeredNum, registeredNName, registerInfo, 3), REQUEST_SCAN_RESULT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        QRSearchEmptyActivity.startActivity(RegisterPreScanActivity.this, "您扫描的二维码不是班级的二维码");
                    }
                    break;

                case REQUEST_QRSCAN_TEACHER:
                    try {
                        registerInfo = RegisterInfo.parseFromJson(intent.getStringExtra("capture_success_result"));
                        Toast.makeText(this, "扫描成功", Toast.LENGTH_SHORT).show();
                        // Same flow as the parent case, but with role 1, so the result screen
                        // treats the scan as a teacher registration.
                        startActivityForResult(ScanRegisterResultActivity.getStartIntent(this, registeredNum, registeredNName, registerInfo, 1), REQUEST_SCAN_RESULT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        QRSearchEmptyActivity.startActivity(RegisterPreScanActivity.this, "您扫描的二维码不是班级的二维码");
                    }
                    break;

                case REQUEST_SCAN_RESULT:
                    // The result screen reported success, so the chooser is no longer needed.
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

}
