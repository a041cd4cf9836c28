package com.example.whiteboard.drawPaint;

/**
 * Where the whiteboard reads page images from: the local folder of a downloaded class, and
 * whether the room is reached over the public network.
 */
public class PaintDataFactory {
    public static String readPath;
    public static boolean isOutNet;
}
