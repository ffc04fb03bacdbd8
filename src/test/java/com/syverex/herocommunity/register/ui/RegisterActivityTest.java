/*
 * The first test follows the register link from the sign-in screen and fills in the registration
 * form. It checks that the button is enabled only once the password reaches six characters, and
 * that registering finishes the screen and creates an account that can sign in. The second test
 * checks that an e-mail already in use shows undefined_error and leaves the screen open.
 */
package com.syverex.herocommunity.register.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.syverex.herocommunity.R;
import com.syverex.herocommunity.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void theSignInScreenOpensRegistrationWhichCreatesTheAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The view with id register on the sign-in screen is what opens registration.
        login.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The button starts out disabled while both fields are empty.
        assertFalse(activity.registerButton.isEnabled());
        activity.usernameEditText.setText("new@example.com");
        activity.passwordEditText.setText("12345");
        assertEquals(activity.getString(R.string.invalid_password_length), activity.passwordEditText.getError().toString());
        assertFalse(activity.registerButton.isEnabled());
        activity.passwordEditText.setText("123456");
        assertTrue(activity.registerButton.isEnabled());

        activity.registerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // signInWithEmailAndPassword returns a task that is already complete, so isSuccessful can
        // be read at once; it is true only if registration stored this e-mail with this password.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("new@example.com", "123456").isSuccessful());
    }

    @Test
    public void anEmailAlreadyTakenShowsAnError() {
        // Creating this account first makes the e-mail taken; a second create with it returns a
        // failed task.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@example.com", "123456");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.usernameEditText.setText("taken@example.com");
        activity.passwordEditText.setText("654321");

        activity.registerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still open after the failure, so the user can try another e-mail.
        assertFalse(activity.isFinishing());
        // The duplicate-account failure is shown as the general undefined_error, not as a message
        // of its own.
        assertEquals(activity.getString(R.string.undefined_error), ShadowToast.getTextOfLatestToast());
    }
}
