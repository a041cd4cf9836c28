/*
 * Serves course listings through CourseLoader.load, combining a local GeneralCourseRepository
 * cache with a CourseRemoteLoader. The cache lookup starts first when cacheEnabled is set, and the
 * server request follows if requestServer is true. A server response is flattened into one course
 * list and its option-group nodes are resolved. A copy of it is saved to the cache, and unchosen
 * courses are filtered out before delivery. updateCachedNode edits a cached node tree in place and
 * writes it back through a new repository instance.
 */
package com.ixleria.android.course.generalcourse.repository;

import com.ixleria.android.course.CourseLoader;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.ixleria.lib.net.IxleriaException;

/**
 * A caller of load can receive onLoadSuccess twice, once with cached data and once with the server
 * response, which carries isRequestServer set to true.
 */
public class GeneralCourseRepository2 implements CourseLoader<GeneralCourseResponse> {
    //是否启用缓存，默认启用，用来控制是否加载缓存数据
    public boolean cacheEnabled = true;

    /**
     * Left at 0 by the elective constructor, so flattenCourses then sets no downLoadProductType
     * and the cache repository is built with 0.
     */
    private int courseType;
    private String userId;

    private GeneralCourseRepository cacheStore;
    private CourseRemoteLoader requestLoader;
    /**
     * Leaves cacheStore and requestLoader null, so load needs one of the other constructors.
     */
    public GeneralCourseRepository2() {
    }

    /**
     * learningSubjectId is passed to the loader as its courseId and productSignStr as its
     * sessionKey. The subjectId field is not set here.
     */
    public GeneralCourseRepository2(int courseType, String userId, long productId, long learningSubjectId, String productSignStr) {
        this.courseType = courseType;
        this.userId = userId;
        requestLoader = new CourseRemoteLoader(courseType, learningSubjectId, productSignStr);
        cacheStore = new GeneralCourseRepository(productId, courseType);
    }

    // 加载选修课程
    public GeneralCourseRepository2(String userId, long userProductId, long extraId, long productNavId) {
        this.userId = userId;
        this.defaultUserProductId = userProductId;
        this.extraId = extraId;
        requestLoader = new CourseRemoteLoader(productNavId);
        cacheStore = new GeneralCourseRepository(userId, userProductId, productNavId, courseType);

    }

    @Override
    public void load(final LoadCallback<GeneralCourseResponse> callback, boolean requestServer) {
        if (cacheEnabled) {
            cacheStore.loadCourses(new LoadCallback() {
                @Override
                public void onLoadSuccess(Object response) {
                    handleResponse((GeneralCourseResponse) response);
                }

                public void handleResponse(GeneralCourseResponse response) {
                    if (callback != null) {
                        // Filters the cached response in place before it is handed over.
                        removeUnchosenCourses(response);
                        callback.onLoadSuccess(response);
                    }
                }

                @Override
                public void onLoadFail(IxleriaException error) {
                    if (callback != null) {
                        callback.onLoadFail(error);
                    }
                }
            });
        }
        if (!requestServer) return;
        requestLoader.request(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object response) {
                handleResponse((GeneralCourseResponse) response);
            }

            public void handleResponse(final GeneralCourseResponse response) {
                if (callback != null) {
                    // The processing and the success callback run inside this Runnable, on
                    // whatever thread runInBackground uses.
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Flattening must come first so processNodes sees nested courses too.
                            flattenCourses(response);
                            processNodes(response);

                            //网络请求数据缓存
                            cacheStore.saveResponse(response.copyObject());
                            removeUnchosenCourses(response);
                            response.isRequestServer = true;
                            callback.onLoadSuccess(response);

                        }
                    });
                }
            }

            @Override
            public void onLoadFail(IxleriaException error) {
                if (callback != null) {
                    callback.onLoadFail(error);
                }
            }
        });
    }



    /**
     * Keeps a course if it is chosen or its parent has haveToSubject set, the latter being copied
     * only onto children in flattenCourses. The iterator's remove avoids a
     * ConcurrentModificationException.
     */
    private void removeUnchosenCourses(GeneralCourseResponse courseResponse) {
        if (courseResponse == null ||courseResponse.getObj()==null|| courseResponse.getObj().getCourses() == null) return;

        Iterator<GeneralCourse> iterator = courseResponse.getObj().getCourses().iterator();
        while (iterator.hasNext()) {
            GeneralCourse generalCourse = iterator.next();
            if (!generalCourse.getIsChoosed() && !generalCourse.isParentHaveToSubject()) iterator.remove();
        }
    }

    /**
     * Breadth-first walk over the course tree that stamps shared fields onto each course. For top
     * courses A and B, where A has children A1 and A2, the result is A, B, A1, A2. Children remain
     * in their parent's getCNode list as well.
     */
    public void flattenCourses(GeneralCourseResponse response) {
        if (response == null || response.getObj()==null
                || response.getObj().getCourses() == null || response.getObj().getCourses().size() == 0) {
            return;
        }
        // With the first constructor defaultUserProductId is 0, so the value stays 0.
        if (response.getObj().getUserProductId() == 0) {
            response.getObj().setUserProductId(defaultUserProductId);
        }
        boolean isXuanxuke = response.getObj().isXuanXiuKe();

        LinkedList<GeneralCourse> cachedTasks = new LinkedList<>();
        ArrayList<GeneralCourse> allCourses = new ArrayList<>();
        for (GeneralCourse courseEntry : response.getObj().getCourses()) {
            cachedTasks.add(courseEntry);
        }
        // 树形结构的遍历，将所有子课程展开到同一列表中
        while (!cachedTasks.isEmpty()) {
            GeneralCourse courseEntry = cachedTasks.removeFirst();
            courseEntry.setIsXuanXiuKe(isXuanxuke);//设置是否是选修课
            courseEntry.setUserId(this.userId);
            if(courseType == 20006)
                courseEntry.downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2020.value;
            else if(courseType == 20002)
                courseEntry.downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2019.value;

            // subjectId is a public field that callers set; it is 0 otherwise.
            courseEntry.setSubjectId(subjectId);
            courseEntry.setProductId(response.getObj().getProductId());
            courseEntry.setCourseId(response.getObj().getCourseId());
            courseEntry.setUserProductId(response.getObj().getUserProductId());
            allCourses.add(courseEntry);
            List<GeneralCourse> childCourses = courseEntry.getCNode();
            if (childCourses == null || childCourses.size() == 0) continue;
            for (GeneralCourse childEntry : childCourses) {
                // A child inherits only its direct parent's haveToSubject, not that of earlier
                // ancestors.
                childEntry.setParentHaveToSubject(courseEntry.getHaveToSubject());
                cachedTasks.add(childEntry);
            }
        }
        response.getObj().setCourses(allCourses);
    }
    /**
     * Runs after flattenCourses, so each course's nodes are visited once, nested courses included.
     */
    public void processNodes(GeneralCourseResponse response) {
        if (response == null || response.getObj()==null || response.getObj().getCourses() == null || response.getObj().getCourses().size() == 0) {
            return;
        }
        for (GeneralCourse courseEntry : response.getObj().getCourses()) {
            if (courseEntry.getNodes() != null) {
                resolveOptionGroups(courseEntry.getNodes());//将配置数据解析并塞到课程树中
            }
        }
    }
    /**
     * Recursion handles existing children first. An option-group node is then rewritten from its
     * first selected option: it takes that option's node id, name and children. After that, only
     * the lists under the new children are resolved; the new children themselves are not passed
     * back in.
     */
    public void resolveOptionGroups(List<GeneralNode> nodes) {
        for (int index = 0; index < nodes.size(); index++) {
            GeneralNode node = nodes.get(index);
            if (node.getChildren() != null) {
                this.resolveOptionGroups(node.getChildren());
            }

            OptionGroupModel<GeneralNode> nodeOptionGroup = node.getOptionGroup();
            if (nodeOptionGroup != null) {

                for (int optionIndex = 0; optionIndex < nodeOptionGroup.getOptions().size(); optionIndex++) {
                    // Runs on every loop pass, so any non-empty option list renames the node to
                    // the group name even if no option is selected.
                    node.setName(nodeOptionGroup.getGroupName());

                    OptionGroupModel.OptionsBean groupOption = nodeOptionGroup.getOptions().get(optionIndex);
                    if (groupOption.isSelected()) {
                        //需要将模版类里的选中节点数据塞到nodes应该对应的位置中
                        node.setNodeId(groupOption.getOptionNodeId());
                        node.setOptionName(groupOption.getOptionName());
                        node.setChildren(groupOption.getChildren());
                        nodes.set(index, node);
                        break;
                    }

                }
                if (node.getChildren() != null) {
                    for (GeneralNode child : node.getChildren()) {
                        if (child.getChildren() != null) {
                            this.resolveOptionGroups(child.getChildren());
                        }
                    }
                }
            }
        }
    }
    /**
     * Works on a fresh repository keyed by productId and courseType. Parent links are cleared from
     * newNode and from all its option children, and the node is swapped into courses whose
     * learningSubjectId matches. Both content and nodes are then saved back.
     */
    public void updateCachedNode(String userId, long productId, long learningSubjectId, GeneralNode newNode, long oldNodeId) {
        GeneralCourseRepository courseRepository = new GeneralCourseRepository(productId, courseType);
        GeneralCourseResponse cached = courseRepository.getCachedResponse();
        if (cached == null ||cached.getObj()== null||cached.getObj().getCourses() == null) return;
        clearParents(newNode);
        if (newNode.getOptionGroup() != null && newNode.getOptionGroup().getOptions() != null) {
            for (OptionGroupModel.OptionsBean bean : newNode.getOptionGroup().getOptions()) {
                if (bean.getChildren() != null) {
                    clearParentsList(bean.getChildren());
                }
            }
        }
        for (GeneralCourse course : cached.getObj().getCourses()) {
            if (learningSubjectId != course.getLearningSubjectId()) continue;
            if (course.getNodes() != null) {
                replaceNode(course.getNodes(), newNode, oldNodeId);
            }
        }
        courseRepository.saveCourseContent(cached);
        courseRepository.saveNodes(cached);
    }



    private void clearParents(GeneralNode node) {
        node.setParent(null);
        if (node.getChildren() == null) return;
        for (GeneralNode child : node.getChildren()) {
            clearParents(child);
        }
    }

    private void clearParentsList(List<GeneralNode> nodes) {
        for (GeneralNode node : nodes) {
            node.setParent(null);
            if (node.getChildren() == null) continue;
            clearParentsList(node.getChildren());
        }
    }

    /**
     * Only option-group nodes are candidates. The first match in a list is replaced by newNode and
     * the scan of that list stops. The search goes deeper only through non-matching option-group
     * nodes, into their children's child lists.
     */
    public void replaceNode(List<GeneralNode> nodes, GeneralNode newNode, long oldNodeId) {
        for (int i = 0; i < nodes.size(); i++) {
            GeneralNode node = nodes.get(i);
            if (node.getOptionGroup() != null) {
                if (node.getNodeId() == oldNodeId) {
                    node.setOptionName(newNode.getOptionName());
                    nodes.set(i, newNode);
                    break;
                } else if (node.getChildren() != null) {
                    for (GeneralNode child : node.getChildren()) {
                        if (child.getChildren() != null) {
                            this.replaceNode(child.getChildren(), newNode, oldNodeId);
                        }
                    }
                }
            }
        }
    }




    /**
     * Set only by the elective constructor and used when a response's userProductId is 0.
     */
    private long defaultUserProductId;
    private long extraId;
    public long subjectId;
}
