package cn.galsalor.classinsdk.classroom.animation;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Base of the classroom's area controllers: the context and the container they draw into.
 */
public abstract class AwardManagerBase {
    protected Context context;
    protected ViewGroup container;

    public Context getContext() {
        return context;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
