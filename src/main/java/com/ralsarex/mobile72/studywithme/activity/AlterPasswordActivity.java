/*
 * A change-password form. onClick checks the three fields in turn and, if they all pass, asks the
 * task manager to change the password. The outcome comes back asynchronously through onUpdate,
 * which shows the server's summary and closes the screen on success. A checkbox switches all three
 * fields between masked and plain text. dispatchTouchEvent hides the soft keyboard when a touch
 * lands outside the focused EditText.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.BaseData;
import com.ralsarex.mobile72.studywithme.data.result.Result;
import com.ralsarex.mobile72.studywithme.utils.UIUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlterPasswordActivity extends BaseActivity implements View.OnClickListener
{
    
    private Button complete;
    
    private EditText old_password;
    
    private EditText new_password;
    
    private EditText confirm_password;
    
    private CheckBox checkBox;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.alterpsw);
        complete = (Button)findViewById(R.id.complete_button);
        old_password = (EditText)findViewById(R.id.old_password_text);
        new_password = (EditText)findViewById(R.id.new_password_text);
        confirm_password = (EditText)findViewById(R.id.confirm_password_text);
        checkBox = (CheckBox)findViewById(R.id.rememberPassword);
        setTitle("修改密码");
        
        complete.setOnClickListener(this);
        
        // Applies one transformation to all three fields at once, so they are always masked or
        // shown together.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                
                // When checked, HideReturnsTransformationMethod shows the plain characters. When
                // unchecked, PasswordTransformationMethod masks them again.
                if (checkBox.isChecked())
                {
                    old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Schedules a redraw so the changed transformation shows at once.
                old_password.postInvalidate();
                new_password.postInvalidate();
                confirm_password.postInvalidate();
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.complete_button:
                String oldPassword = old_password.getText().toString();
                String newPassword = new_password.getText().toString();
                String confirmPassword = confirm_password.getText().toString();
                
                // Each failed check shows a toast and breaks out of the switch, so only the first
                // failing rule is reported and no request is sent.
                if (TextUtils.isEmpty(oldPassword))
                {
                    UIUtilities.showToast(this, "旧密码不能为空");
                    break;
                }
                
                if (TextUtils.isEmpty(newPassword))
                {
                    UIUtilities.showToast(this, "新密码不能为空");
                    break;
                    
                }
                if (TextUtils.isEmpty(confirmPassword))
                {
                    UIUtilities.showToast(this, "确认新密码不能为空");
                    break;
                }
                if (!confirmPassword.equals(newPassword))
                {
                    UIUtilities.showToast(this, "两次输入的密码不一致！");
                    break;
                }
                
                // Both the old and the new password must be at least 6 characters. For example,
                // "abc12" is rejected here before any character check runs.
                if (oldPassword.length() < 6)
                {
                    UIUtilities.showToast(this, "密码长度不能小于6");
                    break;
                }
                if (newPassword.length() < 6)
                {
                    UIUtilities.showToast(this, "密码长度不能小于6");
                    break;
                }
                
                Pattern p = Pattern.compile("[A-Z]+");
                Pattern p1 = Pattern.compile("[a-z]+");
                Pattern p2 = Pattern.compile("[0-9]+");
                // find(0) resets the matcher and searches the whole string, so the letter and the
                // digit may appear anywhere.
                Matcher m1 = p1.matcher(newPassword);
                Matcher m2 = p2.matcher(newPassword);
                // The new password needs at least one lowercase letter and one digit. For example,
                // "abc123" passes, while "ABC123" and "abcdef" are both rejected.
                if (m1.find(0) && m2.find(0))
                {
                    getTaskManager().alterPassword(oldPassword, newPassword);
                }
                else
                {
                    UIUtilities.showToast(this, "密码不符合规则");
                }
                
                break;
            
        }
    }
    
    @Override
    public void onUpdate(int what, BaseData data, boolean successed)
    {
        super.onUpdate(what, data, successed);
        // Only updates whose what equals 4 are handled here. Everything else is left to the base
        // class call above.
        if (what == 4)
        {
            // successed being false means the request itself failed, so no Result is read and the
            // raw data goes to onRequestFail.
            if (!successed)
            {
                LogUtils.e("onFeedBackNetFail");
                onRequestFail(data);
                return;
            }
            
            // On a completed request the data is expected to be a Result, whose summary carries
            // the server message.
            Result result = (Result)data;
            // Success shows the message and closes the screen. A rejected change shows the
            // message, stays open, and also reports the failure through onRequestFail.
            if (result.isSucceed())
            {
                UIUtilities.showToast(this, result.getSummary());
                finish();
                return;
            }
            else
            {
                UIUtilities.showToast(this, result.getSummary());
                LogUtils.e("onFeedBackResultFail");
                onRequestFail(result);
            }
        }
    }
    
    private void showProgressDialog()
    {
        
    }
    
    private void dismissProgressDialog()
    {
        
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // 判断点击的View是否为editText，如果不是
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The focus is checked on ACTION_DOWN, before the event is passed on, so the keyboard
            // hides as the touch begins.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev))
            {
                
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on to the normal dispatch, so hiding the keyboard never
        // swallows the touch.
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event)
    {
        // The keyboard is only hidden when an EditText holds focus. A null focus or any other view
        // returns false.
        if (v != null && (v instanceof EditText))
        {
            int[] l =
            {0, 0};
            v.getLocationInWindow(l);
            // The bounds come from the view's top-left corner in the window plus its size. For
            // example, a field at (40, 200) that is 300 by 50 gives left 40, right 340, top 200,
            // bottom 250.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // 如果是在输入范围内
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
            {
                // The comparisons are strict, so a touch exactly on an edge counts as outside.
                // With the bounds above, (100, 220) keeps the keyboard, while (100, 300) hides it.
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 隐藏软件盘
     */
    private void hideSoftInput(IBinder token)
    {
        // A view that is not attached to a window has no token, so there is nothing to hide.
        if (token != null)
        {
            InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up when it was shown explicitly rather than
            // implicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
