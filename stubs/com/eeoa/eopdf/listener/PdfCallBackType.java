// Stand-in for the classroom's own PDF viewer library com.eeoa.eopdf (not served; a fork of AndroidPdfViewer).
package com.eeoa.eopdf.listener;

/** Who asked for a move: the server (room sync), the native scroll, or nobody to be told. */
public enum PdfCallBackType {
    SERVER, NATIVE, EMPTY
}
