package com.ixleria.android;

import android.support.v7.widget.RecyclerView;

import com.ixleria.android.course.adapter.CourseNodeAdapter;

import java.util.List;

/**
 * Base of the course-node screens: the course shown, its node list, the node last studied and the list view.
 */
public abstract class BaseNodeActivity<TCourse, TNode> extends BaseActivity {

    protected TCourse currentCourse;
    protected List<TNode> nodes;
    protected long lastNodeId;
    protected RecyclerView recyclerView;

    /** The adapter that shows the nodes. */
    public abstract CourseNodeAdapter createAdapter();
}
