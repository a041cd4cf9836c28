/*
 * Catch-all attachment for unknown types; the content stays untyped.
 */
package com.ixleria.android.im.session.extension;

/** 无法识别的自定义消息 */
public class ErrorCustomAttachment extends CustomAttachment<Object> {
    public ErrorCustomAttachment() {
        super(Object.class);
    }
}
