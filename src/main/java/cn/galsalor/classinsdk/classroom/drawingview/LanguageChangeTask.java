package cn.galsalor.classinsdk.classroom.drawingview;

/**
 * The page switched its language: it is kept with the page and shown on the label while that page shows.
 */
class LanguageChangeTask implements Runnable {
    final EoTextSmallBlackBoardRl.JsBridge bridge;
    final String language;

    LanguageChangeTask(EoTextSmallBlackBoardRl.JsBridge bridge, String language) {
        this.bridge = bridge;
        this.language = language;
    }

    @Override
    public void run() {
        PageState page = bridge.board.getContent().get(bridge.pageId);
        if (page == null) return;
        page.setLanguage(language);
        if (page.getWebView() != null && page.getWebView().getVisibility() == android.view.View.VISIBLE) {
            bridge.board.showPage(bridge.pageId);
        }
    }
}
