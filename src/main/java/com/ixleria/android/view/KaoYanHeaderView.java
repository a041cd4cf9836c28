/*
 * Builds a vertical list of consultation rows, one KaoYanView per message in the given
 * consultation. Each row gets the message's image, title and subtitle, and is allowed a red dot
 * only when the message number equals VIEW_TYPE. Tapping a row opens that message's URL in the web
 * view activity with a title bar. A null consultation or a null message list leaves the layout
 * empty.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.ixleria.android.R;
import com.ixleria.android.im.uikit.business.recent.model.LastMessageResponseModel;
import com.ixleria.android.webview.WebViewActivity;

import java.util.List;

public class KaoYanHeaderView extends LinearLayout {
    /**
     * Reassigned on each loop pass, so after construction it refers only to the last row added.
     */
    private KaoYanView kaoYanView;
    private LastMessageResponseModel.ObjBean.ConsultationBean consultation;

    public KaoYanHeaderView(Context context, LastMessageResponseModel.ObjBean.ConsultationBean mConsultation) {
        super(context);
        consultation = mConsultation;
        initKaoYanView();
    }

    /**
     * Message numbers equal to this value mark the rows that may show the red dot.
     */
    private final static int VIEW_TYPE = 10001;

    /**
     * 封装咨询数据
     */
    private void initKaoYanView() {
        setOrientation(VERTICAL);
        if(consultation==null||consultation.getMessageList()==null){
            return;
        }
        List<LastMessageResponseModel.ObjBean.ConsultationBean.MessageListBean> mMessageList = consultation.getMessageList();
        for (int i = 0; i < mMessageList.size(); i++) {
            kaoYanView = new KaoYanView(getContext());
            // Captured in a final local on each pass so every row's listener opens its own
            // message's URL.
            final String url = mMessageList.get(i).getUrl();
            kaoYanView.setHeadImageUrl(mMessageList.get(i).getImgUrl(), R.drawable.icon_kaoyan_consult)
                    .setTitle(mMessageList.get(i).getTitle())
                    .setSubTitle(mMessageList.get(i).getSubTitle())
                    .setVisible(VIEW_TYPE == mMessageList.get(i).getNumber())
                    .refreshRedDotViewStatus()
                    .setOnKaoYanConsultViewClickListener(new KaoYanView.OnKaoYanConsultViewClickListener() {
                        @Override
                        public void onClick() {
                            WebViewActivity.startWebViewWithTitleBar(getContext(), url);
                        }
                    });
            addView(kaoYanView);
        }
    }


}
