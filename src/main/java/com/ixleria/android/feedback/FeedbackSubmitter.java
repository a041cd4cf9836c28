/*
 * Pairs a filled FeedbackReporter with the toast choice so that one report can be sent with
 * submit. Builder creates a fresh reporter and forwards each setter to it; enum setters pass the
 * enum's int value. build gives that same reporter object to a new submitter. Calling build twice
 * therefore yields two submitters that share one reporter and its fields.
 */
package com.ixleria.android.feedback;

/**
 * 发起一次反馈任务
 */

public class FeedbackSubmitter {


    private FeedbackReporter reporter;
    private boolean showToast;


    /**
     * This public constructor is the only way to turn toasts on, since the Builder has no setter
     * for showToast.
     */
    public FeedbackSubmitter(FeedbackReporter reporter, boolean showToast) {
        this.showToast = showToast;
        this.reporter = reporter;
    }

    /**
     * With a null reporter, submit does nothing. Each call triggers a separate upload of the
     * reporter's current fields.
     */
    public void submit() {
        if (reporter != null) {
            reporter.send(showToast);
        }
    }




    public static class Builder {

        private FeedbackReporter reporter = new FeedbackReporter();
        /**
         * Stays false for every submitter made by build.
         */
        private boolean showToast;


        /**
         * Passing a null enum here or in the other enum setters throws NullPointerException when
         * value is read.
         */
        public Builder setCourseType(FeedBackCourseType courseType) {
            reporter.setCourseType(courseType.value);
            return this;
        }

        public Builder setErrorCode(int code) {
            reporter.setErrorCode(code);
            return this;
        }

        public Builder setErrorCode(String error) {
            reporter.setErrorCode(error);
            return this;
        }




        public Builder setErrorDesc(String error) {
            reporter.setErrorDesc(error);
            return this;
        }

        public Builder setErrorType(FeedBackErrorType errorType) {
            reporter.setErrorType(errorType.value);
            return this;
        }

        public Builder setErrorUrl(String error) {
            reporter.setErrorUrl(error);
            return this;
        }

        public Builder setFeedbackDesc(String feedbackDesc) {
            reporter.setFeedbackDesc(feedbackDesc);
            return this;
        }


        public Builder setNodeId(long nodeId) {
            reporter.setNodeId(nodeId);
            return this;
        }

        public Builder setProductId(long productId) {
            reporter.setProductId(productId);
            return this;
        }

        /**
         * Fills the reporter's type field, so PASSIVE is sent as type "2".
         */
        public Builder setFeedbackType(FeedBackType type) {
            reporter.setType(type.value);
            return this;
        }

        /**
         * Takes the raw int as given; no enum limits the range.
         */
        public Builder setHlsType(int type) {
            reporter.setHlsType(type);
            return this;
        }



        public Builder setTimeSpeed(String timeSpeed) {
            reporter.setTimeSpeed(timeSpeed);
            return this;
        }

        public Builder setResolPower(String resolPower) {
            reporter.setResolPower(resolPower);
            return this;
        }

        public Builder setNetType(String netType) {
            reporter.setNetType(netType);
            return this;
        }

        public Builder setDiskSpace(String diskSpace) {
            reporter.setDiskSpace(diskSpace);
            return this;
        }

        /**
         * No field is checked. Anything never set goes out with its default, such as 0 for ids or
         * "" for most text.
         */
        public FeedbackSubmitter build() {
            return new FeedbackSubmitter(reporter, showToast);
        }


    }


}
