/*
 * The SDK calls this to rebuild custom message attachments from their JSON. It reads the
 * imMessageType number, picks the matching attachment class, and hands over the raw
 * imMessageContent. Each attachment then converts that content into its own model type.
 */
package com.ixleria.android.im.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 按 imMessageType 解析自定义消息附件：3/310 作业，300/311 催交，301 点评，302 提交，
 * 4 群公告，5 学习资料，6 小程序，7 贴图；其它为无法识别
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        JSONObject o = JSON.parseObject(json);
        // getIntValue yields 0 when the key is missing, and 0 falls into the default branch.
        int type = o.getIntValue("imMessageType");
        CustomAttachment attachment;
        switch (type) {
            case 3:
            case 310:
                attachment = new HomeWorkAttachment();
                break;
            case 300:
            case 311:
                attachment = new HomeWorkRemindAttachment();
                break;
            case 301:
                attachment = new HomeWorkCommentAttachment();
                break;
            case 302:
                attachment = new HomeWorkSubmitAttachment();
                break;
            case 4:
                attachment = new NoticeAttachment();
                break;
            case 5:
                attachment = new StudyMaterialAttachment();
                break;
            case 6:
                attachment = new WeChatProgramAttachment();
                break;
            case 7:
                attachment = new StickerAttachment();
                break;
            // Unknown types still produce an attachment, so parsing returns a non-null result for
            // every recognized or unrecognized type.
            default:
                attachment = new ErrorCustomAttachment();
        }
        // The type is stored as read, so serializing the attachment keeps the original number, for
        // example 310 and not 3.
        attachment.read(type, o.get("imMessageContent"));
        return attachment;
    }
}
