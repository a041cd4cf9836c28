package cn.galsalor.classinsdk.classroom.animation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import cn.galsalor.classinsdk.classroom.ClassRoomActivity;
import cn.galsalor.classinsdk.loader.IClassInCallBack;

/**
 * A skin image downloaded for one view of the classroom becomes that view's background, while the screen is open.
 */
class ViewImageCallback implements IClassInCallBack {
    private final ClassSkinController owner;
    private final ClassRoomActivity activity;
    private final View view;

    ViewImageCallback(ClassSkinController owner, ClassRoomActivity activity, View view) {
        this.owner = owner;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if (!activity.isFinishing()) {
            view.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    @Override
    public void onFail(Throwable t) {
    }
}
