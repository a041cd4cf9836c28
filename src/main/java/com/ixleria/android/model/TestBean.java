/*
 * Carries a test-tab payload: an int flag, a report address and two lists of test entries, each a
 * TestNode. It has plain getters and setters only, and the lists stay null until they are set.
 */
package com.ixleria.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, as is TestNode, so a TestBean with its lists can go through Java serialization.
 */
public class TestBean implements Serializable {

    /**
     * isShowTab : 0
     * learningReportUrl :
     * phaseTest : [{"testNodeId":0,"testName":"","testExplain":"","testStatus":0,"testUrl":"","testReportUrl":""},{"testNodeId":0,"testName":"","testExplain":"","testStatus":0,"testUrl":"","testReportUrl":""}]
     * moldTest : [{"testNodeId":0,"testName":"","testExplain":"","testStatus":0,"testUrl":"","testReportUrl":""}]
     */

    private int isShowTab;
    private String learningReportUrl;
    /**
     * Both lists hold TestNode items; the sample shows two phase tests and one mold test. The
     * getters return the stored list itself, not a copy.
     */
    private List<TestNode> phaseTest;
    private List<TestNode> moldTest;

    public int getIsShowTab() {
        return isShowTab;
    }

    public void setIsShowTab(int isShowTab) {
        this.isShowTab = isShowTab;
    }

    public String getLearningReportUrl() {
        return learningReportUrl;
    }

    public void setLearningReportUrl(String learningReportUrl) {
        this.learningReportUrl = learningReportUrl;
    }

    public List<TestNode> getPhaseTest() {
        return phaseTest;
    }

    public void setPhaseTest(List<TestNode> phaseTest) {
        this.phaseTest = phaseTest;
    }

    public List<TestNode> getMoldTest() {
        return moldTest;
    }

    public void setMoldTest(List<TestNode> moldTest) {
        this.moldTest = moldTest;
    }

    /**
     * Inner, not static: each TestNode keeps a hidden reference to a TestBean, so it can only be
     * created from one. Serializing a node also serializes that enclosing TestBean.
     */
    public class TestNode implements Serializable {
        /**
         * testNodeId : 0
         * testName :
         * testExplain :
         * testStatus : 0
         * testUrl :
         * testReportUrl :
         */

        private int testNodeId;
        private String testName;
        private String testExplain;
        /**
         * Numeric status, 0 in the sample; this class only stores it.
         */
        private int testStatus;
        private String testUrl;
        private String testReportUrl;

        public int getTestNodeId() {
            return testNodeId;
        }

        public void setTestNodeId(int testNodeId) {
            this.testNodeId = testNodeId;
        }

        public String getTestName() {
            return testName;
        }

        public void setTestName(String testName) {
            this.testName = testName;
        }

        public String getTestExplain() {
            return testExplain;
        }

        public void setTestExplain(String testExplain) {
            this.testExplain = testExplain;
        }

        public int getTestStatus() {
            return testStatus;
        }

        public void setTestStatus(int testStatus) {
            this.testStatus = testStatus;
        }

        public String getTestUrl() {
            return testUrl;
        }

        public void setTestUrl(String testUrl) {
            this.testUrl = testUrl;
        }

        public String getTestReportUrl() {
            return testReportUrl;
        }

        public void setTestReportUrl(String testReportUrl) {
            this.testReportUrl = testReportUrl;
        }
    }
}
