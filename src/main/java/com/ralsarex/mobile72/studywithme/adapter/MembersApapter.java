/*
 * Shows a list of class contacts in a ViewPager, eight per page, with an avatar and a display name
 * for each contact and previous/next arrows. instantiateItem builds or reuses a page, and
 * destroyItem puts detached pages back into pools that instantiateItem draws from. Pages with four
 * or fewer members use a four-slot layout and fuller pages use an eight-slot layout. Each layout's
 * tag holds a ViewHolder, so a reused page skips the view lookups. The arrow listeners move the
 * same ViewPager one page at a time.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.ClazzWorkContact;
import com.ralsarex.mobile72.studywithme.listener.AvatarListener;
import com.ralsarex.mobile72.studywithme.utils.AvatarUrlUtils;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MembersApapter extends PagerAdapter {

	private List<ClazzWorkContact> members;
	private LayoutInflater inflater;
	private View sum4View;
	private List<View> sum8ViewList = new ArrayList<View>();
	private Context context;
	private ViewPager memberPager;

	private enum ViewType {
		SUM4, SUM8
	}

	public MembersApapter(ViewPager memberPager, Context context,
			LayoutInflater inflater, List<ClazzWorkContact> members) {
		this.memberPager = memberPager;
		this.members = members;
		this.inflater = inflater;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Rounds size/8 up to whole pages: 17 members give 16/8+1 = 3 pages and 8 give 1; an empty
		// list gives 0+1 = 1 because Java integer division truncates toward zero.
		return (members.size() - 1) / 8 + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is the layout view itself, returned as the key from instantiateItem, so the
		// key and the view are the same object.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);

		// The tag's layout type decides which pool takes the detached page, so it is reused only
		// for a page of the same layout.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			switch (holder.viewType) {
			case SUM4:
				// One field is enough here because only the last page can hold four or fewer
				// members; every earlier page is full with eight.
				sum4View = view;
				break;

			case SUM8:
				sum8ViewList.add(view);
				break;
			}
		}
	}

	/**
	 * Stored as the layout's tag so a recycled page brings its looked-up child views and its
	 * layout type with it.
	 */
	class ViewHolder {
		ViewType viewType = ViewType.SUM4;
		View preView;
		View nextView;
		ImageView[] avatarImages;
		TextView[] usernameTexts;
	}

	@Override
	public Object instantiateItem(ViewGroup cotainer, int position) {

		// With 11 members, position 1 gives end = min(16, 11) = 11, so subList(8, 11) holds 3
		// members and the four-slot layout is chosen.
		int endMember = Math.min((position + 1) * 8, members.size());
		List<ClazzWorkContact> currentMembersList = members.subList(
				position * 8, endMember);

		View memberLayout;
		ViewHolder viewHolder;

		if (currentMembersList.size() <= 4) {
			if (sum4View == null) {
				memberLayout = inflater.inflate(R.layout.member_pager_sum4,
						cotainer, false);
				viewHolder = findViewInSum4View(memberLayout);
				memberLayout.setTag(viewHolder);
			} else {
				memberLayout = sum4View;
				viewHolder = (ViewHolder) memberLayout.getTag();
			}
		} else {
			if (sum8ViewList.isEmpty()) {
				memberLayout = inflater.inflate(R.layout.member_pager_sum8,
						cotainer, false);
				viewHolder = findViewInSum8View(memberLayout);
				memberLayout.setTag(viewHolder);
			} else {
				// Taking the page out of the pool keeps it from being handed to two positions at
				// once.
				memberLayout = sum8ViewList.remove(0);
				viewHolder = (ViewHolder) memberLayout.getTag();
			}
		}

		// setup pre/next button
		if (position == getCount() - 1) {
			// Both branches set visibility explicitly because a recycled page keeps whatever state
			// its previous position left on it.
			viewHolder.nextView.setVisibility(View.GONE);
		} else {
			viewHolder.nextView.setVisibility(View.VISIBLE);
			viewHolder.nextView.setOnClickListener(nextClickListener);
		}

		if (position == 0) {
			viewHolder.preView.setVisibility(View.GONE);
		} else {
			viewHolder.preView.setVisibility(View.VISIBLE);
			viewHolder.preView.setOnClickListener(preClickListener);
		}

		// setup avatar image
		for (int i = 0; i < viewHolder.avatarImages.length; i++) {
			// Slots past the page's member count are hidden, which clears avatars a recycled
			// layout showed for an earlier page; shown avatars are loaded from a URL built from
			// the user id.
			if (i < currentMembersList.size()) {
				ImageView avatarImage = viewHolder.avatarImages[i];
				avatarImage.setVisibility(View.VISIBLE);
				ImageUtils.displayAvatar(AvatarUrlUtils
						.getMiddleAvatarUrl(currentMembersList.get(i)
								.getUserid()), avatarImage);
				avatarImage.setOnClickListener(new AvatarListener(context,
						currentMembersList.get(i)));
			} else {
				viewHolder.avatarImages[i].setVisibility(View.GONE);
			}
		}

		// setup username text view
		for (int i = 0; i < viewHolder.usernameTexts.length; i++) {
			if (i < currentMembersList.size()) {
				TextView nameTextView = viewHolder.usernameTexts[i];
				ClazzWorkContact contact = currentMembersList.get(i);

				// The nickname wins when set; a null or empty nickname falls back to the real
				// name.
				String realName = TextUtils.isEmpty(contact.getNickName()) ? contact
						.getRealName() : contact.getNickName();

				nameTextView.setVisibility(View.VISIBLE);
				nameTextView.setText(realName);

			} else {
				viewHolder.usernameTexts[i].setVisibility(View.GONE);
			}
		}

		((ViewPager) cotainer).addView(memberLayout);
		// The page is added to the pager before it is returned, and the same view later comes back
		// to destroyItem and isViewFromObject.
		return memberLayout;
	}

	/**
	 * Builds the holder for the eight-slot layout, where array index i holds the avatar and name
	 * views for slot i+1.
	 */
	private ViewHolder findViewInSum8View(View memberLayout) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.viewType = ViewType.SUM8;
		viewHolder.preView = memberLayout.findViewById(R.id.pre_view);
		viewHolder.nextView = memberLayout.findViewById(R.id.next_view);

		viewHolder.avatarImages = new ImageView[8];
		viewHolder.usernameTexts = new TextView[8];

		viewHolder.avatarImages[0] = (ImageView) memberLayout
				.findViewById(R.id.avatar1);
		viewHolder.usernameTexts[0] = (TextView) memberLayout
				.findViewById(R.id.name1);
		viewHolder.avatarImages[1] = (ImageView) memberLayout
				.findViewById(R.id.avatar2);
		viewHolder.usernameTexts[1] = (TextView) memberLayout
				.findViewById(R.id.name2);
		viewHolder.avatarImages[2] = (ImageView) memberLayout
				.findViewById(R.id.avatar3);
		viewHolder.usernameTexts[2] = (TextView) memberLayout
				.findViewById(R.id.name3);
		viewHolder.avatarImages[3] = (ImageView) memberLayout
				.findViewById(R.id.avatar4);
		viewHolder.usernameTexts[3] = (TextView) memberLayout
				.findViewById(R.id.name4);
		viewHolder.avatarImages[4] = (ImageView) memberLayout
				.findViewById(R.id.avatar5);
		viewHolder.usernameTexts[4] = (TextView) memberLayout
				.findViewById(R.id.name5);
		viewHolder.avatarImages[5] = (ImageView) memberLayout
				.findViewById(R.id.avatar6);
		viewHolder.usernameTexts[5] = (TextView) memberLayout
				.findViewById(R.id.name6);
		viewHolder.avatarImages[6] = (ImageView) memberLayout
				.findViewById(R.id.avatar7);
		viewHolder.usernameTexts[6] = (TextView) memberLayout
				.findViewById(R.id.name7);
		viewHolder.avatarImages[7] = (ImageView) memberLayout
				.findViewById(R.id.avatar8);
		viewHolder.usernameTexts[7] = (TextView) memberLayout
				.findViewById(R.id.name8);

		return viewHolder;
	}

	/**
	 * Same lookup as the eight-slot version for the first four slots only; the shorter arrays
	 * bound the fill loops in instantiateItem.
	 */
	private ViewHolder findViewInSum4View(View memberLayout) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.viewType = ViewType.SUM4;
		viewHolder.preView = memberLayout.findViewById(R.id.pre_view);
		viewHolder.nextView = memberLayout.findViewById(R.id.next_view);

		viewHolder.avatarImages = new ImageView[4];
		viewHolder.usernameTexts = new TextView[4];

		viewHolder.avatarImages[0] = (ImageView) memberLayout
				.findViewById(R.id.avatar1);
		viewHolder.usernameTexts[0] = (TextView) memberLayout
				.findViewById(R.id.name1);
		viewHolder.avatarImages[1] = (ImageView) memberLayout
				.findViewById(R.id.avatar2);
		viewHolder.usernameTexts[1] = (TextView) memberLayout
				.findViewById(R.id.name2);
		viewHolder.avatarImages[2] = (ImageView) memberLayout
				.findViewById(R.id.avatar3);
		viewHolder.usernameTexts[2] = (TextView) memberLayout
				.findViewById(R.id.name3);
		viewHolder.avatarImages[3] = (ImageView) memberLayout
				.findViewById(R.id.avatar4);
		viewHolder.usernameTexts[3] = (TextView) memberLayout
				.findViewById(R.id.name4);

		return viewHolder;
	}

	private View.OnClickListener preClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the pager's current item at click time, so one listener serves every page; the
			// arrow is hidden on the first page, so this never goes below 0.
			int position = memberPager.getCurrentItem() - 1;
			memberPager.setCurrentItem(position, true);
		}
	};

	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The next arrow is hidden on the last page, so the target stays below getCount().
			int position = memberPager.getCurrentItem() + 1;
			memberPager.setCurrentItem(position, true);
		}
	};

}
