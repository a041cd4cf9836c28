/*
 * Maps a message to the holder class that draws it. Text, image and file messages are matched by
 * message type, custom messages by the exact class of their attachment through customHolders, and
 * everything else goes to MsgViewHolderUnknown. getAllViewHolders lists every class the lookup can
 * return, so a custom type registered in customHolders appears in both.
 */
package com.ixleria.android.im.uikit.business.session.viewholder;

import com.ixleria.android.im.session.extension.ErrorCustomAttachment;
import com.ixleria.android.im.session.extension.HomeWorkAttachment;
import com.ixleria.android.im.session.extension.HomeWorkCommentAttachment;
import com.ixleria.android.im.session.extension.HomeWorkRemindAttachment;
import com.ixleria.android.im.session.extension.NoticeAttachment;
import com.ixleria.android.im.session.extension.StudyMaterialAttachment;
import com.ixleria.android.im.session.extension.WeChatProgramAttachment;
import com.ixleria.android.im.session.viewholder.MsgViewHolderErrorCustom;
import com.ixleria.android.im.session.viewholder.MsgViewHolderFile;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息类型到消息项绑定者的对应：文本、图片、文件按消息类型，自定义消息按附件类
 */
public class MsgViewHolderFactory {
    /**
     * A LinkedHashMap keeps registration order, which fixes the order of the custom holders in
     * getAllViewHolders.
     */
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> customHolders = new LinkedHashMap<>();

    static {
        customHolders.put(HomeWorkAttachment.class, MsgViewHolderHomework.class);
        customHolders.put(HomeWorkCommentAttachment.class, MsgViewHolderHomeworkComment.class);
        customHolders.put(HomeWorkRemindAttachment.class, MsgViewHolderHomeworkRemind.class);
        customHolders.put(NoticeAttachment.class, MsgViewHolderNotice.class);
        customHolders.put(StudyMaterialAttachment.class, MsgViewHolderStudyMaterial.class);
        customHolders.put(WeChatProgramAttachment.class, MsgViewHolderWeChatProgram.class);
        customHolders.put(ErrorCustomAttachment.class, MsgViewHolderErrorCustom.class);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        switch (message.getMsgType()) {
            case text:
                return MsgViewHolderText.class;
            case image:
                return MsgViewHolderPicture.class;
            case file:
                return MsgViewHolderFile.class;
            case custom:
                // The lookup uses getClass(), so a subclass of a registered attachment class is
                // not matched. A null attachment or an unregistered class falls back to the
                // unknown holder.
                Class<? extends MsgViewHolderBase> holder = message.getAttachment() == null ? null : customHolders.get(message.getAttachment().getClass());
                return holder != null ? holder : MsgViewHolderUnknown.class;
            default:
                return MsgViewHolderUnknown.class;
        }
    }

    /**
     * The order is text, picture, file, then the seven custom holders in registration order, then
     * unknown: eleven classes in all.
     */
    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MsgViewHolderBase>> list = new ArrayList<>();
        list.add(MsgViewHolderText.class);
        list.add(MsgViewHolderPicture.class);
        list.add(MsgViewHolderFile.class);
        list.addAll(customHolders.values());
        list.add(MsgViewHolderUnknown.class);
        return list;
    }
}
