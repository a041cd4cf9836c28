package com.ixleria.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * An elective group of a course tree: its names and the options to choose from, each option
 * holding the nodes (of type T) it brings in.
 */
public class OptionGroupModel<T> implements Serializable {

    private String groupName;
    private String typeName;
    private List<OptionsBean<T>> options;

    public String getGroupName() {
        return groupName;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<OptionsBean<T>> getOptions() {
        return options;
    }

    public static class OptionsBean<T> implements Serializable {
        private long optionNodeId;
        private String optionName;
        private boolean selected;
        private String remark;
        private List<T> children;

        public long getOptionNodeId() {
            return optionNodeId;
        }

        public String getOptionName() {
            return optionName;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getRemark() {
            return remark;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<T> getChildren() {
            return children;
        }
    }
}
