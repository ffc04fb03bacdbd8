/*
 * Covers the sign-in screen. A wrong password shows login_failed and opens nothing. The right one
 * opens DeviceDetailActivity, finishes the sign-in screen, fills LoggedInUser and stores the uid
 * in the "user" preferences. A later launch then goes straight to the device screen. The second
 * test checks each field's error and the button's state as text is typed.
 */
package com.syverex.herocommunity.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.syverex.herocommunity.R;
import com.syverex.herocommunity.device.ui.DeviceDetailActivity;
import com.syverex.herocommunity.login.data.model.LoggedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signsInLoadsTheProfileAndRemembersTheUser() {
        // Creating the account also signs it in; the uid is captured here to compare with what
        // sign-in stores later.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("hero@example.com", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.usernameEditText.setText("hero@example.com");
        activity.passwordEditText.setText("wrong-password");
        activity.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong password fails the sign-in task, and the failure is shown as login_failed.
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // null means that no screen was started after the failure.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.passwordEditText.setText("secret1");
        activity.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeviceDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The display name comes out equal to the e-mail address the user signed in with.
        assertEquals("hero@example.com", LoggedInUser.getInstance().getDisplayName());
        assertEquals(uid, activity.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", null));

        // The uid stored above is what lets a new sign-in screen move on with no input at all.
        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DeviceDetailActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksTheFieldsAsTheUserTypes() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // "hero@" breaks the e-mail format, and any field error keeps the button disabled.
        activity.usernameEditText.setText("hero@");
        assertEquals(activity.getString(R.string.invalid_email_format), activity.usernameEditText.getError().toString());
        assertFalse(activity.loginButton.isEnabled());

        // A single space gets the empty message rather than the format one, so a blank entry is
        // judged as empty.
        activity.usernameEditText.setText(" ");
        assertEquals(activity.getString(R.string.invalid_empty), activity.usernameEditText.getError().toString());

        activity.usernameEditText.setText("hero@example.com");
        // Five characters are refused and six are accepted in the next step, so the minimum
        // password length is six.
        activity.passwordEditText.setText("12345");
        assertEquals(activity.getString(R.string.invalid_password_length), activity.passwordEditText.getError().toString());
        assertFalse(activity.loginButton.isEnabled());

        activity.passwordEditText.setText("123456");
        assertTrue(activity.loginButton.isEnabled());
    }
}
