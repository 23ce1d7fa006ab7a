/*
 * Bottom-styled confirmation dialog with a title, a content text and optional cancel and OK
 * buttons. The constructors only store text and flags; the CharSequence constructor also centers
 * the window. Views are looked up and configured in onCreate, which Dialog runs on the first show.
 * Because onCreate reads the listeners only once, setCancelListener and setOkListener must be
 * called before show to take effect. The rich-content variant then restyles margins, paddings,
 * text sizes and button colors on top of the plain layout.
 */
package com.ralsarex.mobile72.studywithme.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;

/**
 * 带有确定和取消
 * 
 */
public class CommonDialogwithBtn extends Dialog
{

	/**
	 * Click handler for the content text view; only the rich-content constructor sets it.
	 */
	private View.OnClickListener contextOnClickListener;
	private TextView titleTextView;
	private TextView contentTextView;

	/**
	 * Read only in onCreate. If it is null, the button gets no click handler, so a tap neither
	 * acts nor closes the dialog.
	 */
	private View.OnClickListener cancelListener;
	private View.OnClickListener okListener;
	/**
	 * “取消”的显示状态，默认为显示
	 */
	private boolean cancelshow = true;

	/**
	 * “确定”的显示状态，默认为显示
	 */
	private boolean okshow = true;

	/**
	 * “确定”是否使用提示色，默认为否
	 */
	private boolean noticeshow = false;

	/**
	 * 点击空白dialog是否消失
	 */
	private boolean cancelable = true;
	private String title;
	private String contentText;
	private CharSequence moreContentText;
	private String cancel;
	private String ok;
	private Context context;
	/**
	 * Separator between the two buttons; it is hidden as soon as either button is hidden.
	 */
	private View div;
	private LinearLayout ly_bottom;
	private boolean bthxshow = true;
	private View bthx;
	private RelativeLayout relativelayout2;

	public CommonDialogwithBtn(Context context)
	{
		// Every constructor chains here, so every instance uses the same bottom dialog style.
		super(context, R.style.MyDialogStyleBottom);
		this.context = context;
	}

	public CommonDialogwithBtn(Context context, String title, String contentText,
			String cancel, String ok)
	{
		this(context);
		this.title = title;
		this.contentText = contentText;
		this.cancel = cancel;
		this.ok = ok;
		this.context = context;
	}

	/**
	 * 可设置“取消”“确定”，点击空白dialog是否消失
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param contentText
	 *            内容
	 * @param cancel
	 *            取消
	 * @param ok
	 *            确定
	 * @param cancelshow
	 *            取消是否显示
	 * @param okshow
	 *            确定是否显示
	 * @param cancelable
	 *            点击空白dialog是否消失
	 */
	public CommonDialogwithBtn(Context context, String title, String contentText, String cancel,
			String ok, boolean cancelshow, boolean okshow, boolean cancelable)
	{
		this(context);
		this.title = title;
		this.contentText = contentText;
		this.cancel = cancel;
		this.ok = ok;
		this.cancelshow = cancelshow;
		this.okshow = okshow;
		this.cancelable = cancelable;
		this.context = context;
	}

	/**
	 * 可设置“取消”“确定”，可设置noticeshow，点击空白dialog是否消失
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param contentText
	 *            内容
	 * @param cancel
	 *            取消
	 * @param ok
	 *            确定
	 * @param cancelshow
	 *            取消是否显示
	 * @param okshow
	 *            确定是否显示
	 * @param cancelable
	 *            点击空白dialog是否消失
	 * @param noticeshow
	 *            “确定”是否使用提示色
	 */
	public CommonDialogwithBtn(Context context, String title, String contentText, String cancel,
			String ok, boolean cancelshow, boolean okshow, boolean cancelable, boolean noticeshow)
	{
		this(context);
		this.title = title;
		this.contentText = contentText;
		this.cancel = cancel;
		this.ok = ok;
		this.cancelshow = cancelshow;
		this.okshow = okshow;
		this.cancelable = cancelable;
		this.noticeshow = noticeshow;
		this.context = context;
	}

	/**
	 * 可设置“取消”“确定”，点击空白dialog是否消失，内容为字符串资源
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param contentText
	 *            内容的字符串资源id
	 * @param cancel
	 *            取消
	 * @param ok
	 *            确定
	 * @param cancelshow
	 *            取消是否显示
	 * @param okshow
	 *            确定是否显示
	 * @param cancelable
	 *            点击空白dialog是否消失
	 */
	public CommonDialogwithBtn(Context context, String title, int contentText, String cancel,
			String ok, boolean cancelshow, boolean okshow, boolean cancelable)
	{
		this(context);
		this.title = title;
		// The resource id is resolved right away into the plain contentText field, so onCreate
		// handles this case the same way as a String.
		this.contentText = context.getString(contentText);
		this.cancel = cancel;
		this.ok = ok;
		this.cancelshow = cancelshow;
		this.okshow = okshow;
		this.cancelable = cancelable;
		this.context = context;
	}

	/**
	 * 可设置复杂的ContentText和context的OnClickListener
	 * 
	 * @param context
	 * @param title
	 * @param moreContentText
	 * @param cancel
	 * @param ok
	 * @param contextOnClickListener
	 */
	public CommonDialogwithBtn(Context context, String title, CharSequence moreContentText,
			String cancel, String ok, View.OnClickListener contextOnClickListener)
	{
		this(context);
		this.title = title;
		this.moreContentText = moreContentText;
		this.cancel = cancel;
		this.ok = ok;
		this.context = context;
		this.contextOnClickListener = contextOnClickListener;
		// Only this constructor recenters the window; the others keep the gravity set by the
		// dialog style.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);

		titleTextView = (TextView) findViewById(R.id.title);
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		// Lets long content scroll inside the text view instead of growing the dialog.
		contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		Button cancelButton = (Button) findViewById(R.id.cancel);
		Button okButton = (Button) findViewById(R.id.ok);
		div = findViewById(R.id.div);
		ly_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		bthx = findViewById(R.id.bthx);
		relativelayout2 = (RelativeLayout) findViewById(R.id.relativelayout2);

		// When the title is null or empty, the title view and bthx keep whatever state the layout
		// gives them.
		if (!StringUtils.isEmpty(title))
		{
			titleTextView.setText(title);
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setTypeface(null, Typeface.BOLD);
			bthx.setVisibility(View.VISIBLE);
		}
		if (noticeshow)
		{
			// Applies the notice color; the rich-content branch below sets the OK color again.
			okButton.setTextColor(context.getResources().getColor(R.color.little_blue));
		}

		if (!cancelshow)
		{
			cancelButton.setVisibility(View.GONE);
			div.setVisibility(View.GONE);
		}

		if (!okshow)
		{
			okButton.setVisibility(View.GONE);
			div.setVisibility(View.GONE);
		}
		// With both buttons hidden, the whole bottom bar is removed.
		if (cancelshow == false && okshow == false)
		{
			ly_bottom.setVisibility(View.GONE);
		}
		if (contentText != null)
		{
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(contentText);
		}

		// Runs after the plain-text branch, so when both texts are set the CharSequence wins and
		// keeps its styling spans.
		if (moreContentText != null)
		{
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(moreContentText);
			bthx.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTextView
					.getLayoutParams();
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) contentTextView
					.getLayoutParams();
			float density = context.getResources().getDisplayMetrics().density;
			// Converts 10 dp to pixels with rounding: density 1.5 gives 15.5, truncated to 15, and
			// density 3 gives 30.
			params1.setMargins(0, (int) ((10 * density) + 0.5f), 0, 0);
			relativelayout2.setPadding(0, 0, 0, 0);
			// params1 is the content view's own LayoutParams object, so the title view now holds
			// that same instance with its 10 dp top margin.
			titleTextView.setLayoutParams(params1);
			contentTextView.setPadding(0, 0, 0, (int) ((10 * density) + 0.5f));

			titleTextView.setPadding(0, 0, 0, 0);
			titleTextView.setTextSize(17);
			contentTextView.setTextSize(15);
			okButton.setTextSize(15);
			okButton.setTextColor(context.getResources().getColor(R.color.app_add_btn));
			cancelButton.setTextSize(15);
			cancelButton.setTextColor(context.getResources().getColor(R.color.app_add_btn));
		}
		// An empty or null label keeps the button text defined in the layout.
		if (!StringUtils.isEmpty(cancel))
		{
			cancelButton.setText(cancel);
		}
		if (!StringUtils.isEmpty(ok))
		{
			okButton.setText(ok);
		}
		if (contextOnClickListener != null)
		{
			contentTextView.setOnClickListener(contextOnClickListener);
		}

		cancelButton.setOnClickListener(getCancelListener());
		okButton.setOnClickListener(getOkListener());

		// The same flag controls both outside touches and the back key.
		setCanceledOnTouchOutside(cancelable);
		setCancelable(cancelable);
	}

	public View.OnClickListener getCancelListener()
	{
		return cancelListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener)
	{
		this.cancelListener = cancelListener;
	}

	public View.OnClickListener getOkListener()
	{
		return okListener;
	}

	public void setOkListener(View.OnClickListener okListener)
	{
		this.okListener = okListener;
	}

	/**
	 * 设置contentText得值，使其显示
	 * 
	 * @param contentString
	 */
	public void setContentText(String contentString)
	{
		if (contentString != null)
		{
			this.contentText = contentString;
			contentTextView.setVisibility(View.VISIBLE);
			contentTextView.setText(contentText);
		}
	}
}
