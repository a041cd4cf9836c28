/*
 * Shows a vertical list of notices and hides an empty-state layout once one is added. addNotice
 * skips disabled NoticeInfo entries, strips some markup from the message with a regex, and passes
 * the result and its time to NoticeAdapter, which handles duplicates and order. Taps on links from
 * the adapter either show a toast or open the URL in a WebViewDialog, depending on
 * showToastOnClick.
 */
package com.dramevel.koo_common.sl_noticemodule;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.dialog3.WebViewDialog;
import com.dramevel.koo_core.e.toast.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SLNoticeView extends RelativeLayout {
    private Context context;
    private WebViewDialog noticeReporter;
    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    /**
     * Read at click time, so changing it after setup affects later taps.
     */
    private boolean showToastOnClick = false;

    public SLNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SLNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.sl_view_notice, this);
        // One dialog per view, reused for every link tap.
        noticeReporter = new WebViewDialog(context);
        emptyLayout = (RelativeLayout) findViewById(AppResources.IdRes.slNoNoticeLayout);
        recyclerView = (RecyclerView) findViewById(AppResources.IdRes.slNoticeRecycle);
        adapter = new NoticeAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new NoticeAdapter.NoticeClickListener() {
            @Override
            public void onClick2(String url) {
                if (showToastOnClick) {
                    ToastUtil.showCenterToast(context, "");
                } else {
                    noticeReporter.showUrl(url, "");
                }
            }
        });
    }

    public void setShowToastOnClick(boolean showToastOnClick) {
        this.showToastOnClick = showToastOnClick;
    }

    public void addNotice(NoticeInfo noticeInfo) {
        // Disabled notices are dropped before any conversion or list change.
        if (!noticeInfo.isEnabled()) return;
        adapter.addNotice(toDataModule(noticeInfo));
        // The empty layout is only hidden here; nothing in this class shows it again.
        if (adapter.getItemCount() > 0) {
            RelativeLayout emptyLayout = this.emptyLayout;
            emptyLayout.setVisibility(View.GONE);
            // Reports the same visibility change to the tracking agent.
            VdsAgent.onSetViewVisibility((View) emptyLayout, View.GONE);
        }
    }

    public void setAscending(boolean ascending) {
        adapter.setAscending(ascending);
    }

    private SLNoticeDataModule toDataModule(NoticeInfo noticeInfo) {
        SLNoticeDataModule module = new SLNoticeDataModule();
        // The time goes straight through as the seconds value the adapter sorts and deduplicates
        // on.
        module.setNotifySec(noticeInfo.getNotifyTime());
        String noticeMsg = noticeInfo.getMessage();
        // Removes title and name spans together with their contents, bare <p> and </p> tags, and
        // TextFlow tags, but not the text between TextFlow tags; the lazy .+? ends each span match
        // at its first </span>.
        Pattern pattern = Pattern.compile("<span id=\"title\">.+?</span>|<span id=\"name\">.+?</span>|<p>|</p>|<TextFlow .+?>|</TextFlow>");
        Matcher matcher = pattern.matcher(noticeMsg);
        // Each matched text is removed everywhere by String.replace, not just at the match
        // position, so repeated identical tags go in one step while the matcher keeps scanning the
        // original string.
        while (matcher.find()) {
            String relplacement = matcher.group();
            noticeMsg = noticeMsg.replace(relplacement, "");
        }
        module.setNoticeMsg(noticeMsg);
        return module;
    }
}
