package com.bririzo.koobjylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.baijiayun.groupclassui.InteractiveClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KooBjyLiveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The listener that LiveRoomLauncher.joinBjyLiveRoom gives the config: the SDK's error as a toast. */
    private KooBjyLiveConfig.Builder config(String prefix) {
        return new KooBjyLiveConfig.Builder().setCustomEnvironmentPrefix(prefix).setUserName("Li").setUserNumber(1024L)
                .setUserType(0).setLiveSdkEnterRoomListener(s -> Toast.makeText(app, s, Toast.LENGTH_SHORT).show());
    }

    @Test
    public void joinOpensTheVendorRoomWithTheRoomIdAndSign() {
        KooBjyLive.getInstance().setKooBjyLiveConfig(config("e3").build()).joinBjyLive(app, 20201234L, "sig-1");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InteractiveClassActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20201234L, intent.getLongExtra("room_id", 0));
        assertEquals("sig-1", intent.getStringExtra("sign"));
        assertEquals("e3", intent.getStringExtra("domain"));
        assertEquals("1024", intent.getStringExtra("user_number"));
    }

    @Test
    public void anSdkErrorIsShownAsAToast() {
        KooBjyLive.getInstance().setKooBjyLiveConfig(config("e3").build()).joinBjyLive(app, 20201234L, "");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("房间号或签名无效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheDomainPrefixNothingStarts() {
        KooBjyLive.getInstance().setKooBjyLiveConfig(config("").build()).joinBjyLive(app, 20201234L, "sig-1");

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}
