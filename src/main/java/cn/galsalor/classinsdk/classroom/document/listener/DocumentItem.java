package cn.galsalor.classinsdk.classroom.document.listener;

/**
 * A document tab: the label the switch list shows.
 */
public class DocumentItem {
    private final String label;

    public DocumentItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
