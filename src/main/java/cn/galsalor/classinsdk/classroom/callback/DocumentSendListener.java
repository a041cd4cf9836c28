package cn.galsalor.classinsdk.classroom.callback;

import java.util.List;

import cn.galsalor.classinsdk.classroom.model.SendFootPathModel;
import cn.galsalor.protocol.model.FootPath;
import cn.galsalor.protocol.model.Palette;

/**
 * Sends what was drawn on a document to the room.
 */
public interface DocumentSendListener {
    void sendFootPath(byte type, long cid, SendFootPathModel model);

    void sendFootPaths(List<FootPath> footPaths);

    void sendPalettes(long cid, List<Palette> palettes);
}
