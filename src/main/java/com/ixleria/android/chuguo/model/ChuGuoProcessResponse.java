/*
 * Holds a response whose payload is a list of progress records. Each record pairs a subject id and
 * its float progress with a module id and its float progress, and carries a list of
 * per-catalog-node progress entries. The beans only store the values set on them; nothing here
 * computes progress or checks its range.
 */
package com.ixleria.android.chuguo.model;

import com.ixleria.android.BaseResponseMode;

import java.io.Serializable;
import java.util.List;

public class ChuGuoProcessResponse extends BaseResponseMode implements Serializable{

    /**
     * Null until setObj is called; no empty default is created, so callers must check for null
     * before iterating.
     */
    private List<ObjBean> obj;

    public List<ObjBean> getObj() {
        return obj;
    }

    public void setObj(List<ObjBean> obj) {
        this.obj = obj;
    }

    /**
     * One progress record: the subject and module ids sit side by side in the same record, each
     * with its own progress value.
     */
    public static class ObjBean {

        private int learningSubjectId;
        private float learningSubjectProgress;
        private int moduleId;
        private float moduleProgress;
        /**
         * Per-node entries for this record; null when never set.
         */
        private List<LearningCatalogProgressInfoBean> learningCatalogProgressInfo;

        public int getLearningSubjectId() {
            return learningSubjectId;
        }

        public void setLearningSubjectId(int learningSubjectId) {
            this.learningSubjectId = learningSubjectId;
        }

        public float getLearningSubjectProgress() {
            return learningSubjectProgress;
        }

        public void setLearningSubjectProgress(float learningSubjectProgress) {
            this.learningSubjectProgress = learningSubjectProgress;
        }

        public int getModuleId() {
            return moduleId;
        }

        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        public float getModuleProgress() {
            return moduleProgress;
        }

        public void setModuleProgress(float moduleProgress) {
            this.moduleProgress = moduleProgress;
        }

        public List<LearningCatalogProgressInfoBean> getLearningCatalogProgressInfo() {
            return learningCatalogProgressInfo;
        }

        public void setLearningCatalogProgressInfo(List<LearningCatalogProgressInfoBean> learningCatalogProgressInfo) {
            this.learningCatalogProgressInfo = learningCatalogProgressInfo;
        }

        /**
         * Progress entry for one catalog node, identified by learningCatalogNodeId, with an int
         * level and a float process value, all stored as given without checks.
         */
        public static class LearningCatalogProgressInfoBean {

            private int learningCatalogNodeId;
            private int level;
            private float process;

            public int getLearningCatalogNodeId() {
                return learningCatalogNodeId;
            }

            public void setLearningCatalogNodeId(int learningCatalogNodeId) {
                this.learningCatalogNodeId = learningCatalogNodeId;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public float getProcess() {
                return process;
            }

            public void setProcess(float process) {
                this.process = process;
            }
        }
    }
}
