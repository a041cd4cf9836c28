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
        // The footprints drawn locally come from the first path only, so list must not be empty or
        // list.get(0) throws.
        MoleFootPath footPath = new MoleFootPath(owner.roomId, owner.sessionId, owner.userId, list.size(), list);
        SdkFacade.getRoomManager().send(SdkFacade.getCore().getChannelId(), footPath, (byte) 0);
        owner.drawFootPrints(owner.pageId, list.get(0).getFootPrintList());

    }

    @Override
    public void onPalettes(List<Palette> palettes) {
        // Palettes are only sent; nothing is drawn locally.
        MolePalette molePalette = new MolePalette(owner.roomId, owner.sessionId, owner.userId, palettes.size(), palettes);
        SdkFacade.getRoomManager().send(SdkFacade.getCore().getChannelId(), molePalette, (byte) 0);
    }

    @Override
    public void onSendFootPath(SendFootPathModel sendFootPathModel) {
        // Unlike onFootPaths, this sends without drawing the paths locally.
        MoleFootPath footPath = new MoleFootPath(owner.roomId, owner.sessionId, owner.userId, sendFootPathModel.getFootPath().size(), sendFootPathModel.getFootPath());
        SdkFacade.getRoomManager().send(SdkFacade.getCore().getChannelId(), footPath, (byte) 0);
    }
}
