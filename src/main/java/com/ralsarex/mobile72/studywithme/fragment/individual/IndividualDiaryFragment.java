/*
 * Shows another user's diaries through OtherUserListFragment. Each diary gets a CommonAdapter row
 * with its title, its sender name and a date reformatted by formatDate. Diary.parseFromJson reads
 * each entry, and the note id serves as the next page's msgid. A tap passes the diary's title,
 * time, content and note id as extras to PersonDiaryDetailsActivity.
 */
package com.ralsarex.mobile72.studywithme.fragment.individual;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.activity.person.PersonDiaryDetailsActivity;
import com.ralsarex.mobile72.studywithme.data.Diary;
import com.ralsarex.mobile72.studywithme.utils.CommonAdapter;
import com.ralsarex.mobile72.studywithme.utils.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import org.json.JSONObject;

/**
 * Another user's diaries, as a paged pull-to-refresh list; a tap opens the diary. The hosting
 * activity must implement OtherUserInterface, which names the user.
 */
public class IndividualDiaryFragment extends OtherUserListFragment<Diary> {

	public IndividualDiaryFragment() {
		// PAGE_SIZE_DYNAMICLIST serves as both the requested page size and the full-page test.
		super("暂无日志", Consts.SERVER_GetPersonalDiarylist, Consts.PAGE_SIZE_DYNAMICLIST);
	}

	/**
	 * A new fragment each time, so one user's diaries never show under another user's title.
	 */
	public static Fragment getInstance() {
		return new IndividualDiaryFragment();
	}

	/** One row a diary: title, writer and date. */
	@Override
	protected BaseAdapter createAdapter() {
		return new CommonAdapter<Diary>(getActivity(), items, R.layout.class_diary_list) {
			@Override
			public void convert(ViewHolder helper, Diary diary) {
				helper.setText(R.id.diary_name, diary.getTitle());
				// A diary without a sender user shows a blank sender instead of failing.
				helper.setText(R.id.diary_sender, diary.getSenderUser() != null ? diary
						.getSenderUser().getName() : "");
				helper.setText(R.id.diary_date, formatDate(diary.getTime()));
			}
		};
	}

	@Override
	protected Diary parse(JSONObject json) {
		return Diary.parseFromJson(json);
	}

	/** The last note id shown asks for the entries after it. */
	@Override
	protected long getMsgid(Diary diary) {
		return diary.getNoteId();
	}

	@Override
	protected void onItemClick(Diary diary) {
		// The detail screen gets the fields as extras under these four keys; the time goes in the
		// raw server form, not the formatted one.
		Intent intent = new Intent(getActivity(), PersonDiaryDetailsActivity.class);
		intent.putExtra("diary_name", diary.getTitle());
		intent.putExtra("diary_time", diary.getTime());
		intent.putExtra("diary_content", diary.getContent());
		intent.putExtra("diary_id", diary.getNoteId());
		startActivity(intent);
	}

	/** "2014-03-07" is shown as "2014年03月07日", as in the own diary list. */
	private static String formatDate(String time) {
		// A null time gives an empty date.
		if (time == null) {
			return "";
		}
		try {
			Calendar c = Calendar.getInstance();
			// SimpleDateFormat.parse reads from the start and ignores trailing text, so
			// "2014-03-07 10:20" also becomes "2014年03月07日"; the format is lenient by default, so
			// "2014-13-01" rolls into January of the next year.
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
			// Calendar.MONTH counts from 0, hence the +1.
			return String.format("%d年%02d月%02d日", c.get(Calendar.YEAR),
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		} catch (ParseException e) {
			// Text that does not start with a date, such as "yesterday", is shown as it came.
			return time;
		}
	}
}
