/*
 * Fills in the OtherUserListFragment hooks for albums. The constructor picks the album list
 * endpoint and page size, PersonalAlbumAdapter draws the rows, Album.parseFromJson reads each
 * entry, and the album id is sent as msgid for the next page. The user id and list type come from
 * the base class. A tap opens PersonalViewAlbumActivity with the album's id, name and creator id.
 */
package com.ralsarex.mobile72.studywithme.fragment.individual;

import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.ralsarex.mobile72.studywithme.Consts;
import com.ralsarex.mobile72.studywithme.activity.person.PersonalViewAlbumActivity;
import com.ralsarex.mobile72.studywithme.adapter.PersonalAlbumAdapter;
import com.ralsarex.mobile72.studywithme.data.Album;

import org.json.JSONObject;

/**
 * Another user's albums, as a paged pull-to-refresh list; a tap opens the album. The hosting
 * activity must implement OtherUserInterface, which names the user.
 */
public class IndividualAlbumFragment extends OtherUserListFragment<Album> {

	public IndividualAlbumFragment() {
		// PAGE_SIZE_ALBUMLIST is both the page_size asked for and the entry count that keeps
		// pull-up on.
		super("暂无相册", Consts.SERVER_Personal_AlbumList, Consts.PAGE_SIZE_ALBUMLIST);
	}

	/**
	 * A new fragment each time, so one user's albums never show under another user's title.
	 */
	public static Fragment getInstance() {
		return new IndividualAlbumFragment();
	}

	@Override
	protected BaseAdapter createAdapter() {
		// items is created by the base class just before this call.
		return new PersonalAlbumAdapter(getActivity(), items);
	}

	@Override
	protected Album parse(JSONObject json) {
		return Album.parseFromJson(json);
	}

	/** The smallest id shown, the last album's, asks for the older albums after it. */
	@Override
	protected long getMsgid(Album album) {
		return album.getId();
	}

	@Override
	protected void onItemClick(Album album) {
		// The album's creator id goes along with its id and name.
		startActivity(PersonalViewAlbumActivity.getIntent(getActivity(), album.getId(),
				album.getName(), album.getCreater_id()));
	}
}
