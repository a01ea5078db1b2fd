/*
 * Reads two facts from a response: the download file name, taken from the Content-Disposition
 * header, and whether the server accepts byte range requests. Both work only on the Connection
 * interface. Reading a header or the status triggers the request if it was not yet sent, so
 * request headers must be added first. A missing or unmatched header gives a null name rather than
 * an error.
 */
package com.norrira.downloaderlib.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @brief 封装获取文件名和检测断点续传支持的方法。
 * <p/>
 * 主要涉及到状态码、Http 规范和请求头部的关系。
 */
public class HttpResponseUtils {

    /**
     * Matches a quoted name, e.g. attachment; filename="my file.zip" gives my file.zip. The match
     * is case sensitive and needs the attachment type, so an inline disposition never matches.
     */
    private static final Pattern QUOTED_FILENAME_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*\"([^\"]*)\"");

    /**
     * Fallback for unquoted names: group 1 captures everything after the equals sign to the end of
     * the line, e.g. attachment; filename=report.pdf gives report.pdf.
     */
    private static final Pattern UNQUOTED_FILENAME_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*(.*)");

    /**
     * 获取 HTTP 请求的响应头部 Content-Disposition 中的文件名。
     *
     * @param connection 请求连接对象
     * @return 文件名
     */
    public static String getFileName(Connection connection) {
        String contentDisposition = connection.getHeader("Content-Disposition");

        return parseFileName(contentDisposition);
    }

    private static String parseFileName(String contentDisposition) {
        String fileName = null;

        try {
            if (contentDisposition != null) {
                // The quoted form is tried first because the unquoted pattern would also match it
                // and keep the quote characters.
                Matcher matcher = QUOTED_FILENAME_PATTERN.matcher(contentDisposition);
                if (matcher.find()) {
                    fileName = matcher.group(1);

                } else {
                    matcher = UNQUOTED_FILENAME_PATTERN.matcher(contentDisposition);
                    if (matcher.find()) {
                        fileName = matcher.group(1);
                    }
                }
            }

        } catch (IllegalStateException exp) {
        }

        return fileName;
    }

    /**
     * @brief 通过状态码和首部 Accept-Ranges 值的判断服务器是否支持断点续传。
     */
    public static boolean isRangeSupported(Connection connection) throws IOException {
        // A 206 Partial Content status proves that the server honoured a Range header sent with
        // this request.
        boolean partialContent = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        if (partialContent) {
            return true;

        } else {
            // Without a 206, only an Accept-Ranges value of exactly "bytes" counts; an absent
            // header, "none" or any other casing gives false.
            return "bytes".equals(connection.getHeader("Accept-Ranges"));
        }
    }
}
