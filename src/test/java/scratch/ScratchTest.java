package scratch;

import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ixleria.android.AppTest;
import com.ixleria.android.home.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void probe() throws Exception {
        AppTest.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try { AppTest.waitFor(() -> false); } catch (AssertionError e) { }
        for (com.ixleria.stubserver.ApiServer.Request r : AppTest.server().received()) System.out.println("REQ " + r.path);
        dump(main.getWindow().getDecorView(), "");
        android.view.View row = com.ixleria.android.home.HomeFlow.find(main.getWindow().getDecorView(), "英语四级全程班");
        while (row != null && !row.hasOnClickListeners()) { row = (android.view.View) row.getParent(); }
        System.out.println("ROW " + row + " parent " + row.getParent());
        System.out.println("PERM " + com.ixleria.android.utils.AppUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"));
        row.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("NEXT " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        System.out.println("NEXTA " + shadowOf(main).getNextStartedActivity());
        java.lang.reflect.Field f = com.ixleria.android.home.course.CourseFragment.class.getDeclaredField("courseList");
        f.setAccessible(true);
        System.out.println("LIST " + f.get(com.ixleria.android.home.HomeFlow.courseTab(main)));
    }
    static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
