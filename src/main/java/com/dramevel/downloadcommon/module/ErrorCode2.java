/*
 * Fixed int codes 1001 to 1007, one per failure kind; ConfigParser passes FILE_ERROR to onError
 * when reading or saving a config fails.
 */
package com.dramevel.downloadcommon.module;

/**
 * Error codes a download reports.
 */
public class ErrorCode2 {
    public static final int REQUEST_ERROR = 1001;
    public static final int REQUEST_FAILED = 1002;
    public static final int GET_FILE_SIZE_ERROR = 1003;
    public static final int CREATE_FILE_ERROR = 1004;
    public static final int FILE_ERROR = 1005;
    public static final int IO_ERROR = 1006;
    public static final int ENCODING_ERROR = 1007;
}
