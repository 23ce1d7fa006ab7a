/*
 * Image view that shows a local picture with CENTER_INSIDE scaling, downloading it first when the
 * file is missing, and draws a percentage ring until a real image is set. setImageInfo sets the
 * placeholder and then does one of three things: starts a DownloadImageTaskForQ kept in this
 * class's static TaskQueue under its URL, attaches to the task already running for that URL, or
 * marks the file as present. A present file is loaded at once if the first measure has passed,
 * otherwise on the first measure; a downloaded file is loaded from the finish callback.
 * loadLocalImage decodes through NativeImageLoader at the target size or, without one, at the
 * current measured size.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.task.DownloadImageTaskForQ;
import com.ralsarex.mobile72.studywithme.utils.NativeImageLoader;
import com.ralsarex.mobile72.studywithme.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ProgressVisibileImageViewForQ extends ImageView {
    
    private static final String TAG = "ProgressVisibileImageView";

    //静态下载列表，登记正在下载的任务
    public static Map<String, DownloadImageTaskForQ> TaskQueue = new HashMap<String, DownloadImageTaskForQ>();
    
    /**
     * Fallback resource id for a failed download; only values above 0 are used, so 0 means
     * default_fail_image.
     */
    private int defaultDrawable;
    
    /**
     * When both target sizes are above 0 they set the decode size; otherwise the measured size is
     * used.
     */
    private int targetWidth = 0;
    
    private int targetHeight = 0;
    
    private int mCenter_x;          // view在x轴上的中点
    
    private int mCenter_y;          // view在y轴上的中点
    
    private int mStrokeWidth;       // 画笔的宽度
    
    private int mTextSize;          // 画笔的文字大小
    
    private int mRadius;            // 圆的半径
    
    private Paint paint1;           // 灰色圆的画笔
    
    private Paint paint2;           // 进度数字的画笔
    
    private Paint paint3;           // 绿色扇形的画笔
    
    private int progress = 0;       // 当前进度值
    
    /**
     * Set when setImageInfo finds the file already on disk; onMeasure then loads it once.
     */
    private Boolean fileExists = false;
    private Boolean firstMeasure = true;//是否第一次捕捉测量的标志
    
    /**
     * Guards the one-time setup of sizes, paints and the arc rectangle in onDraw.
     */
    private Boolean initFlag = false;
    /**
     * Set by any image; cleared again after the loading placeholder from setImageInfo. Once true,
     * the ring is no longer drawn.
     */
    private Boolean hasImage = false;
    private int mViewWidth;
    private int mViewHeight;

    private RectF rectF;
    
    /**
     * Target path dirPath/fileName, read again by the finish callbacks after a download.
     */
    private File mFile;

    public ProgressVisibileImageViewForQ(Context context){
        super(context);
    }

    public ProgressVisibileImageViewForQ(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    public ProgressVisibileImageViewForQ(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    
    /**
     * Any bitmap counts as an image, as does any resource in setImageResource below, and stops the
     * ring from being drawn.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        hasImage = true;
        super.setImageBitmap(bm);
    }
    @Override
    public void setImageResource(int resId) {
        hasImage = true;
        super.setImageResource(resId);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on the first draw, when the view size is known; later draws reuse the first centre
        // and rectangle.
        if(!initFlag){
            // 获取View的宽和高
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            mCenter_x = mViewWidth / 2;
            mCenter_y = mViewHeight / 2;
            // Radius 25 dp, label 15 dp and stroke 3 dp, converted to pixels for the screen
            // density.
            mRadius = Utils.dp2px(getContext(), 25);
            mTextSize = Utils.dp2px(getContext(), 15);
            mStrokeWidth = Utils.dp2px(getContext(), 3);
            
            // 初始化Paint
            paint1 = new Paint();
            paint1.setAntiAlias(true);
            paint1.setColor(Color.parseColor("#B8B8B8"));
            paint1.setStrokeWidth(mStrokeWidth);
            paint1.setStyle(Paint.Style.STROKE);
            
            // 初始化Paint2
            paint2 = new Paint();
            paint2.setTextSize(mTextSize);
            paint2.setStyle(Paint.Style.FILL);
            
            // 确定扇形位置
            rectF = new RectF(mCenter_x - mRadius, mCenter_y - mRadius, mCenter_x
                    + mRadius, mCenter_y + mRadius);
            
            // 初始化Paint3
            paint3 = new Paint();
            paint3.reset();
            paint3.setColor(Color.parseColor("#00F53D"));
            paint3.setStrokeWidth(mStrokeWidth);
            paint3.setStyle(Paint.Style.STROKE);
            initFlag = true;
        }
        if(!hasImage){
            // 画圆
            canvas.drawCircle(mCenter_x, mCenter_y, mRadius, paint1);
            // 画绿色进度
            canvas.drawArc(rectF, 0, (float) (progress * 3.6), false, paint3);
            
            // 画进度
            String title = String.valueOf(progress);
            // Horizontally centred by measured text width; the baseline sits half the text size
            // below the centre, so 30 px text puts it 15 px lower.
            float x = mCenter_x - paint2.measureText(title) / 2;
            float y = mCenter_y + mTextSize / 2;
            canvas.drawText(title, x, y, paint2);
        }else{
            canvas.clipRect(0, 0, mViewWidth, mViewHeight);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first measure after an existing file was found triggers the load, so a measured size
        // is available for the decode.
        if(fileExists && firstMeasure){
            //第一次捕捉测量之后，改变标志位
            firstMeasure = false;
            setScaleType(ScaleType.CENTER_INSIDE);
            //加载本地图片
            loadLocalImage(mFile, this);
        }
    }
    
    /**
     * Callback handed to NativeImageLoader; a null bitmap or null view leaves the current image
     * unchanged.
     */
    NativeImageLoader.NativeImageCallBack mNativeImageCallBack = new NativeImageLoader.NativeImageCallBack() {

        public void onImageLoader(Bitmap bitmap, String path) {}
        
        public void onImageLoader(Bitmap bitmap, View view) {
            if(bitmap != null && view != null){
                ImageView _imageView = (ImageView) view;
                _imageView.setImageBitmap(bitmap);
            }
        }
    };
    
    /**
     * 加载本地图片
     * 
     * @param file
     * @param imageView
     */
    private void loadLocalImage(final File file, final ProgressVisibileImageViewForQ imageView) {
        if (file != null && file.exists()) {
            Bitmap bitmap;
            int width, height;
            // Without target sizes the decode uses the measured size, which is 0 before the view
            // has been measured.
            if (targetWidth > 0 && targetHeight > 0) {
                width = targetWidth;
                height = targetHeight;
            } else {
                width = imageView.getMeasuredWidth();
                height = imageView.getMeasuredHeight();
            }
            LogUtils.d("获取缩略图\nwidth:" + width + "\nheight:" + height);
            bitmap = NativeImageLoader.getInstance().loadNativeImage(file.getAbsolutePath(), mNativeImageCallBack, width, height, imageView);
            // A bitmap returned directly is set here; when none is returned, any image comes
            // through mNativeImageCallBack.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        
    }
    
    /**
     * 初始化设置图片拉伸类型和默认图片
     * 
     * @param url
     * @param fileName
     * @param dirPath
     * @param clickListener
     * @param targetWidth
     * @param targetHeight
     */
    public void setImageInfo(String url, String fileName, String dirPath, final OnClickListener clickListener, int targetWidth, int targetHeight){
        // Stored before delegating so loadLocalImage sees them; they stay set for later calls to
        // the four-argument form.
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        setImageInfo(url, fileName, dirPath, clickListener);
    }
    
    /**
     * 初始化设置图片拉伸类型和默认图片
     * 
     * @param url
     * @param defaultDrawable 默认图片资源
     * @param fileName
     * @param dirPath
     * @param clickListener
     * @param targetWidth
     * @param targetHeight
     */
    public void setImageInfo(String url, int defaultDrawable, String fileName, String dirPath, final OnClickListener clickListener, int targetWidth, int targetHeight){
        // The fallback drawable also stays set for later calls that omit it.
        this.defaultDrawable = defaultDrawable;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        setImageInfo(url, fileName, dirPath, clickListener);
    }
    public void setImageInfo(final String url, final String fileName, final String dirPath, final OnClickListener clickListener){
        // The placeholder is set before hasImage is reset, so the ring is drawn over it until the
        // real or fallback image arrives.
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.loading_image);
        hasImage = false;
        this.setOnClickListener(clickListener);
        
        mFile = new File(dirPath, fileName);
        // A task already registered for the URL takes priority, even if the file exists on disk.
        if(TaskQueue.get(url) == null){
            if(!mFile.exists()){
                LogUtils.i("文件不存在，开始一个新的任务");
                // The task is started, linked to this view, given a finish callback and recorded
                // under the URL.
                DownloadImageTaskForQ task = new DownloadImageTaskForQ();
                task.execute(url, fileName, dirPath);
                task.setImgView(this);
                task.setCallback(new DownloadImageTaskForQ.TaskFinishCallbackForQ() {
                    public void loadImage(Boolean result, ProgressVisibileImageViewForQ view) {
                        //下载完成，从静态下载列表移除
                        TaskQueue.remove(url);
                        // result false shows the fallback drawable; true decodes the downloaded
                        // file into the view the task reports.
                        if(result){
                            view.setScaleType(ScaleType.CENTER_INSIDE);
                            loadLocalImage(mFile, view);
                        }else{
                            // 加载失败图片
                            view.setScaleType(ScaleType.CENTER_INSIDE);
                            if(defaultDrawable>0){
                                view.setImageResource(defaultDrawable);
                            }else{
                                view.setImageResource(R.drawable.default_fail_image);    
                            }
                        }
                    }
                });
                //下载任务压入下载队列
                TaskQueue.put(url, task);
            }else{
                LogUtils.i("文件已存在");
                // If the first measure has already passed, the file is loaded now; otherwise
                // onMeasure loads it.
                fileExists = true;
                if(fileExists && !firstMeasure){
                    //加载本地图片
                    setScaleType(ScaleType.CENTER_INSIDE);
                    loadLocalImage(mFile, this);
                }
            }
        }else{
            LogUtils.i("该下载任务已存在");
            DownloadImageTaskForQ task = TaskQueue.get(url);
            // The running task is handed to this view and gets a new callback that uses this
            // view's mFile and defaultDrawable in place of the task's previous view and callback.
            task.setImgView(this);
            task.setCallback(new DownloadImageTaskForQ.TaskFinishCallbackForQ() {
                public void loadImage(Boolean result, ProgressVisibileImageViewForQ view) {
                    //下载完成，从静态下载列表移除
                    TaskQueue.remove(url);
                    if(result){
                        view.setScaleType(ScaleType.CENTER_INSIDE);
                        loadLocalImage(mFile, view);
                    }else{
                        // 加载失败图片
                        view.setScaleType(ScaleType.CENTER_INSIDE);
                        if(defaultDrawable>0){
                            view.setImageResource(defaultDrawable);
                        }else{
                            view.setImageResource(R.drawable.default_fail_image);    
                        }
                    }
                }
            });
            //同步更新进度条
            task.onProgressUpdate(task.getProgress());
        }
    }
    
    /**
     * Treated as a percentage by onDraw; invalidate triggers the redraw.
     */
    public void setProgress(Integer progress){
        this.progress = progress;
        invalidate();
    }
    
}
