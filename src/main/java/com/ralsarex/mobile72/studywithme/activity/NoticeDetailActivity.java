/*
 * Shows the details of one notice. It fills the views from the NoticeData passed in the launching
 * intent, then fetches the full notice by its id from the server and refreshes the views. When the
 * notice has images, they are laid out once the container's width is known. A voice attachment is
 * played from a cached file, or is first downloaded by a background AsyncTask and then bound to a
 * SpeexPlayer. While audio plays, a Timer posts frame numbers every 500 ms to a Handler that swaps
 * the play icon, and pausing or destroying the screen ends playback.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gauss.speex.recorder.SpeexPlayer;
import com.gauss.speex.recorder.SpeexRecorder;
import com.ralsarex.lib.util.DateUtils;
import com.ralsarex.lib.util.FileUtils;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.BaseApplication;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.NoticeData;
import com.ralsarex.mobile72.studywithme.http.WDJsonObjectRequest;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;
import com.ralsarex.mobile72.studywithme.utils.StatusUtils;
import com.ralsarex.mobile72.studywithme.widget.CircularImage;
import com.ralsarex.mobile72.studywithme.widget.SudokuImagesDisplay;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Used both as a log prefix and as the tag under which the detail request is queued.
     */
    private static final String TAG = NoticeDetailActivity.class
            .getSimpleName();
   private TextView sendname; // 发送人姓名
    private CircularImage senderAvatar;// 发送人头像
    private TextView sendtime;// 发送时间
    private EmojiconEditText notice_content;// 通知内容
    private SudokuImagesDisplay sudokuImagesDisplay;// 通知的图片显示
    private LinearLayout middle_ly;
    private ArrayList<String> photos;
    /**
     * Copied from the intent's NoticeData and sent as the "id" request parameter; it stays 0 when
     * no NoticeData was passed.
     */
    private long id;
    private NoticeData noticeData;
    private LinearLayout voice_ly;
    private ImageView voice_play;
    private TextView voice_time;
    private int img_width;
    /**
     * Extra key shared by startActivity and onCreate; the value travels as a Serializable.
     */
    public static final String NOTICEDATA = "notice_data";
    /**
     * 在跳转之前调用开始页面
     *
     * @param context
     */
    public static void startActivity(Context context, NoticeData noticeGroup) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(NOTICEDATA, noticeGroup);
        context.startActivity(intent);
    }

    ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
    ProgressBar chat_message_progressbar;
    FileWorkerTask task;
    String videoDirPath;
    String classid;
    String classname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail_layout);
        setTitle("通知");

        notice_content = (EmojiconEditText) findViewById(R.id.notice_item_content);
        // Disabled so the text is read-only, while the emoji-aware widget still renders the faces
        // produced by FaceUtils.
        notice_content.setEnabled(false);
        middle_ly = (LinearLayout) findViewById(R.id.middle_ly);

        voice_ly = (LinearLayout)findViewById(R.id.notice_voice_ly);
        voice_play = (ImageView) findViewById(R.id.notice_voice_play);
        voice_time = (TextView) findViewById(R.id.notice_voice_play_time);
        photos = new ArrayList<String>();
        sendname = (TextView) findViewById(R.id.notice_item_title);
        sendtime = (TextView) findViewById(R.id.notice_detail_sendtime);
        senderAvatar = (CircularImage) findViewById(R.id.sender_avatar);
        chat_message_progressbar = (ProgressBar) findViewById(R.id.chat_message_progressbar);
        noticeData = (NoticeData) getIntent().getSerializableExtra(NOTICEDATA);

        // Fills the screen from the locally passed data first, so something is shown while the
        // server request runs.
        if (noticeData != null) {
            id = noticeData.getId();
            if (!TextUtils.isEmpty(noticeData.getMessageContent())){
                notice_content.setText(FaceUtils.replaceFace(
                        this, noticeData.getMessageContent()));
            }
            if(!TextUtils.isEmpty(noticeData.getRecvTime())){
                // The receive time is kept as a numeric string and parsed as a long before it is
                // turned into a relative date.
                sendtime.setText(DateUtils.getHomeWorkRelativeDate(this, Long.parseLong(noticeData.getRecvTime())));
            }
            // Account type 1 is shown the receiver's name with no avatar; every other type sees
            // the sender's name and avatar.
            if (BaseApplication.getInstance().getCurrentAccount().getUserType() == 1) {
                sendname.setText(noticeData.getRecvUserName());
                senderAvatar.setVisibility(View.GONE);
            } else {
                sendname.setText(noticeData.getSendUserName());
                if (!TextUtils.isEmpty(noticeData.getSendUserId())) {
                    ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl((Long.parseLong(noticeData.getSendUserId()))), senderAvatar);
                }
            }
        }
        sudokuImagesDisplay = (SudokuImagesDisplay) findViewById(R.id.sudoku_images_display);
        // Called after every view is bound, because the response callback writes into these views
        // and into noticeData.
        getNotice();
    }

    /**
     * 播放录音
     * @param filePath
     */
    SpeexRecorder recorderInstance = null;
    /**
     * Created anew each time a voice file becomes playable; it stays null until then, which is why
     * onPause and onDestroy check it.
     */
    SpeexPlayer splayer = null;
    /**
     * Binds the play button to a player for the given local file. A click ends playback and resets
     * the icon when the player is alive, and otherwise starts playback and the icon animation.
     */
    private void sendVoice(String filePath) {
        splayer = new SpeexPlayer(filePath);

        LogUtils.d(filePath);
        voice_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (splayer.isAlive()) {
                    splayer.endPlay();
                    stopTimer();
                    if (audioAnimationHandler != null) {
                        // Message 3 falls into the handler's default case, which shows the resting
                        // frame.
                        audioAnimationHandler.sendEmptyMessage(3);
                    }
                } else {
                    splayer.startPlay();
                    // The animation is restarted when playback starts. The timer task follows the player
                    // state, so it shows the resting frame once playback has ended.
                    playAudioAnimation(voice_play, 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Posts the notice id to the detail endpoint. On ret 1 it copies the returned fields into
     * noticeData and redraws the text, time, name, avatar, images and voice row; any other ret
     * goes to StatusUtils, and transport errors go to StatusUtils.handleError.
     */
    private void getNotice() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "" + id);
        WDJsonObjectRequest mRequest = new WDJsonObjectRequest(
                Consts.INTERFACE_SERVER + "/"
                        + Consts.SERVER_Notice_DETAILNOTICE, 1,
                params,
                true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d(TAG + "  response=" + response);
                if (response.optInt("ret") == 1) {
                    JSONObject json = response.optJSONObject("data");
                    noticeData.setSendUserName(json.optString("sendName"));
                    noticeData.setRecvUserName(json.optString("recvName"));
                    noticeData.setRecvTime(json.optString("sendTime"));
                    // A missing readFlag counts as 1.
                    noticeData.setReadFlag(json.optInt("readFlag", 1));
                    noticeData.setMessageContent(json.optString("msgContent"));
                    noticeData.setSendUserId(json.optString("sendUserId"));
                    noticeData.setVoicenum(json.optString("voiceTime"));
                    // Attachments are keyed by position: "0" holds a comma-separated list of
                    // picture URLs and "1" holds the voice URL.
                    JSONObject fujian = json.optJSONObject("msgAttachment");
                    if (fujian != null) {
                        noticeData.setPicUrls(fujian.optString("0"));
                        noticeData.setVoiceUrl(fujian.optString("1"));
                    }
                    if (!TextUtils.isEmpty(noticeData.getMessageContent())){
                        notice_content.setText(FaceUtils.replaceFace(
                                NoticeDetailActivity.this, noticeData.getMessageContent()));
                    }
                    if(!TextUtils.isEmpty(noticeData.getRecvTime())){
                        sendtime.setText(DateUtils.getHomeWorkRelativeDate(NoticeDetailActivity.this, Long.parseLong(noticeData.getRecvTime())));
                    }
                    // The name is replaced only when sendName is non-empty, even for type 1
                    // accounts, which are then shown recvName.
                    if (!TextUtils.isEmpty(noticeData.getSendUserName())) {
                        if (BaseApplication.getInstance().getCurrentAccount().getUserType() == 1) {
                            sendname.setText(noticeData.getRecvUserName());
                        } else {
                            sendname.setText(noticeData.getSendUserName());
                        }
                    }
                    if (!TextUtils.isEmpty(noticeData.getSendUserId())) {
                        ImageUtils.displayAvatar(AvatarUrlUtils.getMiddleAvatarUrl((Long.parseLong(noticeData.getSendUserId()))), senderAvatar);
                    }

                    String url = noticeData.getPicUrls();
                    if (!TextUtils.isEmpty(url)) {
                        // For example, "a.jpg,b.jpg" adds two entries. Entries are appended to
                        // photos, never cleared, so a second successful response would add them
                        // again.
                        String str[] = url.split(",");
                        for (int i = 0; i < str.length; i++) {
                            photos.add(str[i]);
                        }
                        // The container's width is unknown until layout, so a pre-draw listener
                        // reads the measured width and passes it as the image width. hasMeasured
                        // limits this to the first pass, and returning true lets drawing go on.
                        ViewTreeObserver vto = middle_ly.getViewTreeObserver();
                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                if (!hasMeasured) {
                                    hasMeasured = true;
                                    img_width = middle_ly.getMeasuredWidth();// 此处设定图片的宽度
                                    sudokuImagesDisplay.setImageUrls(photos, img_width);
                                }
                                return true;
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(noticeData.getVoiceUrl())) {
                        voice_ly.setVisibility(View.VISIBLE);
                        // The voice length is parsed as a float and truncated, so "12.7" shows as
                        // "12s'".
                        voice_time.setText((int) Float.parseFloat(noticeData.getVoicenum()) + "s'");
                        downloadOrOpen(noticeData.getVoiceUrl());
                    }else{
                        voice_ly.setVisibility(View.GONE);
                    }
                } else {
                    StatusUtils.handleStatus(response, NoticeDetailActivity.this);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                StatusUtils.handleError(arg0, NoticeDetailActivity.this);
            }
        }
        );
        // Queuing under TAG groups this request with others sent by this screen.
        BaseApplication.getInstance().addToRequestQueue(mRequest, TAG);
    }
    /**
     * The local name comes from the URL, and the file lives in the application's voice workspace.
     * A cached file is bound for playback at once. Otherwise the button only shows a "please wait"
     * toast while a FileWorkerTask downloads it.
     */
    private void downloadOrOpen(String url) {
        String filename = FileUtils.getFileName(url);
        videoDirPath = BaseApplication.getInstance().getWorkspaceVoice().getAbsolutePath();
        File existsFile = new File(videoDirPath, filename);
		/* 当文件已经存在时，直接打开 */
        if (existsFile.exists()) {
            sendVoice(existsFile.getAbsolutePath());
        } else {
            voice_play.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(NoticeDetailActivity.this, "正在下载语音信息，请等待。。。", 2000).show();
                }
            });

            task = new FileWorkerTask();
            task.execute(url, filename, videoDirPath);
            LogUtils.e("URL: " + url);
        }
    }
    /* 下载语音文件 */
    class FileWorkerTask extends AsyncTask<String, Integer, File> {

        private File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            chat_message_progressbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(String... params) {
            // Stored in a field before downloading so that onCancelled can delete a partly written
            // file.
            file = new File(params[2], params[1]);

            downloadFile(params[0], params[1], params[2]);
            // Returned whatever the outcome. When the download failed, cancel(true) was called, so
            // AsyncTask runs onCancelled instead of onPostExecute.
            return file;
        }

        @Override
        protected void onCancelled() {
            LogUtils.d("_______________onCancelled");
            super.onCancelled();
            Toast.makeText(NoticeDetailActivity.this, "语音下载失败", Toast.LENGTH_SHORT).show();
            if (file != null){
                if (file.exists()) {
                    file.delete();
                }
            }
            voice_play.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(NoticeDetailActivity.this, "语音下载失败,正在重新下载", 2000).show();
                    downloadOrOpen(noticeData.getVoiceUrl());
                }
            });
            chat_message_progressbar.setVisibility(View.GONE);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            LogUtils.d("_______________onProgressUpdate");
        }


        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            chat_message_progressbar.setVisibility(View.GONE);
            if (file != null) {
                if (file.exists()) {
                    sendVoice(file.getAbsolutePath());
                }
            }
        }

        /* 后台线程中的提示须在主线程显示 */
        private void showToastOnUi(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NoticeDetailActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Streams the response into the target file in 1 KB chunks and publishes a percentage
         * after each one. For example, 2048 bytes read of a 4096-byte length gives 50. The cancel
         * check after each write stops the loop early, and a cancelled download deletes its file.
         * Every exception calls cancel(true) and shows a toast naming the cause.
         */
        private void downloadFile(String urlStr, String filename,
                                  String parentDir) {
            LogUtils.d("路径"+urlStr);
            LogUtils.d("文件夹"+parentDir);
            LogUtils.d("文件名"+filename);
            try {
                LogUtils.d("下载文件："+urlStr);
                URL url = new URL(urlStr);
                HttpURLConnection con = (HttpURLConnection) url
                        .openConnection();
                con.connect();
                int filelength = con.getContentLength();
                LogUtils.d("文件名"+filelength);
                InputStream is = con.getInputStream();
                File file = new File(parentDir, filename);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len = 0;
                int count = 0;
                while ((len = is.read(buf)) > 0) {
                    count += len;
                    int progrss = (int) (((float) count / filelength) * 100);
                    publishProgress(progrss);
                    fos.write(buf, 0, len);
                    if (isCancelled()) {
                        break;
                    }
                }
                if (isCancelled()) {
                    LogUtils.i("取消下载" + urlStr);
                    file.delete();
                    chat_message_progressbar.setVisibility(View.GONE);
                }
                fos.close();
                is.close();
                con.disconnect();
            } catch (FileNotFoundException e) {
                cancel(true);
                showToastOnUi("该资源不存在");
                e.printStackTrace();
            } catch (ConnectException e) {
                cancel(true);
                showToastOnUi("请检查您的网络连接");

                e.printStackTrace();
            } catch (Exception e) {
                cancel(true);
                showToastOnUi("获取音频失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * 系统播放接口动画
     */
    private Timer mTimer = null;
    TimerTask mTimerTask = null;
    /**
     * Current frame, cycling 1, 2, 0 and so on. It is shared across plays and is not reset when
     * playback starts.
     */
    int index = 1;
    AudioAnimationHandler audioAnimationHandler = null;

    /**
     * 播放语音时的动画
     */
    private void playAudioAnimation(ImageView imageView, int inOrOut) {
        this.stopTimer();
        mTimer = new Timer();

        if (audioAnimationHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            audioAnimationHandler.sendMessage(msg);
        }
        audioAnimationHandler = new AudioAnimationHandler(imageView, inOrOut);
        mTimerTask = new TimerTask() {

            // The first ticks can run before the player reports alive. Only after it has been seen
            // alive does "not alive" mean playback ended, which then stops the timer.
            public boolean hasPlayed = false;

            @Override
            public void run() {
                if (splayer.isAlive()) {
                    hasPlayed = true;
                    // Advances the frame, for example 1 to 2, 2 to 0, 0 to 1, and the handler maps
                    // each value to a drawable.
                    index = (index + 1) % 3;
                    Message msg = new Message();
                    msg.what = index;
                    audioAnimationHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 3;
                    audioAnimationHandler.sendMessage(msg);
                    if (hasPlayed) {
                        // Runs on the timer's own thread and cancels the very timer running it, so
                        // no further ticks follow.
                        stopTimer();
                    }
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * 停止接口动画
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Created in playAudioAnimation, which runs from a click on the main thread. The Handler
     * therefore binds to the main Looper, and timer-thread messages change the ImageView there.
     */
    class AudioAnimationHandler extends Handler {

        private boolean isLeft;

        ImageView imageView;

        /**
         * 根据imageview来控制是左接口动画还是右接口动画
         *
         * @param imageview
         * @param inOrOut
         */
        public AudioAnimationHandler(ImageView imageview, int inOrOut) {
            imageView = imageview;
            // Value 1 selects the notice drawables and any other value selects the chat-out ones;
            // the only call here passes 1.
            isLeft = inOrOut == 1 ? true : false;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView
                            .setImageResource(isLeft ? R.drawable.notice_voice_playing_f1
                                    : R.drawable.chat_out_voice_playing_f1);
                    break;
                case 1:
                    imageView
                            .setImageResource(isLeft ? R.drawable.notice_voice_playing_f2
                                    : R.drawable.chat_out_voice_playing_f2);
                    break;
                case 2:
                    imageView
                            .setImageResource(isLeft ? R.drawable.notice_voice_playing_f3
                                    : R.drawable.chat_out_voice_playing_f3);
                    break;
                // Covers message 3 and any other value by showing the third frame as the resting
                // icon.
                default:
                    imageView
                            .setImageResource(isLeft ? R.drawable.notice_voice_playing_f3
                                    : R.drawable.chat_out_voice_playing_f3);
                    break;
            }
        }

    }

    /**
     * 页面销毁时调用
     */
    @Override
    protected void onDestroy() {
        if (splayer != null) {
            if (splayer.isAlive()) {
                splayer.endPlay();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (splayer != null) {
            if (splayer.isAlive()) {
                splayer.endPlay();
            }
        }
        super.onPause();
    }

    /**
     * Set once by the pre-draw listener and never reset, so the image grid is filled only once per
     * activity instance.
     */
    boolean hasMeasured = false;
}
