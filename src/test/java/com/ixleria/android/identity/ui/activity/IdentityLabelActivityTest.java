/*
 * Signs in, starts the first-run label screen, taps the first of its two identities, confirms,
 * picks the 考研 interest and enters the app. It then checks that the label screen finishes, that
 * the main screen is started next, and that the server's record for user 1004 now holds
 * interestIds "12".
 */
package com.ixleria.android.identity.ui.activity;

import static com.ixleria.android.LearningTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.google.gson.JsonElement;
import com.ixleria.android.AppTest;
import com.ixleria.android.R;
import com.ixleria.android.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentityLabelActivityTest {

    /** The first run's labels: an identity, then one of its interests; they are saved and the main screen opens. */
    @Test
    public void chosenLabelsAreSavedThenMainOpens() {
        AppTest.login("13800000004", "welcome000");
        IdentityLabelActivity labels = Robolectric.buildActivity(IdentityLabelActivity.class).setup().get();
        GridView identities = labels.findViewById(R.id.gv_identity);
        // Both counts are awaited because the adapter can be set before its rows exist, and the
        // tap below needs the first row's view.
        AppTest.waitFor(() -> identities.getAdapter() != null && identities.getAdapter().getCount() == 2
                && identities.getChildCount() == 2);
        AppTest.tap(identities.getChildAt(0));
        AppTest.waitFor(() -> labels.findViewById(R.id.btn_sure).isEnabled()); // a list takes a row's tap after its pressed state
        AppTest.tap(labels.findViewById(R.id.btn_sure));
        AppTest.waitFor(() -> withText(labels.getWindow().getDecorView(), "考研") != null);
        AppTest.tap(withText(labels.getWindow().getDecorView(), "考研"));
        AppTest.tap(labels.findViewById(R.id.rb_entrance_app));
        // Finishing follows the server's answer to the save, so it is awaited.
        AppTest.waitFor(labels::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Only the record whose user_id is 1004 is checked.
        for (JsonElement user : AppTest.server().data("core").getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("user_id").getAsString().equals("1004")) {
                assertEquals("12", user.getAsJsonObject().get("interestIds").getAsString());
            }
        }
    }
}
