/*
 * Loads and links cached course-unit nodes from the local greenDAO database. loadNodes runs a
 * reusable query filtered by user key, course id and unit id inside a transaction. buildTree joins
 * the flat result into a tree through parent ids. findNode fetches one node by an extra knowledge
 * id with a new query on each call.
 */
package com.ixleria.android.oldclass.node;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.IxleriaNodeDao;
import com.ixleria.android.model.entry.IxleriaNode;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class NodeCache {

    /**
     * Built on the first loadNodes call and kept; its filters use key, courseId and unitId as they
     * stood at that moment.
     */
    private Query<IxleriaNode> query;
    private String key;
    private long courseId;
    private long unitId;

    private IxleriaNodeDao nodeDao;

    /**
     * unitId stays 0 here, so loadNodes matches only rows whose Service_id is 0.
     */
    public NodeCache(String key, long courseId) {
        this.key = key;
        this.courseId = courseId;
        this.nodeDao = BaseApplication.getDaoSession().getIxleriaNodeDao();
    }

    public NodeCache(String key, long courseId, long unitId) {
        this.key = key;
        this.courseId = courseId;
        this.unitId = unitId;
        this.nodeDao = BaseApplication.getDaoSession().getIxleriaNodeDao();
    }

    /**
     * Leaves key null and both ids at 0. findNode takes all its filters from its arguments, so it
     * does not depend on these fields.
     */
    public NodeCache() {
        this.nodeDao = BaseApplication.getDaoSession().getIxleriaNodeDao();
    }

    public List<IxleriaNode> loadNodes() {
        // Detaches every cached entity first, so the returned objects are read fresh from the rows
        // rather than reused from the DAO's identity scope.
        nodeDao.detachAll();
        final List<IxleriaNode> nodes = new ArrayList<>();

        BaseApplication.getDaoSession().runInTx(new Runnable() {
            public void run() {
                if (query == null) {
                    QueryBuilder<IxleriaNode> builder = nodeDao.queryBuilder();
                    builder.where(
                        IxleriaNodeDao.Properties.UserId.eq(key),
                        IxleriaNodeDao.Properties.AccountId.eq(courseId),
                        IxleriaNodeDao.Properties.Service_id.eq(unitId));
                    query = builder.build();
                }
                // Returns a query instance bound to the calling thread, so the cached query can be
                // run from any thread.
                Query<IxleriaNode> safeQuery = query.forCurrentThread();
                nodes.addAll(safeQuery.list());
            }
        });

        return nodes;
    }
    /**
     * Uses the same pairwise linking as the course tree, with cu_id and parent_id; a parent_id of
     * -1 is never attached. Example: U(cu_id 5, parent_id -1) and K(cu_id 9, parent_id 5) give
     * K.setParentAndChildren(U). Child lists are cleared first so a rebuild does not start from
     * old links.
     */
    public List<IxleriaNode> buildTree(List<IxleriaNode> nodes) {
        for (IxleriaNode node : nodes) {
            node.getCourseUnitChildren().clear();
        }
        for (int i = 0; i < nodes.size(); i++) {
            IxleriaNode parent = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                IxleriaNode item = nodes.get(j);
                if (item.getParent_id() == parent.getCu_id() && item.getParent_id() != -1) {
                    item.setParentAndChildren(parent);
                } else if (item.getCu_id() == parent.getParent_id() && parent.getParent_id() != -1) {
                    parent.setParentAndChildren(item);
                }
            }
        }
        return nodes;
    }

    /**
     * Builds a fresh query from its own arguments on every call. Returns the first match, or null
     * when the list is null or empty.
     */
    public IxleriaNode findNode(String key, long courseId, long unitId, long knowledgeId) {
        IxleriaNode node = null;

        QueryBuilder<IxleriaNode> queryBuilder = nodeDao.queryBuilder();
        queryBuilder.where(
            IxleriaNodeDao.Properties.UserId.eq(key),
            IxleriaNodeDao.Properties.AccountId.eq(courseId),
            IxleriaNodeDao.Properties.Service_id.eq(unitId),
            IxleriaNodeDao.Properties.KnowledgeId.eq(knowledgeId));

        List<IxleriaNode> nodes = queryBuilder.build().forCurrentThread().list();
        if (nodes != null && nodes.size() != 0) {
            node = nodes.get(0);
        }
        return node;
    }

}
