/*
 * Feeds whiteboard marker events, built as maps and turned into PaintDataModle by
 * InitPaintDataUtils, to a DrawImageView, then counts the paths it draws. LEGACY graphics mode
 * makes Robolectric's shadow canvas record each path drawn, which pathsDrawn reads. setUp sets the
 * static page size in PublicData before each new view is built and laid out.
 */
package com.example.whiteboard.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.example.whiteboard.PublicData;
import com.example.whiteboard.module.PaintDataModle;
import com.example.whiteboard.utils.InitPaintDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The teacher's strokes, as the room sends them, are drawn on the page and removed again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DrawImageViewTest {
    private DrawImageView view;

    @Before
    public void setUp() {
        // These fields are static and shared, so each test sets them again; 1000x750 and the
        // 400x300 layout are both 4:3.
        PublicData.imageTrueWidth = 1000;
        PublicData.imageTrueHeight = 750;
        view = new DrawImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 300);
    }

    /**
     * Every event has the same box at 100,100 of 200x100 and the same three points, given as
     * strings; only type, shape id and page id vary.
     */
    private static Map<String, Object> event(String type, String shapeId, String pageId) {
        Map<String, Object> message = new HashMap<>();
        message.put("eventType", type);
        message.put("sharpID", shapeId);
        message.put("PageID", pageId);
        Map<String, Object> sharp = new HashMap<>();
        sharp.put("factoryID", "WBMarkerShapeFactory");
        sharp.put("x", "100");
        sharp.put("y", "100");
        sharp.put("width", "200");
        sharp.put("height", "100");
        List<Map<String, Object>> points = new ArrayList<>();
        for (String[] p : new String[][]{{"0", "0"}, {"0.5", "1"}, {"1", "0"}}) {
            Map<String, Object> point = new HashMap<>();
            point.put("x", p[0]);
            point.put("y", p[1]);
            points.add(point);
        }
        sharp.put("definitionData", points);
        sharp.put("propertyData", new HashMap<>());
        message.put("sharp", sharp);
        return message;
    }

    /**
     * A new canvas each call, so the count covers one draw of the view and does not add up across
     * calls.
     */
    private int pathsDrawn() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getPathPaintHistoryCount();
    }

    @Test
    public void addedStrokesAreDrawnUntilRemovedOrTheirPageIsCleared() {
        PaintDataModle first = new InitPaintDataUtils().initPaintData(event("shapeAdd", "S1", "SPAG0001"));
        view.setDrawData(first);
        view.setDrawData(new InitPaintDataUtils().initPaintData(event("shapeAdd", "S2", "SPAG0002")));
        // Two shapes on two different pages are both drawn.
        assertEquals(2, pathsDrawn());

        // A shapeRemove with the same shape id S1 takes that stroke away, leaving the one on
        // SPAG0002.
        view.setDrawData(new InitPaintDataUtils().initPaintData(event("shapeRemove", "S1", "SPAG0001")));
        assertEquals(1, pathsDrawn());

        // Clearing SPAG0002 removes the last stroke, since it lies on that page.
        view.clearShapesFromPage("SPAG0002");
        assertEquals(0, pathsDrawn());
    }
}
