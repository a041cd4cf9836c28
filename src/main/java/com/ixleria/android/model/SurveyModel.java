/*
 * Wraps a survey reply: obj identifies the survey, its product and its order, supplies the title,
 * amount, detail text and survey_url to open, and holds the status code that decides whether it is
 * shown. All fields are read-only and keep their defaults, 0 or null, when never set.
 */
package com.ixleria.android.model;

import com.ixleria.android.BaseResponseMode;

/**
 * The questionnaire offered for a product: its texts, page and state (status 0 shows it).
 */
public class SurveyModel extends BaseResponseMode {
    private ObjBean obj;

    public ObjBean getObj() {
        return obj;
    }

    public static class ObjBean {
        private int status;
        private int surveyId;
        private long productId;
        private String orderNo;
        private String title;
        /**
         * amount is text, not a number, so it must be parsed before any calculation.
         */
        private String amount;
        private String detail;
        private String survey_url;

        public int getStatus() {
            return status;
        }

        public int getSurveyId() {
            return surveyId;
        }

        public long getProductId() {
            return productId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getDetail() {
            return detail;
        }

        public String getSurvey_url() {
            return survey_url;
        }
    }
}
