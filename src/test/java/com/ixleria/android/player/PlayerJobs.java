package com.ixleria.android.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.UserManager;

import org.ixleria.mediaplayer.KoolVideoView;

/** What the player and download job tests share: a lesson of the stand-in's videos, the player's video view. */
final class PlayerJobs {
    private PlayerJobs() {
    }

    /** A video lesson (node) of the signed-in user's course 21 in product 11, playing the stand-in's video. */
    static GeneralNode lesson(long nodeId, long videoId) {
        GeneralNode node = new GeneralNode();
        node.setUserId(UserManager.getCurrentUser().getUser_id());
        node.setUserProductId(11);
        node.setProductId(11);
        node.setCourseId(21);
        node.setNodeId(nodeId);
        node.setItemId(String.valueOf(videoId));
        node.setName("Lesson " + nodeId);
        node.setType(CourseNodeTypeEnum.VIDEO.value);
        return node;
    }

    static KoolVideoView videoView(Activity screen) {
        return find(screen.getWindow().getDecorView());
    }

    private static KoolVideoView find(View view) {
        if (view instanceof KoolVideoView) {
            return (KoolVideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KoolVideoView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
