/*
 * Shows the notices as a paged pull-to-refresh list by filling in PagedListFragment's hooks. The
 * constructor names the endpoint and page size, and putParams builds each page request. parse
 * turns every msglist entry into a NoticeData, and getMsgid gives the value sent for the next
 * page. A tap sets the notice's read flag locally and redraws the rows so its unread mark goes,
 * then opens the detail screen. A failed load turns pull-up off until a later full page turns it
 * back on.
 */
package com.ralsarex.mobile72.studywithme.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsarex.lib.util.DateUtils;
import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.NoticeDetailActivity;
import com.ralsarex.mobile72.studywithme.data.NoticeData;
import com.ralsarex.mobile72.studywithme.utils.CommonAdapter;
import com.ralsarex.mobile72.studywithme.utils.FaceUtils;
import com.ralsarex.mobile72.studywithme.utils.ViewHolder;
import com.ralsarex.ui.widget.PullToRefreshBase;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 公告：the notices tab of the contacts screen. The same notices as NoticeListActivity, from the
 * network only; a tap marks one read and opens it.
 */
public class NoticeFragment extends PagedListFragment<NoticeData> {

	public NoticeFragment() {
		// The empty text shows when a load leaves the list empty; PAGE_SIZE_NOTICE is both the
		// requested page size and the entry count that turns pull-up back on.
		super("没有通知", Consts.SERVER_Notice_List, Consts.PAGE_SIZE_NOTICE);
	}

	/** A row a notice, laid out as in NoticeListActivity. */
	@Override
	protected BaseAdapter createAdapter() {
		// Built over items, which onViewCreated creates just before calling this.
		return new CommonAdapter<NoticeData>(getActivity(), items, R.layout.notice_list_item) {
			@Override
			public void convert(ViewHolder helper, NoticeData notice) {
				TextView time = (TextView) helper.getView(R.id.notice_time);
				// A teacher sees the recipients, everyone else the sender.
				helper.setText(R.id.notice_grade, getCurAccount().getUserType() == 1 ? notice
						.getRecvUserName() : notice.getSendUserName());
				// recvTime is parsed as a long and passed to DateUtils.getHomeWorkRelativeDate.
				try {
					time.setText(DateUtils.getHomeWorkRelativeDate(getActivity(),
							Long.parseLong(notice.getRecvTime())));
				} catch (NumberFormatException e) {
					// Any text that is not a whole number, such as a formatted date, is shown as
					// it came.
					time.setText(notice.getRecvTime());
				}
				((TextView) helper.getView(R.id.content)).setText(FaceUtils.replaceFace(
						getActivity(), notice.getMessageContent().trim()));
				// Always hidden in this list, so a recycled row never carries it over.
				helper.getView(R.id.notice_unsend).setVisibility(View.GONE);
				// readFlag 0 shows the unread mark and any other value hides it, so the 1 set by
				// onItemClick clears it on the next redraw.
				helper.getView(R.id.notice_mark).setVisibility(
						notice.getReadFlag() == 0 ? View.VISIBLE : View.GONE);
			}
		};
	}

	/** 获取通知列表 */
	@Override
	protected void putParams(HashMap<String, String> params, long msgid) {
		// The page size goes under "pageSize" and msgid under "page": 0 on a pull down, otherwise
		// the last notice's id from getMsgid.
		params.put("pageSize", String.valueOf(Consts.PAGE_SIZE_NOTICE));
		params.put("page", String.valueOf(msgid));
	}

	@Override
	protected NoticeData parse(JSONObject json) {
		return NoticeData.parseFromJson(json);
	}

	/** The last notice's id asks for the page after it, as in NoticeListActivity. */
	@Override
	protected long getMsgid(NoticeData notice) {
		return notice.getId();
	}

	@Override
	protected void onItemClick(NoticeData notice) {
		// Only the local copy changes and nothing is sent here, so a reload replaces it with
		// whatever the server then reports.
		notice.setReadFlag(1);
		mAdapter.notifyDataSetChanged();
		NoticeDetailActivity.startActivity(getActivity(), notice);
	}

	/** A failed read leaves the list as it was, without pull up, and shows it if empty. */
	@Override
	protected void onLoadFailed() {
		// After a ret other than 1 the base class leaves the mode as it was, so pull-up is turned
		// off here; for a network error the base class has already turned it off.
		mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		showEmpty();
	}
}
