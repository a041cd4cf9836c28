/*
 * Base of every custom attachment: read() fills the type and content when a message is parsed, and
 * toJson writes the same two keys back. The subclass fixes the content type through the
 * constructor.
 */
package com.ixleria.android.im.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件：{"imMessageType": 类型, "imMessageContent": 内容}
 */
public abstract class CustomAttachment<T> implements MsgAttachment {
    private final Class<T> contentClass;
    private int imMessageType;
    private T imMessageContent;

    protected CustomAttachment(Class<T> contentClass) {
        this.contentClass = contentClass;
    }

    public int getImMessageType() {
        return imMessageType;
    }

    public T getImMessageContent() {
        return imMessageContent;
    }

    /**
     * Package-private, so only classes in this package, such as the parser, can fill an
     * attachment.
     */
    void read(int type, Object content) {
        imMessageType = type;
        // A round trip through a JSON string turns whatever object fastjson produced into
        // contentClass. Null content stays null.
        imMessageContent = content == null ? null : JSON.parseObject(JSON.toJSONString(content), contentClass);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        o.put("imMessageType", imMessageType);
        o.put("imMessageContent", JSON.toJSON(imMessageContent));
        return o.toJSONString();
    }
}
