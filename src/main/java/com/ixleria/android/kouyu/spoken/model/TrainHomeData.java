/*
 * Training-home payload for a lesson: name, description, difficulty and a list of tagged parts,
 * each with a type, title, description, max score and star flag. It arrives wrapped in ApiResponse
 * from getTrainHome.
 */
package com.ixleria.android.kouyu.spoken.model;

import java.io.Serializable;
import java.util.List;

/**
 * Only DetailTagsBean is Serializable, so a tag can be serialized but a whole TrainHomeData
 * cannot.
 */
public class TrainHomeData {
    private String lessonName;
    private String lessonDesc;
    private int difficulty;
    private List<DetailTagsBean> detailTags;

    public String getLessonName() {
        return lessonName;
    }

    public String getLessonDesc() {
        return lessonDesc;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public List<DetailTagsBean> getDetailTags() {
        return detailTags;
    }

    public static class DetailTagsBean implements Serializable {
        private int tagType;
        private String tagTitle;
        private String tagDesc;
        private int maxScore;
        private boolean hasStar;

        public int getTagType() {
            return tagType;
        }

        public String getTagTitle() {
            return tagTitle;
        }

        public String getTagDesc() {
            return tagDesc;
        }

        public int getMaxScore() {
            return maxScore;
        }

        public boolean isHasStar() {
            return hasStar;
        }
    }
}
