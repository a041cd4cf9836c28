package cn.galsalor.classinsdk.classroom.drawingview;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's page on the small text blackboard: its editor web view, its language, and the bluepath and
 * palette data waiting for the page to pull them.
 */
public class PageState {
    private WebView webView;
    private String language = "";
    private List<String> bluepathList = new ArrayList<>();
    private List<String> paletteList = new ArrayList<>();

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<String> getBluepathList() {
        return bluepathList;
    }

    public void setBluepathList(List<String> bluepathList) {
        this.bluepathList = bluepathList;
    }

    public List<String> getPaletteList() {
        return paletteList;
    }

    public void setPaletteList(List<String> paletteList) {
        this.paletteList = paletteList;
    }
}
