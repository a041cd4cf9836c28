package com.ixleria.android;

import android.support.v7.widget.RecyclerView;

import com.ixleria.android.course.CoursePresenter;
import com.ixleria.android.course.adapter.CourseNodeAdapter;

import java.util.List;

/**
 * Base of the chapter-tree screens of a course: the course (TCourse), its nodes (TNode), the tree's
 * list view, the node learned last and the presenter that loads the nodes.
 */
public abstract class BaseNodeActivity<TCourse, TNode> extends BaseActivity {

    protected TCourse course;
    protected List<TNode> nodes;
    protected long lastNodeId;
    protected RecyclerView recyclerView;
    protected CoursePresenter<TCourse, TNode> courseNodePresenter;

    public abstract CourseNodeAdapter createAdapter();

    protected abstract void openNode(TNode node);

    protected abstract void playLiveNode(TNode node);
}
