/*
 * Image view that shows a picture stored in a local file, downloading it first when the file is
 * missing, and draws a percentage ring until a real image is set. setImageInfo sets a placeholder
 * and then does one of three things: starts a DownloadImageTask and records it in the static
 * TaskQueue under its URL, attaches to a task already running for that URL, or marks the file as
 * present. A present or downloaded file is decoded through NativeImageLoader in one of three ways:
 * at once at a given target size, after the first measure pass, or after the next layout. The
 * download task reports through setProgress, which stores the percentage and redraws; the finish
 * callbacks decide between the decoded file and a fallback drawable.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.task.DownloadImageTask;
import com.ralsarex.mobile72.studywithme.utils.NativeImageLoader;
import com.ralsarex.mobile72.studywithme.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows an image loaded from a local file. Until an image other than the placeholder is set, it draws a grey ring with a
 * green arc and the percentage. Downloads are shared per URL through TaskQueue.
 */
public class ProgressVisibileImageView extends ImageView {
    
    private static final String TAG = "ProgressVisibileImageView";

    //静态下载列表，登记正在下载的任务
    public static Map<String, DownloadImageTask> TaskQueue = new HashMap<String, DownloadImageTask>();
    
    /**
     * Fallback resource id for a failed download or decode; only values above 0 are used, so 0
     * means default_fail_image.
     */
    private int defaultDrawable;
    
    /**
     * When both target sizes are above 0 the file is decoded at once at that size; otherwise
     * decoding waits for layout and uses the measured size.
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
     * Set when setImageInfo finds the file already on disk; onMeasure then loads it on its first
     * pass.
     */
    private Boolean fileExists = false;
    private Boolean firstMeasure = true;//是否第一次捕捉测量的标志
    
    /**
     * Scale type applied before a local file is loaded; null falls back to CENTER_CROP.
     */
    private ScaleType scaleType;
    
    /**
     * Guards the one-time setup of sizes, paints and the arc rectangle in onDraw.
     */
    private Boolean initFlag = false;
    /**
     * Set by any image; cleared again after the loading placeholder from setImageInfo.
     * Once true, onDraw stops drawing the ring.
     */
    private Boolean hasImage = false;
    private int mViewWidth;
    private int mViewHeight;

    private RectF rectF;
    
    /**
     * The file this view currently expects, set on every setImageInfo call and compared in the
     * layout listener.
     */
    private File mFile;

    public ProgressVisibileImageView(Context context){
        super(context);
    }

    public ProgressVisibileImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    public ProgressVisibileImageView(Context context, AttributeSet attrs, int defStyle){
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
    
    /**
     * Only stored here; it takes effect the next time a local file is loaded.
     */
    public void setScale(ScaleType scaleType){
        this.scaleType = scaleType;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on the first draw, when getWidth and getHeight are known; later draws reuse the
        // first centre and rectangle.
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
            // The label is centred by its measured width, and the baseline sits half the text size
            // below the centre; with 30 px text it is 15 px below.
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
        // Loading waits for the first measure after an existing file was found, so a measured size
        // exists; firstMeasure keeps this to one time per view.
        if(fileExists && firstMeasure){
            //第一次捕捉测量之后，改变标志位
            firstMeasure = false;
            if(scaleType != null){
                setScaleType(scaleType);
            }else{
                setScaleType(ScaleType.CENTER_CROP);
            }
            //加载本地图片
            loadLocalImage(mFile, this);
        }
    }
    
    /**
     * Callback handed to NativeImageLoader; a null bitmap is shown as the default or fail drawable
     * with CENTER_CROP.
     */
    NativeImageLoader.NativeImageCallBack mNativeImageCallBack = new NativeImageLoader.NativeImageCallBack() {

        // The path-keyed form does nothing here; only the view-keyed form updates an image.
        public void onImageLoader(Bitmap bitmap, String path) {}
        
        public void onImageLoader(Bitmap bitmap, View view) {
            if(view != null && view instanceof ImageView){
                ImageView _imageView = (ImageView) view;
                if(bitmap != null){
                    _imageView.setImageBitmap(bitmap);
                }else{
                    // 加载失败图片
                    _imageView.setScaleType(ScaleType.CENTER_CROP);
                    if(defaultDrawable>0){
                        _imageView.setImageResource(defaultDrawable);
                    }else{
                        _imageView.setImageResource(R.drawable.default_fail_image);    
                    }
                }
            }
        }
    };

    /**
     * 加载本地图片
     * 
     * @param file
     * @param imageView
     */
    private void loadLocalImage(final File file, final ProgressVisibileImageView imageView) {
        if(scaleType != null){
            setScaleType(scaleType);
        }else{
            setScaleType(ScaleType.CENTER_CROP);
        }
        // A null or missing file leaves the current image (placeholder or ring) as it is.
        if (file != null && file.exists()) {
            Bitmap bitmap;
            // A bitmap returned directly is set here; when none is returned, any image comes
            // through mNativeImageCallBack.
            if(targetWidth > 0 && targetHeight > 0){
                int width = targetWidth;
                int height = targetHeight;
                bitmap = NativeImageLoader.getInstance().loadNativeImage(file.getAbsolutePath(), mNativeImageCallBack, width, height, imageView);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }else{
                // 通过宽和高来看缩略图
                ViewTreeObserver vto = imageView.getViewTreeObserver();
                // Without target sizes the decode waits for layout, so the measured width and
                // height are non-zero. The listener removes itself after the first layout pass
                // and skips a file the view no longer shows.
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (file != imageView.mFile) {
                            return;
                        }
                        int width = imageView.getMeasuredWidth();
                        int height = imageView.getMeasuredHeight();
                        Bitmap bitmap = NativeImageLoader.getInstance()
                                .loadNativeImage(file.getAbsolutePath(), mNativeImageCallBack, width, height, imageView);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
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
        // the four-argument form, which does not change them.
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
        // Like the sizes, the fallback drawable stays set for later calls that omit it.
        this.defaultDrawable = defaultDrawable;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        setImageInfo(url, fileName, dirPath, clickListener);
    }
    public void setImageInfo(final String url, final String fileName, final String dirPath, final OnClickListener clickListener){
        // The placeholder is set first and hasImage is reset afterwards, so the ring is drawn over
        // the placeholder until the real or fallback image arrives.
        setImageResource(R.drawable.loading_image);
        hasImage = false;
        this.setOnClickListener(clickListener);
        
        // After a successful download the finish callback loads this same dirPath/fileName path.
        mFile = new File(dirPath, fileName);
        // A task already registered for the URL takes priority, even if the file exists on disk.
        if(TaskQueue.get(url) == null){
            if(!mFile.exists()){
                // The task is started with url, fileName and dirPath, then linked to this view,
                // given a finish callback and recorded under the URL.
                DownloadImageTask task = new DownloadImageTask();
                task.execute(url, fileName, dirPath);
                task.setImgView(this);
                task.setCallback(new DownloadImageTask.TaskFinishCallback() {
                    public void loadImage(Boolean result, ProgressVisibileImageView view) {
                        //下载完成，从静态下载列表移除
                        TaskQueue.remove(url);
                        // result false shows the fallback drawable with CENTER_CROP instead of
                        // loading the file.
                        if(result){
                            loadLocalImage(mFile, view);
                        }else{
                            // 加载失败图片
                            view.setScaleType(ScaleType.CENTER_CROP);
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
                // If the first measure has already passed, the file is loaded now; otherwise
                // onMeasure loads it.
                fileExists = true;
                if(fileExists && !firstMeasure){
                    //加载本地图片
                    loadLocalImage(mFile, this);
                }
            }
        }else{
            LogUtils.i("该下载任务已存在");
            // The running task is re-pointed at this view with a new callback, which uses this
            // view's mFile and defaultDrawable; the view it served before still gets its image
            // through the callback it had.
            DownloadImageTask task = TaskQueue.get(url);
            final ProgressVisibileImageView earlierView = task.getImgView();
            final DownloadImageTask.TaskFinishCallback earlierCallback = task.getCallback();
            task.setImgView(this);
            task.setCallback(new DownloadImageTask.TaskFinishCallback() {
                public void loadImage(Boolean result, ProgressVisibileImageView view) {
                    // Skipped when the task already pointed at this view, so the same view is not
                    // handled by both callbacks.
                    if (earlierView != view) {
                        earlierCallback.loadImage(result, earlierView);
                    }
                    //下载完成，从静态下载列表移除
                    TaskQueue.remove(url);
                    if(result){
                        loadLocalImage(mFile, view);
                    }else{
                        // 加载失败图片
                        view.setScaleType(ScaleType.CENTER_CROP);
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
     * Treated as a percentage by onDraw; invalidate triggers the redraw of the ring and label.
     */
    public void setProgress(Integer progress){
        this.progress = progress;
        invalidate();
    }
    
}
