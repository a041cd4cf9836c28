package com.example.whiteboard;

/**
 * Values the whiteboard's pages and painters share: page count, customer, the size the page
 * image is shown at and its own size, whether to show page numbers, and the board's size.
 */
public class PublicData {
    public static int allPageNum;
    public static int customer;
    public static int imageWidth;
    public static int imageHeight;
    public static int imageTrueWidth;
    public static int imageTrueHeight;
    public static boolean isShowPageNum;
    public static int whiteBoardViewWidth;
    public static int whiteBoardViewHeight;
}
