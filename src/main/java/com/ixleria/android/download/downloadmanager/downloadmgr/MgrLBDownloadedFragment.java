/*
 * Shows the host's downloaded items whose type is set and is none of ZILIAO, SHIJUAN or EEO, so
 * none of them also appears in MgrExamDownloadedFragment, MgrJYDownloadedFragment or
 * MgrLiveDownloadedFragment. The filtered copy is date-labelled, handed to the adapter, and the
 * inherited empty state is refreshed.
 */
package com.ixleria.android.download.downloadmanager.downloadmgr;

import com.ixleria.android.download.downloadmanager.DownloadManagerSubActivity;
import com.ixleria.android.download.model.DownLoadManagerSubModel;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.util.ArrayList;
import java.util.List;

public class MgrLBDownloadedFragment extends BaseDownloadedMgrFragment{

    @Override
    public void loadData() {
        // The adapter is checked before the host, so nothing loads before the adapter exists or
        // while detached.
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
        for (DownLoadManagerSubModel model : activity.models) {
            // A ZILIAO item is left to the JY tab, an EEO item to the live tab, and an item with a
            // null type is excluded here.
            if (model.downLoadProductType != null && model.downLoadProductType.value !=IxleriaDownLoadProductType.ZILIAO.value
                    && model.downLoadProductType.value !=IxleriaDownLoadProductType.SHIJUAN.value && model.downLoadProductType.value !=IxleriaDownLoadProductType.EEO.value) {
                models.add(model);
            }
        }
        this.computeDateLabels(models);
        adapter.updateModels(models);
        this.updateEmptyState();

    }

}
