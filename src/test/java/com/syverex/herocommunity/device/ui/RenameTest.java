/*
 * Checks both editable names on the device detail screen. The device name is committed with its
 * edit button and the user's display name with the keyboard's done action. Each new name is then
 * read back from the backend through FirebaseCloudFunction and from the "device" or "user"
 * preferences.
 */
package com.syverex.herocommunity.device.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.android.gms.tasks.Task;
import com.syverex.herocommunity.database.firebase.FirebaseCloudFunction;
import com.syverex.herocommunity.login.data.model.LoggedInUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RenameTest {

    @SuppressWarnings("unchecked")
    @Test
    public void editedNamesGoToTheBackendAndStayOnThePhone() {
        Application application = DeviceDetailActivityTest.signedInAfterTheRequirementCheck();
        // The fix, setup and idle come first so that the device is registered and its id is stored
        // before any rename.
        DeviceDetailActivityTest.fix(application, 25.03, 121.56);
        Robolectric.buildActivity(DeviceDetailActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceDetailFragment fragment = DeviceDetailFragment.getInstance();
        String deviceId = application.getSharedPreferences("device", Context.MODE_PRIVATE).getString("id", null);

        // Focusing the name field is what makes the edit button appear, as the next assertion
        // checks.
        fragment.deviceNameTextView.requestFocus();
        assertEquals(View.VISIBLE, fragment.deviceNameEditButton.getVisibility());
        fragment.deviceNameTextView.setText("書房");
        // Clicking commits the name and hides the button again.
        fragment.deviceNameEditButton.performClick();
        assertEquals(View.GONE, fragment.deviceNameEditButton.getVisibility());

        fragment.displayNameTextView.requestFocus();
        fragment.displayNameTextView.setText("小英雄");
        // The display name has no button; IME_ACTION_DONE is what commits it.
        fragment.displayNameTextView.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Both tasks are created before the single idle below, so one drain completes them both
        // before getResult is read.
        Task<HashMap<String, Object>> device = FirebaseCloudFunction.getInstance().getDeviceData(deviceId);
        Task<HashMap<String, Object>> user = FirebaseCloudFunction.getInstance().login(LoggedInUser.getInstance().getUid());
        shadowOf(Looper.getMainLooper()).idle();
        // Device fields sit under a nested "data" map, while the login result holds the user's
        // fields at its top level.
        assertEquals("書房", ((HashMap<String, Object>) device.getResult().get("data")).get("name"));
        assertEquals("小英雄", user.getResult().get("displayName"));
        assertEquals("書房", application.getSharedPreferences("device", Context.MODE_PRIVATE).getString("name", null));
        assertEquals("小英雄", application.getSharedPreferences("user", Context.MODE_PRIVATE).getString("displayName", null));
    }
}
