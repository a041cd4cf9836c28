/*
 * Response body for a kaoyan node list: product, course and subject ids, the nodes, a leaf-node
 * URL map and the last node id. It can also deep-copy itself. copyObject uses Java serialization:
 * it writes this object into an in-memory byte array and reads it back, so the result is a new
 * object graph rather than shared references. Any failure is logged and the method returns null,
 * so callers must check the result.
 */
package com.ixleria.android.course.kaoyan.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.entry.KaoYanNode2018;
import com.ixleria.android.utils.XLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class KaoYan2018NodeResponse extends BaseResponseMode implements Serializable{

    /**
     * Never initialized here, so it stays null until setObj is called.
     */
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Fields declared in BaseResponseMode survive the copy only if that class is itself
     * Serializable. Otherwise its no-arg constructor rebuilds them during readObject.
     */
    public KaoYan2018NodeResponse copyObject(){
        KaoYan2018NodeResponse result = null;
        ByteArrayOutputStream bout = null;
        ObjectOutputStream out = null;
        ObjectInputStream in = null;
        try{
            bout = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bout);
            // Writes the whole reachable graph: obj, its map, its list and every KaoYanNode2018.
            // Each runtime instance must be Serializable, or writeObject throws.
            out.writeObject(this);
            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            in = new ObjectInputStream(bin);
            result = (KaoYan2018NodeResponse) in.readObject();
        }catch (Exception e){
            XLog.info("cotyObject--",e.toString());
        }finally{
            // Streams are closed in reverse order of creation. A failure while closing is only
            // printed and does not change the returned value.
            try {
                if(in != null) {
                    in.close();
                }
                if(out !=null) {
                    out.close();
                }
                if(bout != null) {
                    bout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Must be Serializable because copyObject writes obj together with the outer response.
     */
    public static class ObjBean implements Serializable{

        private long lastNodeId;
        private long productId;
        private long courseId;
        private String productName;
        /**
         * The declared Map type is not itself Serializable, so copyObject depends on the runtime
         * map assigned here.
         */
        private Map<String, String> leafNodeUrlDefs;
        /**
         * Like leafNodeUrlDefs, the list and its nodes are copied by serialization, so both must
         * be Serializable at runtime.
         */
        private List<KaoYanNode2018> nodes;
        private long learningSubjectId;
        private String remark;
        private String subjectName;
        private long userProductId;

        public Map<String, String> getLeafNodeUrlDefs() {
            return leafNodeUrlDefs;
        }

        public void setLeafNodeUrlDefs(Map<String, String> leafNodeUrlDefs) {
            this.leafNodeUrlDefs = leafNodeUrlDefs;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getLearningSubjectId() {
            return learningSubjectId;
        }

        public void setLearningSubjectId(long learningSubjectId) {
            this.learningSubjectId = learningSubjectId;
        }

        public long getCourseId() {
            return courseId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }


        public List<KaoYanNode2018> getNodes() {
            return nodes;
        }

        public void setNodes(List<KaoYanNode2018> nodes) {
            this.nodes = nodes;
        }
        public long getLastNodeId() {
            return lastNodeId;
        }

        public void setLastNodeId(long lastNodeId) {
            this.lastNodeId = lastNodeId;
        }

        public long getUserProductId() {
            return userProductId;
        }
        public void setUserProductId(long userProductId) {
            this.userProductId = userProductId;
        }
    }
}
