/*
 * Turns a per-second byte count into a short speed label: 1572864 gives "1.5M/s", 2048 gives
 * "2K/s", and zero or negative input keeps the "0 B/s" default.
 */
package com.ixleria.klivedownloadlib.format;

/**
 * 功能：速度格式化工具
 */

public class SpeedFormatter {

  public SpeedFormatter() {
  }

  public static String formatSpeed(long size) {
    String formatSize = "0 B/s";
    if(size >= 1073741824L) {
      formatSize = "0 B/s";
    } else if(size >= 1048576L) {
      formatSize = String.format("%.1fM/s", Float.valueOf(String.valueOf(size)) / 1048576.0F);
    } else if(size >= 1024L) {
      formatSize = String.format("%.0fK/s", Float.valueOf(String.valueOf(size)) / 1024.0F);
    } else if(size >= 1L) {
      formatSize = String.format("%.0fB/s", Float.valueOf(String.valueOf(size)) / 1.0F);
    }
    return formatSize;
  }
}
