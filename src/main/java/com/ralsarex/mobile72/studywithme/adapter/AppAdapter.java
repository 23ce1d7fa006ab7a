/*
 * List adapter for an app catalogue that lets the user add or remove web entries in a local app
 * database and install or uninstall native packages. Each row's status text and button depend on
 * the start type: "0" checks whether the database holds the entry, "1" checks whether the package
 * is installed and brings the database into line during binding, and any other value disables the
 * button. Taps open a confirmation dialog through showDialog, whose command code picks the message
 * and action; database changes then call notifyDataSetChanged so rows rebind.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.util.CheckApkInstalled;
import com.ralsarex.mobile72.studywithme.data.AppData;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.widget.dialog.CommonDialogwithBtn;

import java.util.List;

public class AppAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context con;
    private List<AppData> appList;

    public AppAdapter(Context context, List<AppData> appList) {
        con = context;
        mInflater = LayoutInflater.from(context);
        this.appList = appList;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppData appData = (AppData) getItem(position);
        ViewHolder holder = null;
        // A null tag also forces inflation, so a convertView not built here is replaced instead of
        // being cast to the holder; inflating with a null parent means the row root's layout
        // params are not applied.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.activity_app_item, null);

            holder = new ViewHolder();
            holder.intro = (TextView) convertView.findViewById(R.id.text_intro);
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.imagePic = (ImageView) convertView.findViewById(R.id.image_pic);
            holder.addApp = (Button) convertView.findViewById(R.id.btn_add_app);
            holder.appState = (TextView) convertView.findViewById(R.id.txt_app_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Start type "0": the label comes from whether the database already holds this entry; the
        // button then uses command 1 to remove it or command 0 to add it.
        if (appData.getStarttype().equals(String.valueOf(0))) {
            if (BaseApplication.getInstance().getDB().equalsAppData(appData)) {
                holder.appState.setText("已添加");
                holder.addApp.setText("删除");
                holder.addApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(appData, 1);
                    }
                });
            } else {
                holder.appState.setText("未添加");
                holder.addApp.setText("添加");
                holder.addApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(appData, 0);
                    }
                });
            }
        } else if (appData.getStarttype().equals(String.valueOf(1))) {
            // Start type "1": the app path is used as a package name. Binding writes to the
            // database here, inserting the entry when the package is installed but not stored and
            // deleting it when the package is missing, so the stored list follows the device each
            // time a row is shown.
            if (CheckApkInstalled.isPkgInstalled(con, appData.getAppPath())) {
                if (!BaseApplication.getInstance().getDB().equalsAppData(appData)) {
                    BaseApplication.getInstance().getDB().insertAppData(appData);
                }
                holder.appState.setText("已安装");
                holder.addApp.setText("卸载");
                // Installed packages get command 4 (uninstall); the branch below uses command 3
                // (download link).
                holder.addApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(appData, 4);
                    }
                });
            } else {
                BaseApplication.getInstance().getDB().deleteAppData(appData);
                holder.appState.setText("未安装");
                holder.addApp.setText("安装");
                holder.addApp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDialog(appData, 3);
                    }
                });
            }
        } else {
            // Any other start type shows an unusable label on both views and clears the listener,
            // so a recycled row keeps no earlier action.
            holder.appState.setText("该设备无法使用");
            holder.addApp.setText("该设备无法使用");
            holder.addApp.setOnClickListener(null);
        }

        holder.title.setText(appData.getName());
        holder.intro.setText(appData.getAppdesc());
        ImageUtils.displayAppIcon(appData.getApplogo(), holder.imagePic);
        return convertView;
    }

    /**
     * Builds a two-button confirmation dialog for cmd: 0 inserts the entry into the database, 1
     * deletes it, 3 opens the entry's link with a VIEW intent and 4 starts the system uninstall
     * for the package; any other value gets a default dialog with no OK action set here. Every
     * variant gets a cancel listener that only dismisses.
     */
    private void showDialog(final AppData appData, int cmd) {
        CommonDialogwithBtn dialog;
        switch (cmd) {
            case 0:
                dialog = new CommonDialogwithBtn(con, "", "添加" + appData.getName() + "到我的应用", "取消", "确定", true, true, true);
                // The final copy lets the anonymous listener reach the dialog it belongs to.
                final CommonDialogwithBtn btn = dialog;
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BaseApplication.getInstance().getDB().insertAppData(appData);
                        if (btn.isShowing()) {
                            btn.dismiss();
                        }
                        // Rebinding is what flips the row's label and button, because getView
                        // reads the database again.
                        AppAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            case 1:
                dialog = new CommonDialogwithBtn(con, "", "从我的应用中删除" + appData.getName(), "取消", "确定", true, true, true);
                final CommonDialogwithBtn btn1 = dialog;
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BaseApplication.getInstance().getDB().deleteAppData(appData);
                        if (btn1.isShowing()) {
                            btn1.dismiss();
                        }
                        AppAdapter.this.notifyDataSetChanged();
                    }
                });
                break;
            case 3:
                dialog = new CommonDialogwithBtn(con, "", "即将开始下载" + appData.getName(), "取消", "确定", true, true, true);
                final CommonDialogwithBtn btn3 = dialog;
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(appData.getLink());
                        // NEW_TASK is set because the adapter's context need not be an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(content_url);
                        con.startActivity(intent);
                        if (btn3.isShowing()) {
                            btn3.dismiss();
                        }
                    }
                });
                break;
            case 4:
                dialog = new CommonDialogwithBtn(con, "", "即将卸载" + appData.getName(), "取消", "确定", true, true, true);
                final CommonDialogwithBtn btn4 = dialog;
                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_DELETE with a package: URI asks the system to uninstall; the
                        // database entry is removed only when a later bind finds the package
                        // missing.
                        Intent intent = new Intent(Intent.ACTION_DELETE,
                                Uri.parse("package:" + appData.getAppPath()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        con.startActivity(intent);
                        if (btn4.isShowing()) {
                            btn4.dismiss();
                        }
                    }
                });
                break;
            default:
                // Unknown command: a plain dialog with only the cancel listener attached below.
                dialog = new CommonDialogwithBtn(con);
                break;
        }
        final CommonDialogwithBtn btn2 = dialog;
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (btn2.isShowing()) {
                    btn2.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Holds the row's child views; getView stores it as the row tag and reads it back on reuse.
     */
    private static class ViewHolder {
        TextView title;
        TextView intro;
        ImageView imagePic;
        Button addApp;
        TextView appState;
    }
}
