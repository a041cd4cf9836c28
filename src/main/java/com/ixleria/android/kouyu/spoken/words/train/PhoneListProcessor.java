package com.ixleria.android.kouyu.spoken.words.train;

import com.ixleria.android.kouyu.spoken.model.WordResponse;

import java.util.Iterator;
import java.util.List;

/**
 * Readies the phones of a scored word for display: entries without a phone are dropped.
 */
public class PhoneListProcessor {

    public static void process(List<WordResponse.ObjBean.PhoneBean> phones) {
        if (phones == null) {
            return;
        }
        for (Iterator<WordResponse.ObjBean.PhoneBean> it = phones.iterator(); it.hasNext(); ) {
            WordResponse.ObjBean.PhoneBean phone = it.next();
            if (phone == null || phone.getPhone() == null || phone.getPhone().isEmpty()) {
                it.remove();
            }
        }
    }
}
