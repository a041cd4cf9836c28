/*
 * Loads a course from the cache and, when asked, from the server. load first delivers the cached
 * response marked as not from the server when useCache is set, then with forceRefresh fetches
 * remotely; on success it stamps modules with user and product ids, folds each selected option
 * into its node, saves a copy to the cache and then delivers the response. A caller can thus get
 * onLoadSuccess twice, cached then fresh. replaceOptionNode edits the cached course when another
 * option of a group is chosen, rewriting the cached JSON and the node table.
 */
package com.ixleria.android.chuguo.course;

import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

public class ChuGuoCourseLoader implements CourseLoader<ChuGuoCourseResponse> {

    private String userId;
    private ChuGuoCourseRemote remoteLoader;
    private ChuGuoCourseCache cacheLoader;
    /**
     * When false only the server is asked, and only with forceRefresh; with both false the
     * callback never fires.
     */
    public boolean useCache = true;

    /**
     * Leaves userId and both loaders null, so only methods that use none of them, such as
     * replaceOptionNode, work on such an instance.
     */
    public ChuGuoCourseLoader() {

    }


    public ChuGuoCourseLoader(String userId, long userProductId, long courseId, String studyPlanKey) {
        this.userId = userId;
        remoteLoader = new ChuGuoCourseRemote(courseId, studyPlanKey);
        cacheLoader = new ChuGuoCourseCache(userId, userProductId);
    }

    @Override
    public void load(final LoadCallback<ChuGuoCourseResponse> callback, boolean forceRefresh) {

        if (useCache) {
            // ChuGuoCourseCache.load answers synchronously, so the cached result reaches the
            // callback before the remote fetch is started.
            cacheLoader.load(new LoadCallback<ChuGuoCourseResponse>() {
                @Override
                public void onLoadSuccess(ChuGuoCourseResponse o) {
                    onResponse(o);
                }

                public void onResponse(ChuGuoCourseResponse response) {
                    if (callback != null) {
                        if (response == null) {
                            response = new ChuGuoCourseResponse();
                        }
                        // Lets the receiver tell a cached delivery from the later server one.
                        response.isServerCallBack = false;
                        callback.onLoadSuccess(response);
                    }
                }

                @Override
                public void onLoadFail(IxleriaException e) {
                    if (callback != null) {
                        callback.onLoadFail(e);
                    }
                }
            });
        }

        // Without forceRefresh the cache is the only source.
        if (!forceRefresh) {
            return;
        }

        remoteLoader.fetch(new LoadCallback<ChuGuoCourseResponse>() {
            @Override
            public void onLoadSuccess(ChuGuoCourseResponse o) {
                onResponse(o);
            }

            public void onResponse(final ChuGuoCourseResponse response) {
                if (callback != null) {
                    if (response != null) {
                        response.isServerCallBack = true;
                    }
                    // Stamping, saving and delivery happen inside this Runnable, so the callback
                    // sees the response only after the cache write has been attempted.
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Runs before the copy is taken so the cached copy and the delivered
                            // response both carry the ids and resolved options.
                            applyModuleIds(response);
                            cacheLoader.saveResponse(response.copyObject());
                            callback.onLoadSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }
        });
    }

    /**
     * add user id and product id to modules
     */
    public  void applyModuleIds(ChuGuoCourseResponse response) {
        if ( response == null || response.getObj() == null || response.getObj().getModules() == null) {
            return;
        }

        for(ChuGuoModule module : response.getObj().getModules()) {
            module.setUserId(userId);
            // The product id comes from the response body, not from the constructor.
            module.setUserProductId(response.getObj().getUserProductId());
            if (module.getNodes() == null) {
                continue;
            }
            resolveOptions(module.getNodes());
        }
    }

    /**
     * Let actually options be the inserted nodes.
     */
    private void resolveOptions(List<ChuGuoNode> nodes) {
        // For each node with an option group, the node takes the group's name, and from the first
        // selected option its node id, option name and children. Example: group "A" with options
        // [x unselected, y selected, id 7] leaves the node named "A" with id 7 and y's children;
        // with none selected only the name changes, and with no options nothing does.
        ChuGuoNode node;
        int i, j;
        for (i=0; i<nodes.size(); i++) {
            node = nodes.get(i);
            if (node.getOptionGroup() != null) {
                OptionGroupModel group = node.getOptionGroup();
                for (j=0; j<group.getOptions().size(); j++) {
                    node.setName(group.getGroupName());
                    OptionGroupModel.OptionsBean options = (OptionGroupModel.OptionsBean) group.getOptions().get(j);
                    if (options.isSelected()) {
                        node.setNodeId(options.getOptionNodeId());
                        node.setOptionName(options.getOptionName());
                        node.setChildren(options.getChildren());
                        nodes.set(i, node);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Update local and cached courses to replace the selected option
     */
    public void replaceOptionNode(String userId, long userProductId, long moduleId, ChuGuoNode targetNode, long selectedNodeId) {
        // The course is read fresh from the cache, so edits apply to the stored state rather than
        // to any in-memory copy.
        ChuGuoCourseCache courseCache = new ChuGuoCourseCache(userId, userProductId);
        ChuGuoCourseResponse currentCourse = courseCache.loadFromCache();
        if (currentCourse == null || currentCourse.getObj() == null || currentCourse.getObj().getModules() == null) {
            return;
        }

        // Parent links are cleared through the target and every option's subtree;
        // ChuGuoNodeStore.setParents links them again when the nodes are saved.
        clearParent(targetNode);
        if (targetNode.getOptionGroup() != null && targetNode.getOptionGroup().getOptions() != null) {
            for (OptionGroupModel.OptionsBean options : targetNode.getOptionGroup().getOptions()) {
                if (options.getChildren() != null) {
                    clearParentsOf(options.getChildren());
                }
            }
        }
        // Only the module whose id equals moduleId is edited.
        for (ChuGuoModule module : currentCourse.getObj().getModules()) {
            if (moduleId != module.getModuleId() || module.getNodes() == null) {
                continue;
            }
            replaceOptionInList(module.getNodes(), targetNode, selectedNodeId);
        }
        // The JSON row and the node table are rewritten; the module table is not touched.
        courseCache.saveCourseContent(currentCourse);
        courseCache.saveNodes(currentCourse.getObj().getModules());
    }

    private void clearParent(ChuGuoNode node) {
        node.setParent(null);
        if (node.getChildren() == null) {
            return;
        }
        for(ChuGuoNode child : node.getChildren()) {
            clearParent(child);
        }
    }

    private void clearParentsOf(List<ChuGuoNode> children) {
        for(ChuGuoNode node : children) {
            node.setParent(null);
            if (node.getChildren() == null) {
                continue;
            }

            clearParentsOf(node.getChildren());
        }
    }

    /**
     * Only nodes with an option group are examined, and a node without one is skipped along with
     * its subtree. When a node's id equals selectedNodeId the target takes its slot and this list
     * is not searched further; otherwise the search recurses into the node's children and also
     * into each child's children.
     */
    public void replaceOptionInList(List<ChuGuoNode> nodes, ChuGuoNode targetNode, long selectedNodeId) {
        for (int i=0; i<nodes.size(); i++) {
            ChuGuoNode node = nodes.get(i);
            if (node.getOptionGroup() == null) {
                continue;
            }

            if (node.getNodeId() == selectedNodeId) {
                node.setOptionName(targetNode.getOptionName());
                nodes.set(i, targetNode);
                return;
            } else if (node.getChildren() != null) {
                replaceOptionInList(node.getChildren(), targetNode, selectedNodeId);
                for(ChuGuoNode child : node.getChildren()) {
                    if (child.getChildren() != null) {
                        replaceOptionInList(child.getChildren(), targetNode, selectedNodeId);
                    }
                }
            }
        }
    }
}
