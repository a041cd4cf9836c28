/*
 * Seeds the download store with one lesson record in the old layout, runs the upgrade screen until
 * it finishes, and then reads the store back through the download facade by product type. The
 * check is that the single record is now keyed to the course product 95001 and carries a video
 * size that the seeded record never set. HomeFlow.main() runs first, before
 * AppPreferences.getUserId() keys the record, so the seed and the later query use the same user
 * id.
 */
package com.ixleria.android.course.dataUpgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixleria.android.AppTest;
import com.ixleria.android.home.HomeFlow;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.database.SqliteDownLoadStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpGradeTest {

    /** A lesson download the old version kept under the product id is moved to the learner's course product. */
    @Test
    public void oldDownloadIsMigrated() {
        HomeFlow.main();
        // as the old version left it: keyed by product 5001, of no product type
        IxleriaDownLoadInfo old = new IxleriaDownLoadInfo(AppPreferences.getUserId(), 5001);
        old.setCourseId(61);
        old.setKnowledgeId(6101);
        old.setKnowledgeName("1.1 核心词汇(上)");
        // Written through the SQLite store directly rather than through the facade that the
        // assertions read from.
        SqliteDownLoadStore.getInstance(RuntimeEnvironment.getApplication()).saveInfo(old);

        Activity upgrade = HomeFlow.start(new Intent(RuntimeEnvironment.getApplication(), UpGradeActivity.class));
        // The upgrade screen finishes on its own, so the test polls until isFinishing holds before
        // it reads the result code.
        AppTest.waitFor(upgrade::isFinishing);
        assertEquals(10009, shadowOf(upgrade).getResultCode());
        // Only the typed query finds the record, so a single match shows that the upgrade set its
        // product type as well as its product id.
        List<IxleriaDownLoadInfo> moved = DownloadFacade.queryTasksByType(AppPreferences.getUserId(), IxleriaDownLoadProductType.TONGYONG);
        assertEquals(1, moved.size());
        assertEquals(95001, moved.get(0).getProductId());
        // 10485760 is 10 × 1024 × 1024, and it is set during the upgrade, since the seeded record
        // set only course, knowledge id and name.
        assertEquals(10485760, moved.get(0).getVideoSize());
    }
}
