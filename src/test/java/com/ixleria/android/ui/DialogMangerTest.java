/*
 * Shows the prompt on a plain activity twice: once to take the settings button, and once to take
 * the cancel button.
 */
package com.ixleria.android.ui;

import com.ixleria.android.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ixleria.android.R;
import com.ixleria.android.home.my.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The shared prompt that download screens show on mobile data: cancel only closes it, "修改设置" opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class DialogMangerTest {

    @Test
    public void mobileDataPromptLeadsToSettings() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        DialogManger.NonWifiDownLoadPrompt(screen);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.only_wifi_can_download), ((TextView) prompt.findViewById(R.id.sub_message)).getText().toString());
        assertEquals("修改设置", ((TextView) prompt.findViewById(R.id.negative)).getText().toString());
        // The button with the id negative is the one labelled "修改设置" that starts SettingActivity;
        // positive only closes.
        AppTest.tap(prompt.findViewById(R.id.negative));
        assertFalse(prompt.isShowing());
        assertEquals(SettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The earlier getNextStartedActivity call already removed the settings intent from
        // Robolectric's queue. The null at the end therefore shows that tapping positive started
        // nothing.
        DialogManger.NonWifiDownLoadPrompt(screen);
        AppTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
