/*
 * Pairs a numeric download error code with a readable message in one value object. Each code
 * constant has a message constant with the same suffix, and an instance is built from such a pair.
 * The constructor stores both values as given and does not check that they belong together.
 */
package com.norrira.downloaderlib.Helper;

public class DMDownloaderError
{
    /**
     * Each code is this base plus its own fixed step, which gives 1001 for unknown through 1014
     * for no space. A new code needs the next unused step, 15, to stay distinct from the others.
     */
    private static final int ERROR_TYPE_OFFSET = 1000;

    public static final int ERROR_TYPE_UNKNOWN                        = ERROR_TYPE_OFFSET + 1;
    public static final int ERROR_TYPE_NETWORK_ERROR                  = ERROR_TYPE_OFFSET + 2;
    public static final int ERROR_TYPE_OPEN_CONNECTION_FAILED         = ERROR_TYPE_OFFSET + 3;
    /**
     * Range refers to the HTTP Range request header, which asks the server for only part of a
     * resource.
     */
    public static final int ERROR_TYPE_OPEN_CONNECTION_NOT_SUPPORT_RANGE = ERROR_TYPE_OFFSET + 4;
    /**
     * Cell data means a mobile network. NetworkMonitor in this package reports whether Wi-Fi is
     * connected.
     */
    public static final int ERROR_TYPE_NOT_ALLOW_CELL_DATA            = ERROR_TYPE_OFFSET + 5;
    public static final int ERROR_TYPE_TARGET_FILE_PATH_INVALID       = ERROR_TYPE_OFFSET + 6;
    public static final int ERROR_TYPE_TARGET_FILE_INVALID            = ERROR_TYPE_OFFSET + 7;
    public static final int ERROR_TYPE_ACCESS_TARGET_FILE_FAILED      = ERROR_TYPE_OFFSET + 8;
    public static final int ERROR_TYPE_CLOSE_INPUT_STREAM_FAILED      = ERROR_TYPE_OFFSET + 9;
    public static final int ERROR_TYPE_CLOSE_OUTPUT_STREAM_FAILED     = ERROR_TYPE_OFFSET + 10;
    public static final int ERROR_TYPE_GET_FILE_LENGTH_FAILED         = ERROR_TYPE_OFFSET + 11;
    public static final int ERROR_TYPE_SAVE_FILE_FAILED               = ERROR_TYPE_OFFSET + 12;
    public static final int ERROR_TYPE_CONNECTION_DISCONNECT_UNEXPECTED = ERROR_TYPE_OFFSET + 13;
    public static final int ERROR_TYPE_NO_SPACE                       = ERROR_TYPE_OFFSET + 14;

    /**
     * The messages are fixed English strings with no formatting placeholders, so they are used
     * exactly as written.
     */
    public static final String ERROR_MSG_UNKNOWN                      = "Download failed with unknown error.";
    public static final String ERROR_MSG_NETWORK_ERROR                = "Network error.";
    public static final String ERROR_MSG_OPEN_CONNECTION_FAILED       = "Open network connection failed.";
    public static final String ERROR_MSG_OPEN_CONNECTION_NOT_SUPPORT_RANGE = "The target url not support range parameter.";
    public static final String ERROR_MSG_NOT_ALLOW_CELL_DATA          = "Not allow downloading through cell data.";
    public static final String ERROR_MSG_TARGET_FILE_PATH_INVALID     = "The target file path is invalid.";
    public static final String ERROR_MSG_TARGET_FILE_INVALID          = "The target file is invalid.";
    public static final String ERROR_MSG_ACCESS_TARGET_FILE_FAILED    = "Access target file failed.";
    public static final String ERROR_MSG_CLOSE_INPUT_STREAM_FAILED    = "Close input stream failed.";
    public static final String ERROR_MSG_CLOSE_OUTPUT_STREAM_FAILED   = "Close output stream failed";
    public static final String ERROR_MSG_GET_FILE_LENGTH_FAILED       = "Get file length failed.";
    public static final String ERROR_MSG_SAVE_FILE_FAILED             = "Save file failed.";
    public static final String ERROR_MSG_CONNECTION_DISCONNECT_UNEXPECTED = "Connection disconnected unexpected.";
    public static final String ERROR_MSG_NO_SPACE                     = "No space left in device.";

    /**
     * Both fields are public and mutable, so any holder can change the code or the message after
     * construction.
     */
    public int mType;
    public String mMsg;

    public DMDownloaderError(int type, String msg)
    {
        mType = type;
        mMsg = msg;
    }
}
