/*
 * Feeds a list view with course resource rows, optionally headed by one hot-recommendation banner
 * row. When the hot list is non-empty, getCount adds one row, getView draws the banner at position
 * 0, and every later position is shifted back by one to index the pack list. restype, set from
 * outside, chooses between a three-picture banner (-1) and a single big picture. One shared row
 * layout serves both row kinds, so each bind toggles the banner and pack sections on or off.
 * Picture clicks build ResItemOnClickListener or ResOnClickListener, and both open
 * CourseDetailFragActivity with the adapter's name.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsarex.lib.bitmap.callback.BitmapLoadCallBack;
import com.ralsarex.lib.util.LogUtils;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.course.CourseDetailFragActivity;
import com.ralsarex.mobile72.studywithme.data.HotRes;
import com.ralsarex.mobile72.studywithme.data.ResAd;
import com.ralsarex.mobile72.studywithme.data.ResPackItem;
import com.ralsarex.mobile72.studywithme.data.ResPackItemObj;
import com.ralsarex.mobile72.studywithme.utils.StringUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ResListAdapter extends BaseAdapter{

	private static final String TAG = ResListAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * Pack rows; the first four resource objects of each pack fill a two-by-two grid of pictures.
	 */
	private List<ResPackItem> resPackItemList;
	/**
	 * Hot resources for the banner; null or empty means no banner and no extra row.
	 */
	private List<HotRes> hotResList;
	private ResAd mResAd;
	private String name;

	private LayoutInflater mLayoutInflater;
	/**
	 * Picture and caption pairs of the current banner, rebuilt on each banner bind in big, small
	 * left, small right order so index i matches hotResList entry i.
	 */
	private List<RemmandView> hotResImgVList = new ArrayList<RemmandView>();
	private int margin = 0;
	private int MaxHeight = 0;
	/**
	 * Banner mode: -1 fills all three banner slots, and any other value shows only the first hot
	 * resource in the big slot.
	 */
	private long restype = -1;
	private BitmapLoadCallBack<ImageView> bitmapLoadCallBack;
	
	public ResListAdapter(Context context,
			List<ResPackItem> resPackItems, 
			List<HotRes> hotResList,
			ResAd resAd, 
			BitmapLoadCallBack<ImageView> bitmapLoadCallBack, 
			String name) {
		super();
		mContext = context;
		resPackItemList = resPackItems;
		this.hotResList = hotResList;
		this.mResAd = resAd;
		this.name = name;
		this.bitmapLoadCallBack = bitmapLoadCallBack;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Returns the resid of the first resource object in the last pack, or 0 when there are no
	 * packs or that pack has no objects.
	 */
	public long getLastItemId() {
		int size = resPackItemList.size();
		if (size > 0) {
			List<ResPackItemObj> lst = resPackItemList.get(size - 1).getResobj();
			if (lst != null && lst.size() > 0) {
				return lst.get(0).getResid();
			}
		}
		return 0;
	}
	@Override
	public int getCount() {
		// The banner takes a single row however many hot resources exist, e.g. 5 packs and 3 hot
		// entries give 6 rows.
		int hotNum = 0;
		if (hotResList != null && hotResList.size() > 0) {
			hotNum = 1;
		} 
		return resPackItemList.size() + hotNum;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 yields the whole hot list, and position p yields pack p-1.
		return position==0?hotResList:resPackItemList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and cached in a ViewHolder tag, so later
		// binds of a recycled row read them back from the tag.
		if (convertView == null) {
			
			convertView = mLayoutInflater.inflate(R.layout.study_remmend_item, parent, false);
			
			holder = new ViewHolder();
			holder.imgtilte = (ImageView) convertView.findViewById(R.id.img_title);
			holder.restilte = (TextView) convertView.findViewById(R.id.res_title_text);
			
			holder.imgleft1 = (ImageView) convertView.findViewById(R.id.img_left1);
			holder.imgtextleft1 = (TextView) convertView.findViewById(R.id.img_text_left1);
			
			
			holder.imgleft2 = (ImageView) convertView.findViewById(R.id.img_left2);
			holder.imgtextleft2 = (TextView) convertView.findViewById(R.id.img_text_left2);
			
			holder.imgright1 = (ImageView) convertView.findViewById(R.id.img_right1);
			holder.imgtextright1 = (TextView) convertView.findViewById(R.id.img_text_right1);
			
			holder.imgright2 = (ImageView) convertView.findViewById(R.id.img_right2);
			holder.imgtextright2 = (TextView) convertView.findViewById(R.id.img_text_right2);
			
			holder.imgad = (ImageView) convertView.findViewById(R.id.img_ad);
			holder.imgtextad = (TextView) convertView.findViewById(R.id.img_text_ad);
			
			holder.course1 = convertView.findViewById(R.id.course1);
			holder.course2 = convertView.findViewById(R.id.course2);
			holder.course3 = convertView.findViewById(R.id.course3);
			holder.course4 = convertView.findViewById(R.id.course4);
			
			holder.imgRmdBig = (ImageView) convertView.findViewById(R.id.rmd_img_big);
			holder.imgRmdSmallL = (ImageView) convertView.findViewById(R.id.rmg_img_small_left);
			holder.imgRmdSmallR = (ImageView) convertView.findViewById(R.id.rmg_img_small_right);
			holder.tvRmdBig = (TextView) convertView.findViewById(R.id.rmd_tv_img_big_text);
			holder.tvRmdSmallL = (TextView) convertView.findViewById(R.id.rmg_img_small_left_text);
			holder.tvRmdSmallR = (TextView) convertView.findViewById(R.id.rmg_img_small_right_text);
			holder.headad = convertView.findViewById(R.id.rmd_rly_rmd);
			holder.rlyrestitle = convertView.findViewById(R.id.rly_res_title);
			holder.lycourse = convertView.findViewById(R.id.ly_course);
			holder.rlyad = convertView.findViewById(R.id.rly_ad);
			holder.lysmallpic = convertView.findViewById(R.id.ly_small_pic);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 判断是否是热门推荐
		if (hotResList != null
				&& hotResList.size() > 0 && position==0) {
			// The banner and the pack sections live in the same layout, so a recycled row must
			// have every section's visibility reset on each bind.
			holder.headad.setVisibility(View.VISIBLE);
			holder.rlyrestitle.setVisibility(View.GONE);
			holder.lycourse.setVisibility(View.GONE);
			holder.rlyad.setVisibility(View.GONE);
			// Listeners carry a slot index, not a resource id; the hot entry is looked up only
			// when the picture is clicked.
			holder.imgRmdBig.setOnClickListener(new ResOnClickListener(0));
			holder.imgRmdSmallL.setOnClickListener(new ResOnClickListener(1));
			holder.imgRmdSmallR.setOnClickListener(new ResOnClickListener(2));
			// Cleared before adding so the list holds exactly this row's three slot views.
			hotResImgVList.clear();
			RemmandView rmdView = new RemmandView(holder.imgRmdBig, holder.tvRmdBig);
			hotResImgVList.add(rmdView );
			
			RemmandView rmdView1 = new RemmandView(holder.imgRmdSmallL, holder.tvRmdSmallL);
			hotResImgVList.add(rmdView1);
			
			RemmandView rmdView2 = new RemmandView(holder.imgRmdSmallR, holder.tvRmdSmallR);
			hotResImgVList.add(rmdView2);
			
			if (hotResList != null && hotResList.size() > 0) {
				for (int i = 0; i<hotResList.size(); i++) {
					LogUtils.i("lf---->" + TAG + " i = "+i+" hot:" + hotResList.get(i).toString());
				}
			}
			
			if (restype == -1) {
			// len is the smaller of the hot list size and the three slots, e.g. 5 hot entries fill
			// 3 slots and 2 entries fill 2.
			int len = 0;
			if(hotResList.size() > hotResImgVList.size()){
				len = hotResImgVList.size();
			}else {
				len = hotResList.size();
				
			}
			LogUtils.v("lfad更新推荐头的显示");
 			for (int i = 0; i < len; i ++) {
 				RemmandView view = hotResImgVList.get(i);
				 @SuppressWarnings("unused")
				 String url = hotResList.get(i).getHotresurl();
 				ImageUtils.displayWebImage(hotResList.get(i).getHotresurl(), view.getImg());
 				view.getTv().setText(hotResList.get(i).getHotrestitle());
 				LogUtils.v("lfad更新推荐头的显示 i=" + i);
 				
 			}
 			holder.lysmallpic.setVisibility(View.VISIBLE);
			}else {
				// Single-picture mode passes the caller's bitmap callback to the loader and hides
				// the strip of small pictures.
				LogUtils.v("lfad更新普通分类头的显示 + url:" + hotResList.get(0).getHotresurl());
				ImageUtils.displayWebImage(hotResList.get(0).getHotresurl(), holder.imgRmdBig, bitmapLoadCallBack);
				holder.tvRmdBig.setText(hotResList.get(0).getHotrestitle());
				holder.imgRmdBig.setVisibility(View.VISIBLE);
				holder.tvRmdBig.setVisibility(View.VISIBLE);
				holder.lysmallpic.setVisibility(View.GONE);
			}

		}
		else {
			LogUtils.i("lf pos="+position);
			holder.headad.setVisibility(View.GONE);
			holder.rlyrestitle.setVisibility(View.VISIBLE);
			holder.lycourse.setVisibility(View.VISIBLE);
			holder.rlyad.setVisibility(View.VISIBLE);

			// Undoes the banner offset so position becomes a pack index, e.g. list position 3 with
			// a banner reads pack 2.
			int delta = 0;
			if (hotResList != null && hotResList.size() > 0) {
				delta = 1;
			}
			position -= delta;
			ResPackItem pack = resPackItemList.get(position);
			holder.restilte.setText(pack.getRestitle());
			// Title icon and colour alternate by pack index: even packs green, odd packs yellow.
			if (position % 2 == 0) {
				holder.imgtilte.setImageResource(R.drawable.pen_green);
				holder.restilte.setTextColor(mContext.getResources().getColor(R.color.pen_green));
			}else {
				holder.imgtilte.setImageResource(R.drawable.pen_yellow);
				holder.restilte.setTextColor(mContext.getResources().getColor(R.color.pen_yellow));
				
			}
			
			// 不足3项时隐藏第二行
			if(pack.getResobj().size() < 3) {
				holder.course3.setVisibility(View.GONE);
				holder.course4.setVisibility(View.GONE);
			} else {
				holder.course3.setVisibility(View.VISIBLE);
				holder.course4.setVisibility(View.VISIBLE);
			}
			
			ImageView imgv = null;
			TextView tv = null;
			// Objects 0 to 3 fill left1, right1, left2 and right2 in that order; any later object
			// hits the default case and is only logged.
			for (int j = 0; j < pack.getResobj().size(); j++) {
				ResPackItemObj item = pack.getResobj().get(j);
				switch (j) {
				case 0:
					imgv = holder.imgleft1;
					tv = holder.imgtextleft1;
					// Filling a left slot hides its right partner, so an odd count leaves that
					// right slot hidden; the following case shows it again.
					holder.imgright1.setVisibility(View.GONE);
					holder.imgtextright1.setVisibility(View.GONE);
					break;
				case 1:
					imgv = holder.imgright1;
					tv = holder.imgtextright1;
					holder.imgtextright1.setVisibility(View.VISIBLE);
					holder.imgright1.setVisibility(View.VISIBLE);
					break;
				case 2:
					imgv = holder.imgleft2;
					tv = holder.imgtextleft2;
					holder.imgright2.setVisibility(View.GONE);
					holder.imgtextright2.setVisibility(View.GONE);
					break;
				case 3:
					imgv = holder.imgright2;
					tv = holder.imgtextright2;
					holder.imgright2.setVisibility(View.VISIBLE);
					holder.imgtextright2.setVisibility(View.VISIBLE);
					break;
				default:
					tv = null;
					imgv = null;
					break;
				}
				if ((imgv != null) && (tv != null)) {
					// With an empty URL the slot's picture is not reloaded, while its title and
					// click target are still set.
					if (!StringUtils.isEmpty(item.getResurl())) {
						ImageUtils.displayWebImage(item.getResurl(), imgv);
					}			
					tv.setText(item.getRestitle());
					// Each picture gets a listener bound to this object's resid, replacing any
					// listener left from a recycled row.
					imgv.setOnClickListener(new ResItemOnClickListener(item.getResid()));
					LogUtils.e("lf " + TAG + " item.getResurl()="+item.getResurl()+" item.getRestitle()="+item.getRestitle());
				} else {
					LogUtils.e("lf " + TAG + " tv or imgv is null!!! tv="+tv+" imgv="+imgv);
				}
					
			}
			
			
			// The ad picture and caption are hidden on every pack row, though the listener below
			// is still attached.
			holder.imgad.setVisibility(View.GONE);
			holder.imgtextad.setVisibility(View.GONE);
			
			final ViewHolder holder1 = holder;
			holder.imgad.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mResAd != null) {
						// For hot type 0 this click only installs a course-detail listener for the
						// ad's resource id, which opens on the following click.
						if (mResAd.getHottype() == 0) {
							
							holder1.imgad.setOnClickListener(new ResItemOnClickListener(mResAd.getHotresid()));
						} else {
							
							String Url = mResAd.getHoturl();
							if (Url != null && !Url.equals("")) {
								if (Url.length() > 4) {
									if (!Url.substring(0, 4).equals("http")) {
										Url = "http://" + Url;
									}
									// An ACTION_VIEW intent on the URL lets the system choose an
									// app, such as a browser, to open it.
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_uri_browsers = Uri
											.parse(Url);
									intent.setData(content_uri_browsers);
									mContext.startActivity(intent);
								} else {
									Toast.makeText(mContext,
											R.string.url_error,
											Toast.LENGTH_SHORT)
											.show();
								}

							} else {
								LogUtils.d("lf " + TAG + " ad url is null");
							}
						}
					} else {
						LogUtils.d("lf " + TAG + " RESAD is null");
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Opens course detail for a fixed resource id, passing -1 and the adapter's name.
	 */
	private class ResItemOnClickListener implements View.OnClickListener {

		long resId;
		
		public ResItemOnClickListener(long resId) {	
			super();
			this.resId = resId;
		}
		
		@Override
		public void onClick(View v) {
			CourseDetailFragActivity.startActivity(mContext, resId, -1L, name);
		}
		
		public long getResId() {
			return resId;
		}
		
		public void setResId(long resId) {
			this.resId = resId;
		}
		
	}
	
	/**
	 * Opens course detail for the hot entry at index, read from hotResList at click time; a null
	 * list or an index past its end is logged instead.
	 */
	private class ResOnClickListener implements View.OnClickListener {
		int index = 0;
		
		public ResOnClickListener(int idx) {
			this.index = idx;
		}
		
		@Override
		public void onClick(View v) {
			if (hotResList != null && index < hotResList.size()) {
				HotRes hotad = hotResList.get(index);
				CourseDetailFragActivity.startActivity(mContext, hotad.getHotresid(), -1L, name);
			} else {
				LogUtils.e("lf " + TAG + "hotResList is null or empty, hotResList=" + hotResList + "index = "+index);
			}
		}
		
	}

	
	/**
	 * Caches the child views of the shared row layout: pack title, four picture and caption slots
	 * with their containers, the ad, and the banner's three pictures.
	 */
	class ViewHolder {
		private ImageView imgtilte;
		private TextView restilte;
		private ImageView imgleft1;
		private ImageView imgleft2;
		private ImageView imgright1;
		private ImageView imgright2;
		private TextView imgtextleft1, imgtextleft2, imgtextright1 ,imgtextright2;
		private ImageView imgad;
		private TextView imgtextad;
		
		private View course1, course2, course3, course4;
		private View lycourse, rlyad, headad, lysmallpic;
		private View rlyrestitle;
		//推荐
		private ImageView imgRmdBig;
		private ImageView imgRmdSmallL;
		private ImageView imgRmdSmallR;
		private TextView tvRmdBig;
		private TextView tvRmdSmallL;
		private TextView tvRmdSmallR;
	}
	
	/**
	 * Pairs one banner picture with its caption so the fill loop can address slots by index.
	 */
	private class RemmandView {
		private ImageView img;
		private TextView tv;
		
		public RemmandView() {
		}
		
		public RemmandView(ImageView img, TextView tv) {
			super();
			this.img = img;
			this.tv = tv;
		}
		public ImageView getImg() {
			return img;
		}
		public void setImg(ImageView img) {
			this.img = img;
		}
		public TextView getTv() {
			return tv;
		}
		public void setTv(TextView tv) {
			this.tv = tv;
		}
		
	}
	
	public ResAd getmResAd() {
		return mResAd;
	}
	/**
	 * mResAd is read inside each ad click, so a new value applies to rows already shown without
	 * rebinding them.
	 */
	public void setmResAd(ResAd mResAd) {
		this.mResAd = mResAd;
	}
	public long getRestype() {
		return restype;
	}
	/**
	 * Does not notify the list, so the banner changes only when row 0 is next bound.
	 */
	public void setRestype(long restype) {
		this.restype = restype;
	}
	
}
