// Stand-in for the classroom's own PDF viewer library com.eeoa.eopdf (not served; a fork of AndroidPdfViewer).
// The pages' sizes are read from the file's page objects (MediaBox) and laid out one under another; drawing them is
// left out (the platform PdfRenderer does not open files under Robolectric).
package com.eeoa.eopdf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.eeoa.eopdf.listener.OnErrorListener;
import com.eeoa.eopdf.listener.OnLoadCompleteListener;
import com.eeoa.eopdf.listener.OnNativePageScrollListener;
import com.eeoa.eopdf.listener.OnPageChangeListener;
import com.eeoa.eopdf.listener.OnPageErrorListener;
import com.eeoa.eopdf.listener.OnPdfScrollListener;
import com.eeoa.eopdf.listener.OnPdfSizeChangeListener;
import com.eeoa.eopdf.listener.OnRenderListener;
import com.eeoa.eopdf.listener.PdfCallBackType;
import com.eeoa.eopdf.util.FitPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*]");
    private float[] pageTops = new float[0];
    private float[] pageHeights = new float[0];
    private float totalHeight;
    private float offsetY;
    private int currentPage;
    private boolean sizeChanging;
    private Configurator configurator;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public float getDocLen() {
        return totalHeight;
    }

    public int getPdfTotalHeight() {
        return (int) totalHeight;
    }

    public int determineValidPageNumberFrom(int page) {
        return Math.max(0, Math.min(page, pageTops.length - 1));
    }

    public int getPageOriginalHeight(int page) {
        return pageTops.length == 0 ? 0 : (int) pageTops[determineValidPageNumberFrom(page)];
    }

    public float[] getRecentlyTopAndPage(float top) {
        int page = 0;
        while (page + 1 < pageTops.length && pageTops[page + 1] <= top) page++;
        return new float[]{page, pageTops.length == 0 ? 0 : pageTops[page]};
    }

    public void jumpTo(int page, boolean withAnimation, PdfCallBackType type) {
        jumpTo(page, 0, withAnimation, type);
    }

    public void jumpTo(int page, int offset, boolean withAnimation, PdfCallBackType type) {
        moveTo(0, -(getPageOriginalHeight(page) + offset), withAnimation, type);
    }

    /**
     * withAnimation is ignored, so the offset is set at once, and the offset may go as far as the
     * full height. AndroidPdfViewer instead animates the move and stops where the last page's
     * bottom meets the view's bottom.
     */
    public void moveTo(float x, float y, boolean withAnimation, PdfCallBackType type) {
        float old = offsetY;
        offsetY = Math.max(0, Math.min(-y, totalHeight));
        if (configurator == null || type == PdfCallBackType.EMPTY) return;
        if (configurator.scrollListener != null) {
            configurator.scrollListener.onPdfScroll((int) offsetY, (int) (offsetY - old), (int) old, 0);
        }
        if (type == PdfCallBackType.NATIVE && configurator.nativeScrollListener != null) {
            configurator.nativeScrollListener.onPageScrolled(getRecentlyPage() + 1, offsetY - pageTops[getRecentlyPage()]);
        }
        loadPageByOffset();
    }

    private int getRecentlyPage() {
        return (int) getRecentlyTopAndPage(offsetY)[0];
    }

    /** Makes the page at the current offset the current page, and reports a change. */
    public void loadPageByOffset() {
        if (pageTops.length == 0) return;
        int page = getRecentlyPage();
        if (page != currentPage && configurator != null && configurator.pageChangeListener != null) {
            configurator.pageChangeListener.onPageChanged(page, pageTops.length);
        }
        currentPage = page;
    }

    public void setSizeChanging(boolean sizeChanging) {
        this.sizeChanging = sizeChanging;
    }

    public void recycle() {
        configurator = null;
        pageTops = new float[0];
        pageHeights = new float[0];
        totalHeight = 0;
    }

    /** Each page's width and height in points: its own MediaBox, or else the one of its page tree (an unpacked PDF). */
    static List<float[]> pageSizes(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("not a PDF: " + file);
        List<float[]> sizes = new ArrayList<>();
        float[] inherited = null;
        for (String object : text.split("endobj")) {
            Matcher box = MEDIA_BOX.matcher(object);
            float[] size = box.find() ? new float[]{Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                    Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))} : null;
            if (PAGE.matcher(object).find()) {
                sizes.add(size);
            } else if (size != null) {
                inherited = size;
            }
        }
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i) == null) sizes.set(i, inherited);
        }
        if (sizes.isEmpty()) throw new IOException("no pages: " + file);
        return sizes;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        OnPageChangeListener pageChangeListener;
        OnLoadCompleteListener loadCompleteListener;
        OnNativePageScrollListener nativeScrollListener;
        OnPdfScrollListener scrollListener;
        OnPdfSizeChangeListener sizeChangeListener;
        OnErrorListener errorListener;
        OnRenderListener renderListener;
        OnPageErrorListener pageErrorListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) { defaultPage = page; return this; }
        public Configurator onPageChange(OnPageChangeListener l) { pageChangeListener = l; return this; }
        /**
         * This, enableDoubletap and pageFitPolicy drop their argument. load always fits each page
         * to the view's width, whatever policy is given.
         */
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator onLoad(OnLoadCompleteListener l) { loadCompleteListener = l; return this; }
        public Configurator onNativePageScroll(OnNativePageScrollListener l) { nativeScrollListener = l; return this; }
        public Configurator onPdfScroll(OnPdfScrollListener l) { scrollListener = l; return this; }
        public Configurator onPdfSizeChange(OnPdfSizeChangeListener l) { sizeChangeListener = l; return this; }
        public Configurator spacing(int spacing) { this.spacing = spacing; return this; }
        public Configurator onError(OnErrorListener l) { errorListener = l; return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator pageFitPolicy(FitPolicy policy) { return this; }
        public Configurator onRender(OnRenderListener l) { renderListener = l; return this; }
        public Configurator onPageError(OnPageErrorListener l) { pageErrorListener = l; return this; }

        /** Reads the page sizes, scales them to the view's width and reports the document. */
        public void load() {
            configurator = this;
            int count;
            try {
                List<float[]> sizes = pageSizes(file);
                count = sizes.size();
                pageTops = new float[count];
                pageHeights = new float[count];
                float top = 0;
                for (int i = 0; i < count; i++) {
                    float scale = getWidth() > 0 ? getWidth() / sizes.get(i)[0] : 1f;
                    pageTops[i] = top;
                    pageHeights[i] = Math.round(sizes.get(i)[1] * scale); // whole pixels: a jump to a page's top lands on that page
                    top += pageHeights[i] + spacing;
                }
                totalHeight = top;
            } catch (Exception e) {
                if (errorListener != null) errorListener.onError(e);
                return;
            }
            currentPage = -1;
            if (loadCompleteListener != null) loadCompleteListener.loadComplete(count);
            if (sizeChangeListener != null) sizeChangeListener.onPdfSizeChanged((int) totalHeight);
            // the view's own move to its first page, told to the page-scroll listener as AndroidPdfViewer tells each move
            jumpTo(defaultPage, false, PdfCallBackType.NATIVE);
            if (renderListener != null) renderListener.onInitiallyRendered(count);
        }
    }
}
