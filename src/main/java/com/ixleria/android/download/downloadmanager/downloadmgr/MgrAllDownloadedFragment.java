/*
 * Shows every downloaded item the host sub activity holds, unfiltered: computeDateLabels runs on
 * the host's list, the same list goes to the adapter, then the empty state is refreshed.
 */
package com.ixleria.android.download.downloadmanager.downloadmgr;

import com.ixleria.android.download.downloadmanager.DownloadManagerSubActivity;

public class MgrAllDownloadedFragment extends BaseDownloadedMgrFragment{

    @Override
    public void loadData() {
        // Nothing loads while detached or before the inherited adapter exists; the host must be a
        // DownloadManagerSubActivity or the cast throws.
        if (getActivity() == null){
            return;
        }
        DownloadManagerSubActivity activity = (DownloadManagerSubActivity) getActivity();
        if (activity == null) {
            return;
        }

        if (adapter == null){
            return;
        }
        computeDateLabels(activity.models);
        adapter.updateModels(activity.models);
        updateEmptyState();

    }

}
