/*
 * Runnable that shows a normalized code language name in the coder view's language label and
 * floating layer; it sets view text, so it must run on the UI thread.
 */
package cn.galsalor.classinsdk.classroom.document;

class CodeLanguageUpdater implements Runnable {
    final DocumentCoderView.EditorJsBridge outer;
    final String language;

    CodeLanguageUpdater(DocumentCoderView.EditorJsBridge editorJsBridge, String language) {
        this.outer = editorJsBridge;
        this.language = language;
    }

    @Override
    public void run() {
        String l = language;
        // Only "JavaScript" and "Plain Text" are rewritten, to "Javascript" and "Text"; any other
        // name passes through unchanged, and a null language throws here.
        if (l.equals("JavaScript")) {
            l = "Javascript";
        } else if (language.equals("Plain Text")) {
            l = "Text";
        }
        outer.coderView.languageView.setText(l);
        outer.coderView.floatingLayer.setLanguage(l);
    }
}
