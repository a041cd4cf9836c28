/*
 * Shows only the host's downloaded items whose product type value equals that of SHIJUAN; items
 * with no type are left out. The filtered copy goes through computeDateLabels before the adapter
 * receives it, then the inherited empty state is refreshed.
 */
package com.ixleria.android.download.downloadmanager.downloadmgr;

import com.ixleria.android.download.downloadmanager.DownloadManagerSubActivity;
import com.ixleria.android.download.model.DownLoadManagerSubModel;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.util.ArrayList;
import java.util.List;

public class MgrExamDownloadedFragment extends BaseDownloadedMgrFragment {

    @Override
    public void loadData() {
        // Nothing loads while detached or before the inherited adapter exists; the host must be a
        // DownloadManagerSubActivity or the cast throws.
        if (getActivity() == null) {
            return;
        }

        DownloadManagerSubActivity activity = (DownloadManagerSubActivity) getActivity();
        if (activity == null) {
            return;
        }

        if (adapter == null){
            return;
        }
        List<DownLoadManagerSubModel> models = new ArrayList<>();
        for (DownLoadManagerSubModel model : activity.models) {
            // Types are compared by their value field, and the null check keeps untyped items from
            // throwing here.
            if (model.downLoadProductType != null && model.downLoadProductType.value == IxleriaDownLoadProductType.SHIJUAN.value) {
                models.add(model);
            }
        }
        this.computeDateLabels(models);
        adapter.updateModels(models);
        this.updateEmptyState();
    }
}
