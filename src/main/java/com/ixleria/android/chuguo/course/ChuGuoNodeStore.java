/*
 * Keeps course nodes for a user and product in a flat node table. saveModules clears all nodes of
 * that pair in one transaction, then for each module appends copies for unselected option
 * branches, links parents, flattens each tree breadth first while stamping ids, and inserts.
 * loadNodes reads a course's rows back without option copies, and linkParentChild rebuilds tree
 * links from ids. The course, module and subject fields come from the five-argument constructor or
 * are overwritten per module by saveModules, and flattenNodes stamps whatever values they hold at
 * that moment.
 */
package com.ixleria.android.chuguo.course;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.greendao.ChuGuoNodeDao;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChuGuoNodeStore {
    private ChuGuoNodeDao nodeDao;
    private org.greenrobot.greendao.query.Query<ChuGuoNode> nodeQuery;
    private String userId;
    private long userProductId;
    /**
     * Stamped onto nodes by flattenNodes; loadNodes filters by its own parameter instead.
     */
    private long courseId;
    private long moduleId;
    private long learningSubjectId;

    public ChuGuoNodeStore(String userId, long userProductId) {
        this.userId = userId;
        this.userProductId = userProductId;
        nodeDao = BaseApplication.getDaoSession().getChuGuoNodeDao();
    }

    public ChuGuoNodeStore(String userId, long userProductId, long courseId, long moduleId, long learningId) {
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.moduleId = moduleId;
        this.learningSubjectId = learningId;
        nodeDao = BaseApplication.getDaoSession().getChuGuoNodeDao();
    }

    /**
     * Flatten nodes and link parent and chidlren
     */
    public List<ChuGuoNode> prepareNodes(List<ChuGuoNode> nodes) {
        // Parents are linked before flattening because flattening walks the same child lists; the
        // returned list is new and in breadth-first order.
        setParents(null, nodes);
        return flattenNodes(nodes);
    }

    private void setParents(ChuGuoNode parentNode, List<ChuGuoNode> nodes) {
        for (ChuGuoNode node : nodes) {
            node.setParent(parentNode);
            if (parentNode != null) {
                // isOption flows down from the parent, so every node under an option copy is an
                // option too and loadNodes leaves the whole unselected branch out.
                node.setIsOption(parentNode.getIsOption());
            }
            if (node.getChildren() != null && node.getChildren().size() > 0) {
                setParents(node, node.getChildren());
            }
        }
    }

    /**
     * Flatten nodes in breadth first order
     */
    public List<ChuGuoNode> flattenNodes(List<ChuGuoNode> nodes) {
        // Example: roots [A, B] where A has children [A1, A2] come out as A, B, A1, A2.
        LinkedList<ChuGuoNode> queue = new LinkedList<>();
        List<ChuGuoNode> flatNodes = new ArrayList<>();
        for (ChuGuoNode node : nodes) {
            queue.add(node);
        }
        while (!queue.isEmpty()) {
            ChuGuoNode node = queue.removeFirst();
            node.setUserId(userId);
            // A node's own positive product id is kept; zero or below is replaced with the
            // store's.
            if (node.getUserProductId() <= 0) {
                node.setUserProductId(userProductId);
            }
            // Course, subject and module ids are overwritten unconditionally.
            node.setCourseId(courseId);
            node.setLearningSubjectId(learningSubjectId);
            node.setModuleId(moduleId);
            flatNodes.add(node);
            if (node.getChildren() == null || node.getChildren().size() <= 0) {
                continue;
            }
            List<ChuGuoNode> children = node.getChildren();
            if (children == null || children.size() == 0) {
                continue;
            }
            for (ChuGuoNode child : children) {
                queue.add(child);
            }
        }
        return flatNodes;
    }

    /**
     * Load the cached nodes of a course
     */
    public List<ChuGuoNode> loadNodes(long courseId) {
        // Detaching clears greenDAO's identity scope, so rows are built fresh instead of returning
        // earlier entity instances.
        nodeDao.detachAll();
        // The query is built on the first call and then reused; the courseId of each call is bound
        // as its parameter.
        if (nodeQuery == null) {
            org.greenrobot.greendao.query.QueryBuilder<ChuGuoNode> courseBuilder = nodeDao.queryBuilder();
            courseBuilder.where(ChuGuoNodeDao.Properties.userId.eq(userId),
                ChuGuoNodeDao.Properties.userProductId.eq(userProductId),
                    ChuGuoNodeDao.Properties.courseId.eq(courseId),
                    ChuGuoNodeDao.Properties.isOption.notEq(true));
            nodeQuery = courseBuilder.build();
        }
        // Parameters are indexed from 0 in where order: userId, userProductId, courseId, isOption,
        // so index 2 rebinds courseId while user and product stay as first built.
        List<ChuGuoNode> chuGuoNodes = nodeQuery.forCurrentThread().setParameter(2, courseId).list();
        for (ChuGuoNode n : chuGuoNodes) {
            // Copies the stored type into nodeType on each loaded node.
            n.setNodeType(n.getType());
        }

        return chuGuoNodes;
    }

    /**
     * Every pair is compared both ways, and a parent id of -1 means no parent. Example: [node 5
     * with parent 3, node 3 with parent -1] at i=0, j=1 finds node 3's id equal to node 5's parent
     * id and links node 5 under node 3.
     */
    public List<ChuGuoNode> linkParentChild(List<ChuGuoNode> nodes) {
        for (int i=0; i<nodes.size(); i++) {
            ChuGuoNode parent = nodes.get(i);
            for (int j=i+1; j<nodes.size(); j++) {
                ChuGuoNode child = nodes.get(j);
                if (child.getParentId() == parent.getNodeId() && child.getParentId() != -1) {
                    child.setParentAndChildren(parent);
                } else if (child.getNodeId() == parent.getParentId() && parent.getParentId() != -1) {
                    parent.setParentAndChildren(child);
                }
            }
        }
        return nodes;
    }

    /**
     * 保存某课的多个小节
     */
    public void saveModules(List<ChuGuoModule> modules) {
        try {
            synchronized (nodeDao) {
                org.greenrobot.greendao.database.Database db = nodeDao.getDatabase();
                db.beginTransaction();
                try {
                    String sql = "delete from " + nodeDao.getTablename() +
                            " where USER_ID=?  and USER_PRODUCT_ID=?";
                    // The delete uses the constructor's user and product; the loop below then
                    // replaces the fields, which afterwards hold the last module's values.
                    db.execSQL(sql, new Object[]{userId, userProductId});

                    for (ChuGuoModule module : modules) {
                        if (module.getNodes() == null) {
                            continue;
                        }

                        // flattenNodes reads these fields, e.g. a module with course 12 and module
                        // 3 stamps 12 and 3 onto all its nodes.
                        userId = module.getUserId();
                        userProductId = module.getUserProductId();
                        courseId = module.getCourseId();
                        learningSubjectId = module.getLearningSubjectId();
                        moduleId = module.getModuleId();
                        List<ChuGuoNode> nodes = module.getNodes();
                        // The module's own list is extended in place before linking, so the option
                        // copies get parents and are flattened and inserted too.
                        nodes.addAll(expandOptionNodes(nodes));
                        nodes = prepareNodes(nodes);

                        nodeDao.insertOrReplaceInTx(nodes);
                    }
                    // If any module's insert throws, the transaction ends unsuccessful and the
                    // delete is rolled back with it; the error is only logged.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch(Exception e) {
            Log.e("ChuGuoNodeStore", "saveModules failed", e);
        }
    }

    /**
     * Option nodes were not selected, but they have nodes. Add them into the list for caching.
     */
    private List<ChuGuoNode> expandOptionNodes(List<ChuGuoNode> nodes) {
        // Only nodes directly in the given list are checked. Each unselected option that has
        // children becomes a copy of its group node with the option's node id, option name and
        // children, marked as an option.
        ChuGuoNode option;
        List<ChuGuoNode> unselectedNodes = new ArrayList<>();
        for (ChuGuoNode node_ : nodes) {
            OptionGroupModel<ChuGuoNode> group = node_.getOptionGroup();
            if (group == null)
                continue;
            for (OptionGroupModel.OptionsBean options : group.getOptions()) {
                if (options.isSelected())
                    continue;
                List<ChuGuoNode> children = options.getChildren();
                if (children == null || children.size() == 0)
                    continue;
                // set up a node.
                option = node_.copyObject();
                option.setNodeId(options.getOptionNodeId());
                option.setIsOption(true);
                option.setOptionName(options.getOptionName());
                option.getChildren().clear();
                option.setChildren(options.getChildren());
                unselectedNodes.add(option);
            }
        }

        return unselectedNodes;
    }

    /**
     * Returns the first node matching user, product, course and node id, or null when none does.
     */
    public ChuGuoNode findNodeByLessonKey(String userId, long userProductId, long courseId, long lessonId) {
        org.greenrobot.greendao.query.QueryBuilder<ChuGuoNode> courseBuilder = nodeDao.queryBuilder();
        courseBuilder.where(ChuGuoNodeDao.Properties.userId.eq(userId),
            ChuGuoNodeDao.Properties.userProductId.eq(userProductId),
                ChuGuoNodeDao.Properties.courseId.eq(courseId),
                ChuGuoNodeDao.Properties.nodeId.eq(lessonId));
        org.greenrobot.greendao.query.Query<ChuGuoNode> courseQuery = courseBuilder.build();
        List<ChuGuoNode> chuGuoNodes = courseQuery.forCurrentThread().list();
        if (chuGuoNodes == null || chuGuoNodes.size() == 0) {
            return null;
        } else {
            return chuGuoNodes.get(0);
        }
    }

    /**
     * Runs the same query as findNodeByLessonKey.
     */
    public ChuGuoNode findNodeByLessonId(String userId, long userProductId, long courseId, long lessonId) {
        org.greenrobot.greendao.query.QueryBuilder<ChuGuoNode> courseBuilder = nodeDao.queryBuilder();
        courseBuilder.where(ChuGuoNodeDao.Properties.userId.eq(userId),
            ChuGuoNodeDao.Properties.userProductId.eq(userProductId),
                ChuGuoNodeDao.Properties.courseId.eq(courseId),
                ChuGuoNodeDao.Properties.nodeId.eq(lessonId));
        org.greenrobot.greendao.query.Query<ChuGuoNode> courseQuery = courseBuilder.build();
        List<ChuGuoNode> chuGuoNodes = courseQuery.forCurrentThread().list();
        if (chuGuoNodes == null || chuGuoNodes.size() == 0) {
            return null;
        } else {
            return chuGuoNodes.get(0);
        }
    }

    /**
     * Filters by user, course and node id without product, returning the first match or null.
     */
    public ChuGuoNode findNodeByParentKey(String userId, long courseId, long parentKey) {
        org.greenrobot.greendao.query.QueryBuilder<ChuGuoNode> courseBuilder = nodeDao.queryBuilder();
        courseBuilder.where(ChuGuoNodeDao.Properties.userId.eq(userId),
                ChuGuoNodeDao.Properties.courseId.eq(courseId),
                ChuGuoNodeDao.Properties.nodeId.eq(parentKey));
        org.greenrobot.greendao.query.Query<ChuGuoNode> courseQuery = courseBuilder.build();
        List<ChuGuoNode> chuGuoNodes = courseQuery.forCurrentThread().list();
        if (chuGuoNodes == null || chuGuoNodes.size() == 0) {
            return null;
        } else {
            return chuGuoNodes.get(0);
        }
    }
}
