/*
 * Shows the host's downloaded items whose type is EEO or missing, so untyped items appear in this
 * tab but in none of the other filtered ones. The filtered copy is date-labelled, handed to the
 * adapter, and the inherited empty state is refreshed.
 */
package com.ixleria.android.download.downloadmanager.downloadmgr;

import com.ixleria.android.download.downloadmanager.DownloadManagerSubActivity;
import com.ixleria.android.download.model.DownLoadManagerSubModel;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.util.ArrayList;
import java.util.List;

public class MgrLiveDownloadedFragment extends BaseDownloadedMgrFragment {

    @Override
    public void loadData() {
        // Nothing loads before the inherited adapter exists or while detached; the host must be a
        // DownloadManagerSubActivity.
        if (adapter == null){
            return;
        }

        if (getActivity() == null){
            return;
        }

        DownloadManagerSubActivity activity = (DownloadManagerSubActivity) getActivity();
        if (activity == null) {
            return;
        }

        List<DownLoadManagerSubModel> models = new ArrayList<>();
        for (DownLoadManagerSubModel model : activity.models){
            // Only items with a non-null type other than EEO are skipped; a null type falls
            // through and is added.
            if (model.downLoadProductType != null && model.downLoadProductType.value != IxleriaDownLoadProductType.EEO.value){
                continue;
            }
            models.add(model);
        }
        this.computeDateLabels(models);
        this.adapter.updateModels(models);
        this.updateEmptyState();
    }
}
