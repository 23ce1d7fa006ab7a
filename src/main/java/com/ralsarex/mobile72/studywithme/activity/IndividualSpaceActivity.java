/*
 * Shows one list from a user's personal space (talk, album or diary), chosen by an int extra, in a
 * single container fragment titled with the user's name. The fragments reach that user through
 * getUser_2 from OtherUserInterface. Back is offered first to the talk fragment so it can close
 * its edit box.
 */
package com.ralsarex.mobile72.studywithme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.base.BaseActivity;
import com.ralsarex.mobile72.studywithme.data.User;
import com.ralsarex.mobile72.studywithme.fragment.individual.IndividualAlbumFragment;
import com.ralsarex.mobile72.studywithme.fragment.individual.IndividualDiaryFragment;
import com.ralsarex.mobile72.studywithme.fragment.individual.IndividualTalkFragment;
import com.ralsarex.mobile72.studywithme.fragment.individual.OtherUserInterface;

public class IndividualSpaceActivity extends BaseActivity implements OtherUserInterface {
    public static final int TYPE_TALK = 1;
    public static final int TYPE_ALBUM = 2;
    public static final int TYPE_DIARY = 3;

    private static final String LIST_TYPE_KEY = "list_type_key";
    private static final String USER_KEY = "user_key";

    /**
     * Sets both extras the activity reads. listType should be TYPE_TALK, TYPE_ALBUM or TYPE_DIARY,
     * and the user travels as a Serializable extra.
     */
    public static Intent getStartIntent(Context context, int listType, User user) {
        Intent intent = new Intent(context, IndividualSpaceActivity.class);
        intent.putExtra(LIST_TYPE_KEY, listType);
        intent.putExtra(USER_KEY, user);
        return intent;
    }

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individual_personal_layout);
        // Must be present whenever the type is valid, because its name builds the title.
        user = (User) getIntent().getSerializableExtra(USER_KEY);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A missing or unknown type falls to the default 0 and matches no case, leaving the
        // container empty and the title unchanged.
        switch (getIntent().getIntExtra(LIST_TYPE_KEY, 0)) {
            case TYPE_TALK:
                setTitle(user.getName() + "的说说");
                fragmentTransaction.replace(R.id.container, IndividualTalkFragment.getInstance());
                fragmentTransaction.commit();
                break;
            case TYPE_ALBUM:
                setTitle(user.getName() + "的相册");
                fragmentTransaction.replace(R.id.container, IndividualAlbumFragment.getInstance());
                fragmentTransaction.commit();
                break;
            case TYPE_DIARY:
                setTitle(user.getName() + "的日志");
                fragmentTransaction.replace(R.id.container, IndividualDiaryFragment.getInstance());
                fragmentTransaction.commit();
                break;
        }
    }

    @Override
    public User getUser_2() {
        return user;
    }

    @Override
    public void onBackPressed() {
        // If hideEditText returns true, the talk fragment used back to close its input and the
        // activity stays. It is asked through its shared instance even when the album or diary
        // list is showing.
        if (!IndividualTalkFragment.getInstance().hideEditText()) {
            super.onBackPressed();
        }
    }
}
