/*
 * Defines a user tab page that inflates its layout and is kept across configuration changes.
 */
package com.syverex.herocommunity.device.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.syverex.herocommunity.R;

/**
 * User tab fragment. It only inflates its layout. getInstance hands out a single shared instance;
 * the public no-argument constructor lets the system recreate it.
 */
public class UserDetailFragment extends Fragment {
    /**
     * Stays null until the first getInstance call, and after that is returned on every call.
     */
    static UserDetailFragment userDetailFragment;
    TextView contributedMinutesTextView;
    TextView uidTextView;
    TextView displayNameTextView;

    public UserDetailFragment() {}

    public static UserDetailFragment getInstance() {
        if (userDetailFragment == null) {
            userDetailFragment = new UserDetailFragment();
        }
        return userDetailFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives activity recreation, so the object cached by getInstance stays the
        // same fragment.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is false, so the view is not attached to the container here. The
        // fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_user_detail, container, false);
        return rootView;
    }
}
