/*
 * Decodes one question record from a little-endian byte array into plain fields and exposes them
 * through getters and setters. decode reads a string id, a long askerId, a string content, an int
 * count followed by that many longs, then six ints, in exactly that order, so the byte layout and
 * the read order must change together.
 */
package cn.galsalor.classinsdk.classroom.model;

import cn.galsalor.classinsdk.classroom.util.StringBytes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class QuestionInfo {

    private String questionId;
    private long askerId;
    private String content;
    private int likedMemberCount;
    /**
     * Set by decode to a new list on each call; getLikedMember hands back that same list.
     */
    private List<Long> likedMember;

    private int status;

    private int x;

    private int y;

    private int width;

    private int height;

    private int zIndex;

    /**
     * Null or empty input returns without touching any field, so values from an earlier decode
     * remain. A buffer shorter than the layout throws BufferUnderflowException partway, leaving
     * the fields read so far already updated.
     */
    public void decode(@NotNull byte[] data) {

        if (data != null && data.length > 0) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            // ByteBuffer defaults to big-endian, so without this call every number read below
            // would come out byte-swapped.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

            questionId = StringBytes.readString(byteBuffer);
            askerId = byteBuffer.getLong();
            content = StringBytes.readString(byteBuffer);

            likedMemberCount = byteBuffer.getInt();
            likedMember = new ArrayList<>();
            // A count of 2 uses 4 bytes for the count and 16 for the ids, after which 24 bytes for
            // status through zIndex must remain; a negative count skips the loop.
            for (int i = 0; i < likedMemberCount; i++) {
                long liked = byteBuffer.getLong();
                likedMember.add(liked);
            }

            status = byteBuffer.getInt();

            x = byteBuffer.getInt();
            y = byteBuffer.getInt();
            width = byteBuffer.getInt();
            height = byteBuffer.getInt();
            zIndex = byteBuffer.getInt();
        }

    }

    public long getAskerId() {
        return askerId;
    }

    public String getContent() {
        return content;
    }

    public int getHeight() {
        return height;
    }

    public List<Long> getLikedMember() {
        return likedMember;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getStatus() {
        return status;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setAskerId(int askerId) {
        this.askerId = askerId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLikedMember(List<Long> likedMember) {
        this.likedMember = likedMember;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
