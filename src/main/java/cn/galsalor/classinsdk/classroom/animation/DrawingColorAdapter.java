/*
 * Forwards the local blackboard drawing to the room. Each batch of foot paths or palettes that the
 * drawing view reports is wrapped with the owning BlackboardController's room, session and user
 * ids and the batch size, then sent through the room manager on the core connection. The adapter
 * keeps no ids of its own and reads them from the owner at each send.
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
 * Sends what the local user draws on the blackboard to the room, with the board's ids.
 */
class DrawingColorAdapter implements DrawingColorListener {
    private final BlackboardController owner;

    DrawingColorAdapter(BlackboardController owner) {
        this.owner = owner;
    }

    @Override
    public void onFootPaths(List<FootPath> list) {
        // The count is list.size(), so an empty list still sends a message with count 0, and every
        // send here passes 0 as the trailing byte.
        SdkFacade.INSTANCE.getRoomManager().sendFootPath(SdkFacade.INSTANCE.getCore().getConnection(),
                new MoleFootPath(owner.roomId, owner.sessionId, owner.userId, list.size(), list), (byte) 0);
    }

    @Override
    public void onPalettes(List<Palette> palettes) {
        SdkFacade.INSTANCE.getRoomManager().sendPalette(SdkFacade.INSTANCE.getCore().getConnection(),
                new MolePalette(owner.roomId, owner.sessionId, owner.userId, palettes.size(), palettes), (byte) 0);
    }

    @Override
    public void onSendFootPath(SendFootPathModel model) {
    }
}
