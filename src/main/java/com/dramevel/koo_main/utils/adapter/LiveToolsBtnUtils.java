/*
 * A lazily created singleton that builds the bottom toolbar's buttons. initData creates four
 * LiveToolsModule entries with ids, label and icon resources and stores them in the order LINEBTN,
 * AVBTN, PINGJIABTN, CHATBTN. getButtomBtnList returns that list itself.
 * getButtomBtnNoSupportEvaluteList removes pingjiaBtn from the same list, so every later caller
 * sees the shorter list until initData runs again. clean drops the singleton, so the next
 * getInstance yields a new instance whose list is null until initData is called.
 */
package com.dramevel.koo_main.utils.adapter;

import com.dramevel.koo_main.R;
import com.dramevel.koo_main.module.LiveToolsModule;

import java.util.ArrayList;
import java.util.List;

public class LiveToolsBtnUtils {
    /**
     * Ids stored through setId and matched by the isXxxBtn checks below.
     */
    public static final int LINEBTN = 1;
    public static final int AVBTN = 2;
    public static final int PINGJIABTN = 3;
    public static final int CHATBTN = 4;

    private List<LiveToolsModule> list;

    private static LiveToolsBtnUtils instance = null;

    private LiveToolsBtnUtils() {

    }

    /**
     * Must run before either getter, or they return or dereference a null list; running it again
     * replaces the list and pingjiaBtn, which restores a removed entry.
     */
    public void initData() {

        LiveToolsModule linebtn = new LiveToolsModule();
        linebtn.setId(LINEBTN);
        linebtn.setBtnId(R.string.linebtn);
        linebtn.setIconId(R.drawable.linebtn);

        LiveToolsModule chatbtn = new LiveToolsModule();
        chatbtn.setId(CHATBTN);
        chatbtn.setBtnId(R.string.chatBtn);
        chatbtn.setIconId(R.drawable.chatbtn);
        chatbtn.setIconSelectId(R.drawable.enchat);

        LiveToolsModule avbtn = new LiveToolsModule();
        avbtn.setId(AVBTN);
        avbtn.setBtnId(R.string.videobtn);
        avbtn.setIconId(R.drawable.videobtn);
        avbtn.setBtnSelectId(R.string.audiobtn);
        avbtn.setIconSelectId(R.drawable.audiobtn);
        avbtn.setIconEnableId(R.drawable.envideobtn);

        // Kept in a field so getButtomBtnNoSupportEvaluteList can remove this exact object by
        // reference.
        pingjiaBtn = new LiveToolsModule();
        pingjiaBtn.setId(PINGJIABTN);
        pingjiaBtn.setBtnId(R.string.pingjiabtn);
        pingjiaBtn.setIconId(R.drawable.pingjiabtn);

        list = new ArrayList<>();
        list.add(linebtn);
        list.add(avbtn);
        list.add(pingjiaBtn);
        list.add(chatbtn);

    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static LiveToolsBtnUtils getInstance() {
        if (instance == null) {
            instance = new LiveToolsBtnUtils();
        }
        return instance;
    }

    public  List<LiveToolsModule> getButtomBtnList() {
         return list;
    }

    LiveToolsModule pingjiaBtn;
    public  List<LiveToolsModule> getButtomBtnNoSupportEvaluteList() {
        list.remove(pingjiaBtn);
        return list;
    }


    /**
     * Clears only the static reference; code still holding the old instance keeps using it and its
     * list.
     */
    public void clean(){
        instance = null;
    }

    public boolean isAVBtn(int btnId) {
        return btnId == LiveToolsBtnUtils.AVBTN;
    }

    public boolean isChatBtn(int btnId) {
        return btnId == LiveToolsBtnUtils.CHATBTN;
    }

    public boolean isLineBtn(int btnId) {
        return btnId == LiveToolsBtnUtils.LINEBTN;
    }

    public boolean isPingJiaBtn(int btnId) {
        return btnId == LiveToolsBtnUtils.PINGJIABTN;
    }

}
