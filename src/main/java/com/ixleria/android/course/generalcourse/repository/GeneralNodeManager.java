/*
 * Keeps a per-user local copy of a course's node tree in the greenDAO GENERAL_NODE table and reads
 * it back. saveCourses deletes the old rows for the user product and course, then for each course
 * copies the course-level ids into instance fields. It adds option-branch copies, links parents
 * and flattens the tree, and flattenNodes stamps those fields onto every node before a bulk
 * insert. That shared field state means a save must set the fields before the nodes are flattened.
 * Most lookups filter on the user id from AppPreferences and hold the lock on
 * GeneralNodeDao.class. Live-type nodes are also mirrored into HUN_PAI_LIVE, but only when a
 * HunPaiLiveDao was supplied.
 */
package com.ixleria.android.course.generalcourse.repository;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.greendao.GeneralNodeDao;
import com.ixleria.android.greendao.HunPaiLiveDao;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.entry.HunPaiLive;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

@NBSInstrumented
public class GeneralNodeManager {
    private GeneralNodeDao generalNodeDao;
    private String userId;
    private long userProductId;
    private long courseId;
    /**
     * Stamped onto each flattened node whose own flag is still false; saveCourses replaces it per
     * course.
     */
    private boolean isXuanXiuKe = false;
    /**
     * Written to both the chosen and the new-chosen flag of every flattened node.
     */
    private boolean isChoosed;
    /***
     * 混排直播表
     */
    private HunPaiLiveDao hunPaiLiveDao;
    /**
     * Stamped onto every flattened node; saveCourses sets it from each course, and otherwise it
     * keeps the constructor value or 0.
     */
    private long learningSubjectId;

    private long subjectId;
    /***
     * 用户选修课 阶段id
     */
    private long cNodeId;
    /**
     * A value of 0 means unset, and flattenNodes then leaves each node's own product id unchanged.
     */
    private long productId;
    /**
     * Only 20006 and 20002 change a node's download product type in flattenNodes; any other code
     * leaves it as it is.
     */
    private int productTypeCode; //产品类型code 20006是2020考研 20002是2019考研

    /**
     * Only the node DAO is set here, so every id field stays at its default of null, 0 or false.
     */
    public GeneralNodeManager() {
        generalNodeDao = BaseApplication.getDaoSession().getGeneralNodeDao();
    }

    public GeneralNodeManager(String userId, long userProductId, long courseId) {
        this.userId = userId;
        this.courseId = courseId;
        this.userProductId = userProductId;
        generalNodeDao = BaseApplication.getDaoSession().getGeneralNodeDao();
    }


    /**
     * The only constructor that sets hunPaiLiveDao, so only instances built with it clear and fill
     * HUN_PAI_LIVE.
     */
    public GeneralNodeManager(String userId, long userProductId, long courseId, int productTypeCode) {
        this.userId = userId;
        this.courseId = courseId;
        this.userProductId = userProductId;
        this.productTypeCode = productTypeCode;
        generalNodeDao = BaseApplication.getDaoSession().getGeneralNodeDao();
        hunPaiLiveDao = BaseApplication.getDaoSession().getHunPaiLiveDao();
    }

    public GeneralNodeManager(String userId, long userProductId, long courseId, long learningSubjectId) {
        this.userId = userId;
        this.userProductId = userProductId;
        this.courseId = courseId;
        this.learningSubjectId = learningSubjectId;
        generalNodeDao = BaseApplication.getDaoSession().getGeneralNodeDao();
    }

    /**
     * 关联列表中的父子节点
     */
    public List<GeneralNode> linkParentChild(List<GeneralNode> nodes) {
        // Checks every pair with i < j, so the cost grows with the square of the list size. A
        // later node whose parent id is the earlier node's id is attached under it; otherwise an
        // earlier node whose parent id is the later node's id is attached under that one. A parent
        // id of -1 means no parent and never links. For example, A(id 1, parent -1) followed by
        // B(id 2, parent 1) attaches B under A. The same list is returned with all nodes still in
        // it.
        for (int i = 0; i < nodes.size(); i++) {
            GeneralNode node = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                GeneralNode subNode = nodes.get(j);
                if (subNode.getParentId() == node.getNodeId() && subNode.getParentId() != -1) {
                    subNode.setParentAndChildren(node);
                } else if (subNode.getNodeId() == node.getParentId() && node.getParentId() != -1) {
                    node.setParentAndChildren(subNode);
                }
            }
        }
        return nodes;
    }


    /**
     * 遍历设置所有parent
     */
    public List<GeneralNode> prepareNodeList(List<GeneralNode> nodes) {
        // A null input gives null. Top-level nodes get a null parent before the tree is flattened
        // breadth-first.
        if (nodes == null) return null;
        setParentRecursively(null, nodes);
        return flattenNodes(nodes);
    }

    private void setParentRecursively(GeneralNode parent, List<GeneralNode> children) {
        for (GeneralNode child : children) {
            child.setParent(parent);

            if (parent != null) {
                // Children take their parent's option flag, so a whole subtree under an option
                // copy is marked as option content.
                child.setIsOption(parent.getIsOption());
            }

            if (child.getChildren() != null && child.getChildren().size() > 0) {
                setParentRecursively(child, child.getChildren());
            }
        }
    }


    public List<GeneralNode> flattenNodes(List<GeneralNode> root) {
        LinkedList<GeneralNode> linkedList = new LinkedList<>();
        List<GeneralNode> result = new ArrayList<>();

        // Only the top-level nodes are queued at first; children are queued as each parent is
        // removed. This gives breadth-first order: root R with children C1 and C2, where C1 has G,
        // yields [R, C1, C2, G].
        for (GeneralNode tree : root) {
            linkedList.add(tree);
        }

        while (!linkedList.isEmpty()) {
            GeneralNode temp = linkedList.removeFirst();
            // A node already flagged true stays true; the field value can only set the flag, never
            // clear it.
            if (!temp.getIsXuanXiuKe()) {
                temp.setIsXuanXiuKe(isXuanXiuKe);
            }

            temp.setIsChoosed(isChoosed);
            temp.setIsChoosedNew(isChoosed);
            temp.setUserId(userId);
            temp.setCourseId(courseId);
            temp.setLearningSubjectId(learningSubjectId);
            temp.setCNodeId(cNodeId);
            temp.setSubjectId(subjectId);
            if (productTypeCode == 20006) {
                temp.downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2020.value;
            } else if (productTypeCode == 20002) {
                temp.downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2019.value;
            }
            // A value of 0 counts as unset, so the node keeps whatever user product id it already
            // had.
            if (userProductId != 0) {
                temp.setUserProductId(userProductId);
            }
            if (productId != 0) {
                temp.setProductId(productId);
            }

            // The nodes themselves are changed in place and added, so the result holds the same
            // objects as the input tree.
            result.add(temp);
            List<GeneralNode> children = temp.getChildren();
            if (children == null || children.size() == 0) {
                continue;
            }
            for (GeneralNode child : children) {
                linkedList.add(child);
            }
        }

        return result;
    }

    /**
     * 获取节点详情
     */
    public GeneralNode findFirstNode(long userProductId, long courseId, long nodeId) {
        // The class-level lock is shared by every method here that takes it, so these reads run
        // one at a time.
        synchronized (GeneralNodeDao.class) {
            QueryBuilder<GeneralNode> queryBuilder = generalNodeDao.queryBuilder();
            queryBuilder.where(GeneralNodeDao.Properties.UserId.eq(AppPreferences.getUserId()), GeneralNodeDao.Properties.UserProductId.eq(userProductId),
                    GeneralNodeDao.Properties.CourseId.eq(courseId), GeneralNodeDao.Properties.NodeId.eq(nodeId));
            Query<GeneralNode> query = queryBuilder.build();

            // When several rows match, only the first is returned. When none match, an empty
            // GeneralNode is returned instead of null, so callers always get an object back.
            List<GeneralNode> list = query.forCurrentThread().list();
            if (list == null || list.size() == 0) {
                return new GeneralNode();
            }
            return list.get(0);
        }
    }

    /**
     * 获取节点详情
     */
    public GeneralNode findNode(long userProductId, long nodeId) {
        synchronized (GeneralNodeDao.class) {
            QueryBuilder<GeneralNode> queryBuilder = generalNodeDao.queryBuilder();
            // Has no course filter, so a node id that appears in several courses returns whichever
            // row comes first.
            queryBuilder.where(GeneralNodeDao.Properties.UserId.eq(AppPreferences.getUserId()),
                    GeneralNodeDao.Properties.UserProductId.eq(userProductId),
                    GeneralNodeDao.Properties.NodeId.eq(nodeId)
                   );
            Query<GeneralNode> query = queryBuilder.build();

            List<GeneralNode> list = query.forCurrentThread().list();
            if (list == null || list.size() == 0) {
                return new GeneralNode();
            }
            return list.get(0);
        }
    }

    /**
     * 获取选修课已选课程节点详情
     */
    public GeneralNode findSelectedNode(long userProductId, long courseId, long learningSubjectId, long nodeId) {
        synchronized (GeneralNodeDao.class) {
            QueryBuilder<GeneralNode> queryBuilder = generalNodeDao.queryBuilder();
            queryBuilder.where(GeneralNodeDao.Properties.UserId.eq(AppPreferences.getUserId()), GeneralNodeDao.Properties.UserProductId.eq(userProductId),
                    GeneralNodeDao.Properties.CourseId.eq(courseId), GeneralNodeDao.Properties.LearningSubjectId.eq(learningSubjectId),
                    GeneralNodeDao.Properties.NodeId.eq(nodeId), GeneralNodeDao.Properties.IsChoosed.eq(1));
            Query<GeneralNode> query = queryBuilder.build();

            List<GeneralNode> list = query.forCurrentThread().list();
            if (list == null || list.size() == 0) {
                return new GeneralNode();
            }
            return list.get(0);
        }
    }


    public GeneralNode findUniqueNode(long courseId, long nodeId) {
        // Clears greenDAO's identity cache so the entities returned are read fresh from the
        // database. This runs before the lock is taken.
        generalNodeDao.detachAll();
        GeneralNode node;
        synchronized (GeneralNodeDao.class) {
            QueryBuilder<GeneralNode> queryBuilder = generalNodeDao.queryBuilder();
            queryBuilder.where(GeneralNodeDao.Properties.UserId.eq(AppPreferences.getUserId()), GeneralNodeDao.Properties.CourseId.eq(courseId),
                    GeneralNodeDao.Properties.NodeId.eq(nodeId));
            List<GeneralNode> nodes = queryBuilder.build().forCurrentThread().list();
            if (nodes == null || nodes.size() == 0) {
                // Unlike findNode, a miss here returns null.
                return null;
            }
            node = nodes.get(0);
        }
        return node;
    }

    public GeneralNode findNodeByAttachmentId(long courseId, long attachmentId) {
        generalNodeDao.detachAll();
        synchronized (GeneralNodeDao.class) {
            QueryBuilder<GeneralNode> queryBuilder = generalNodeDao.queryBuilder();
            queryBuilder.where(GeneralNodeDao.Properties.UserId.eq(AppPreferences.getUserId()), GeneralNodeDao.Properties.CourseId.eq(courseId));
            // Loads every node of the course for the current user and then scans them in order.
            // The first node whose attachment id equals the argument wins, and null is returned if
            // none match.
            List<GeneralNode> nodes = queryBuilder.build().forCurrentThread().list();
            if (nodes == null || nodes.size() == 0) {
                return null;
            }

            for (int index = 0; index < nodes.size(); index++) {

                if (nodes.get(index).getAttachments().getId() == attachmentId) {
                    return nodes.get(index);
                }

            }

        }
        return null;
    }

    public List<GeneralNode> queryNodes(String userId, long nodeId, long courseId) {
        generalNodeDao.detachAll();
        final List<GeneralNode> nodes = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<GeneralNode> queryBuilder = generalNodeDao.queryBuilder();
                // The arguments are used as they stand: nodeId is matched against USER_PRODUCT_ID
                // and courseId against LEARNING_SUBJECT_ID, and the userId parameter is used
                // instead of the stored preference. Option copies are left out. The query runs
                // inside a DAO-session transaction instead of the class lock.
                queryBuilder.where(GeneralNodeDao.Properties.UserId.eq(userId), GeneralNodeDao.Properties.UserProductId.eq(nodeId), GeneralNodeDao.Properties.LearningSubjectId.eq(courseId), GeneralNodeDao.Properties.IsOption.notEq(true));
                Query<GeneralNode> generalNodeQuery = queryBuilder.build().forCurrentThread();
                List<GeneralNode> genList = generalNodeQuery.list();

                nodes.addAll(genList);
            }
        });
        return nodes;

    }

    public List<GeneralNode> queryNodesWithExtra(String userId, long nodeId, long courseId, long travelType) {
        generalNodeDao.detachAll();
        final List<GeneralNode> nodes = new ArrayList<>();
        BaseApplication.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                QueryBuilder<GeneralNode> queryBuilder = generalNodeDao.queryBuilder();
                // Same filter as queryNodes, with travelType also matched against the CNodeId
                // column, which saveCourses fills from each course's id.
                queryBuilder.where(GeneralNodeDao.Properties.UserId.eq(userId), GeneralNodeDao.Properties.UserProductId.eq(nodeId),
                        GeneralNodeDao.Properties.LearningSubjectId.eq(courseId), GeneralNodeDao.Properties.CNodeId.eq(travelType), GeneralNodeDao.Properties.IsOption.notEq(true));
                Query<GeneralNode> generalNodeQuery = queryBuilder.build().forCurrentThread();
                List<GeneralNode> genList = generalNodeQuery.list();

                nodes.addAll(genList);
            }
        });
        return nodes;

    }


    /**
     * 批量保存
     */
    public void saveCourses(GeneralCourseResponse response) {
        // Returns quietly, without changing any table, when the response or its course list is
        // missing.
        if (response == null) return;
        if (response.getObj() == null) return;
        if (response.getObj().getCourses() == null) return;
        // Set from the response first, then overwritten by each course that has nodes.
        productId = response.getObj().getProductId();
        synchronized (GeneralNodeDao.class) {
            //先删除对应的表数据
            org.greenrobot.greendao.database.Database db = generalNodeDao.getDatabase();
            // userId 以 SQL 字符串字面量拼接，避免注入
            String quotedUserId = userId == null ? "null" : DatabaseUtils.sqlEscapeString(userId);
            // The delete uses userId, userProductId and courseId as set by the constructor,
            // because the loop below replaces them only afterwards. Deleting first means nodes
            // dropped from the server response do not stay in the table.
            String sql = "delete from GENERAL_NODE where USER_PRODUCT_ID=" + userProductId + " and COURSE_ID=" + courseId + " and USER_ID=" + quotedUserId;
            // When the database object is a raw SQLiteDatabase, the statement goes through the
            // monitoring agent's execSQL; otherwise greenDAO's Database.execSQL runs it.
            if ((Object) db instanceof SQLiteDatabase) {
                NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
            } else {
                db.execSQL(sql);
            }
            if (hunPaiLiveDao != null) {
                org.greenrobot.greendao.database.Database db2 = hunPaiLiveDao.getDatabase();
                String sql2 = "delete from HUN_PAI_LIVE where USER_PRODUCT_ID=" + userProductId + " and COURSE_ID=" + courseId + " and USER_ID=" + quotedUserId;
                if ((Object) db2 instanceof SQLiteDatabase) {
                    NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db2, sql2);
                } else {
                    db2.execSQL(sql2);
                }
            }
            //在保存
            for (GeneralCourse course : response.getObj().getCourses()) {
                // Courses without nodes are skipped and do not change the shared fields.
                if (course.getNodes() != null && course.getNodes().size() != 0) {
                    // These assignments must come before prepareNodeList, because flattenNodes
                    // copies these fields onto every node.
                    userId = course.getUserId();
                    userProductId = course.getUserProductId();
                    courseId = course.getCourseId();
                    learningSubjectId = course.getLearningSubjectId();
                    cNodeId = course.getId();
                    subjectId = course.getSubjectId();
                    isChoosed = course.getIsChoosed();
                    productId = course.getProductId();
                    isXuanXiuKe = course.getIsXuanXiuKe();

                    List<GeneralNode> nodeList = course.getNodes();
                    // Appends the option copies to the course's own node list, so they are
                    // flattened and saved as extra top-level nodes.
                    nodeList.addAll(expandOptionNodes(nodeList));
                    List<GeneralNode> allNodes = prepareNodeList(nodeList);
                    // Saves the whole flattened list in one transaction, replacing rows that share
                    // a key.
                    generalNodeDao.insertOrReplaceInTx(allNodes);
                    saveLiveNodes(allNodes);
                }
            }
        }
    }

    private List<GeneralNode> expandOptionNodes(List<GeneralNode> nodeList) {
        List<GeneralNode> allOptionNodes = new ArrayList<>();

        for (GeneralNode groupNode : nodeList) {
            OptionGroupModel<GeneralNode> optionGroup = groupNode.getOptionGroup();
            if (optionGroup == null) continue;
            for (OptionGroupModel.OptionsBean option : optionGroup.getOptions()) {
                // A selected option only records its name on the group node, and no copy is made
                // for it.
                if (option.isSelected()) {
                    groupNode.setIsCurrentSelectOption(true);
                    groupNode.setCurrentSelectOptionName(option.getOptionName());
                    continue;
                }
                List<?> optionChildren = option.getChildren();
                // Options without children produce no copy.
                if (optionChildren == null || optionChildren.size() == 0) continue;

                // The parent link is dropped and the children and option group are cleared before
                // copyObject. The children are then restored on the original group, which keeps
                // them out of the group's state at the moment it is copied. For example, options A
                // (selected), B (children x, y) and C (no children) flag the group with A's name,
                // make one copy carrying B's option node id and children [x, y], and skip C.
                groupNode.setParentNull();
                List<GeneralNode> optionNode = new ArrayList<>();

                optionNode.addAll(groupNode.getChildren());

                groupNode.getChildren().clear();
                groupNode.setOptionGroup(null);

                GeneralNode optionNodeCopy = groupNode.copyObject();

                groupNode.setChildren(optionNode);

                optionNodeCopy.setNodeId(option.getOptionNodeId());
                optionNodeCopy.setIsOption(true);
                optionNodeCopy.setOptionName(option.getOptionName());
                optionNodeCopy.getChildren().clear();
                // The copy gets the option's own children, which prepareNodeList later marks as
                // option nodes through the isOption inheritance.
                optionNodeCopy.setChildren(option.getChildren());
                optionNodeCopy.setIsCurrentSelectOption(false);

                allOptionNodes.add(optionNodeCopy);
            }
        }

        return allOptionNodes;
    }


    /**
     * 保存直播节点数据
     */
    private void saveLiveNodes(List<GeneralNode> nodes) {
        // Does nothing unless the constructor that takes a product type code was used.
        if (hunPaiLiveDao == null) return;
        try {
            List<HunPaiLive> liveNodes = new ArrayList<>();
            for (GeneralNode node : nodes) {
                // Only nodes whose type equals the LIVE value are mirrored, and each one's live id
                // is taken from its attachment id.
                if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                    HunPaiLive live = new HunPaiLive();
                    live.setLiveId(node.getAttachments().getId());
                    live.setUserId(node.getUserId());
                    live.setUserProductId(node.getUserProductId());
                    live.setCourseId(node.getCourseId());
                    live.setNodeId(node.getNodeId());
                    live.setAttachments(node.getAttachments());
                    liveNodes.add(live);
                }
            }
            hunPaiLiveDao.insertOrReplaceInTx(liveNodes);
        } catch (Exception e) {

        }

    }
}
