/*
 * Sends locally drawn strokes and palette changes to the room through the SDK's room manager. Each
 * message is tagged with the host's class, course and session ids and the item count. Stroke
 * batches from onFootPaths are also recorded on the host under its current page, while
 * onSendFootPath only sends.
 */
package cn.galsalor.classinsdk.classroom.animation;

import cn.galsalor.classinsdk.classroom.drawingview.callback.DrawingColorListener;
import cn.galsalor.classinsdk.classroom.model.SendFootPathModel;
import cn.galsalor.logic.SdkFacade;
import cn.galsalor.protocol.model.FootPath;
import cn.galsalor.protocol.model.MoleFootPath;
import cn.galsalor.protocol.model.MolePalette;
import cn.galsalor.protocol.model.Palette;

import java.util.List;

/**
 * 绘图事件监听
 */
class FootPathSendListener implements DrawingColorListener {

    final ClassroomBoardHost owner;

    FootPathSendListener(ClassroomBoardHost boardHost) {
        this.owner = boardHost;
    }

    @Override
    public void onFootPaths(List<FootPath> list) {
        MoleFootPath footPath = new MoleFootPath(owner.getClassId(), owner.getCourseId(), owner.getSessionId(), list.size(), list);
        SdkFacade.INSTANCE.getRoomManager().sendFootPath(SdkFacade.INSTANCE.getCore().getMsgEngine(), footPath, (byte) 0);
        // Needs a non-empty list. Only the first path's footprints are recorded, and they are read
        // after the send has gone out.
        owner.appendFootPrints(owner.getPageId(), list.get(0).getFootPrintList());

    }

    @Override
    public void onPalettes(List<Palette> palettes) {
        MolePalette molePalette = new MolePalette(owner.getClassId(), owner.getCourseId(), owner.getSessionId(), palettes.size(), palettes);
        SdkFacade.INSTANCE.getRoomManager().sendPalette(SdkFacade.INSTANCE.getCore().getMsgEngine(), molePalette, (byte) 0);
    }

    @Override
    public void onSendFootPath(SendFootPathModel sendFootPathModel) {
        // The count comes from the same path list that is sent, so the two always match.
        MoleFootPath footPath = new MoleFootPath(owner.getClassId(), owner.getCourseId(), owner.getSessionId(), sendFootPathModel.getFootPath().size(), sendFootPathModel.getFootPath());
        SdkFacade.INSTANCE.getRoomManager().sendFootPath(SdkFacade.INSTANCE.getCore().getMsgEngine(), footPath, (byte) 0);
    }
}
