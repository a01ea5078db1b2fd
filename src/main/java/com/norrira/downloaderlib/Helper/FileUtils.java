/*
 * Path and file helpers used by the downloader's cache and storage code. The string helpers
 * (joinPath, joinExtension, getFileName, getFileExtension, appendTimestampSuffix) build names
 * without touching disk. ensureDirExists and ensureParentDir create folders and open new ones to
 * other apps through makeAccessible. moveFile is built on copyFileWithRename, which picks a free
 * target name and calls copyFile, and the source is deleted only when a copy landed somewhere
 * else. Checked I/O exceptions are caught and printed, so callers see failure only through return
 * values.
 */
package com.norrira.downloaderlib.Helper;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils
{

    private static final String logTag = FileUtils.class.getName();

    /**
     * The timestamp goes before the last dot anywhere in the string. With millis 12345, "clip.mp4"
     * becomes "clip_12345.mp4", ".nomedia" becomes "_12345.nomedia" and "README" becomes
     * "README_12345". Empty input returns null.
     */
    public static String appendTimestampSuffix(final String path)
    {
        String fullName = path;
        String prefix;
        String extension;

        if (TextUtils.isEmpty(fullName))
        {
            return null;
        }

        int index = fullName.lastIndexOf(".");
        String timeStr = "_" + String.valueOf(System.currentTimeMillis());

        //has extension
        if (index > 0)
        {
            prefix = fullName.substring(0, index);

            extension = fullName.substring(index);
            return prefix + timeStr + extension;
        }
        else if (index == 0)         //those file that start with '.'
        {
            extension = fullName.substring(index);
            return timeStr + extension;
        }
        else
        {
            //without extension
            return fullName + timeStr;
        }
    }

    /**
     * Removes one trailing separator from the dir and one leading separator from the name, so "a/"
     * and "/b" give "a/b" rather than "a//b". If either part is empty, the dir is returned
     * unchanged.
     */
    public static String joinPath(String dirPath, String fileName)
    {
        if (!TextUtils.isEmpty(dirPath) && !TextUtils.isEmpty(fileName))
        {
            if (dirPath.endsWith(File.separator))
            {
                dirPath = dirPath.substring(0, dirPath.length() - File.separator.length());
            }

            if (fileName.startsWith(File.separator))
            {
                fileName = fileName.substring(File.separator.length());
            }

            return dirPath + File.separator + fileName;
        }

        return dirPath;
    }

    public static void makeAccessible(File file)
    {
        if (file == null || !file.exists())
        {
            return;
        }

        // The comparison ignores case, so "APK" matches as well.
        String ext = getFileExtension(file.getName());
        if ((!TextUtils.isEmpty(ext) && ext.equalsIgnoreCase("apk")) || file.isDirectory())
        {
            // apk files and directories become readable and executable by everyone
            file.setReadable(/*readable*/true, /*ownerOnly*/false);
            file.setExecutable(/*executable*/true, /*ownerOnly*/false);
        }
    }

    /**
     * Swallows close errors so that copyFile's finally block still closes the second channel after
     * closing the first one fails.
     */
    private static void closeQuietly(FileChannel closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
    }

    /**
     * Creates the directory first if needed and returns false when it cannot be created. The size
     * check is strict, so a required size equal to the free space fails.
     */
    public static boolean canWriteWithSpace(String path, long requiredSize)
    {
        if (ensureDirExists(path))
        {
            File targetDir = new File(path);
            long freeSpace = targetDir.getFreeSpace();

            /*
                condition match two point:
                target file path is writable
                free space of device is larger than required size
             */
            return targetDir.canWrite() && requiredSize < freeSpace;
        }

        return false;
    }

    /**
     * Removes one trailing dot from the name and one leading dot from the extension, so "abc." and
     * ".mp4" give "abc.mp4". An empty extension returns the name untouched.
     */
    public static String joinExtension(String fileName, String ext)
    {
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(ext))
        {
            if (fileName.endsWith("."))
            {
                fileName = fileName.substring(0, fileName.length() - ".".length());
            }

            if (ext.startsWith("."))
            {
                ext = ext.substring(".".length());
            }

            return fileName + "." + ext;
        }

        return fileName;
    }

    /**
     * Only a separator after position 0 yields a parent. "/file" and "file" have none, so the
     * result is false without touching disk.
     */
    public static boolean ensureParentDir(String filePath)
    {
        if (TextUtils.isEmpty(filePath))
        {
            return false;
        }

        String parentDir = null;
        int index = filePath.lastIndexOf(File.separator);
        if (index > 0)
        {
            parentDir = filePath.substring(0, index);
        }

        return ensureDirExists(parentDir);
    }

    public static boolean ensureDirExists(String dirPath)
    {
        if (TextUtils.isEmpty(dirPath))
        {
            return false;
        }

        File targetDir = new File(dirPath);

        // A path that exists as a plain file is not a directory, and mkdirs then fails, so the
        // result is false.
        if (targetDir.exists() && targetDir.isDirectory())
        {
            return true;
        }

        boolean mkdirs = targetDir.mkdirs();

        // newly created directories are opened up to other apps
        if (mkdirs){
            makeAccessible(targetDir);
        }

        return mkdirs;
    }

    public static boolean copyFile(String srcPath, String dstPath)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(dstPath))
        {

            // The result of this call is ignored. If the parent could not be created, opening the
            // output stream below throws and the copy reports false.
            ensureParentDir(dstPath);

            FileChannel inFileChannel = null;
            FileChannel outFileChannel = null;
            try
            {

                inFileChannel = new FileInputStream(srcPath).getChannel();
                outFileChannel = new FileOutputStream(dstPath).getChannel();

                long offset = 0L;

                // This is a single transferTo call. If it moves fewer bytes than the source size,
                // the copy counts as failed.
                long transferBytes = inFileChannel.transferTo(offset, inFileChannel.size(),
                        outFileChannel);

                if (transferBytes == inFileChannel.size())
                {
                    result = true;
                }
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                closeQuietly(inFileChannel);
                closeQuietly(outFileChannel);

                // On failure, a regular file at dstPath is removed so that no partial copy is left
                // behind.
                if (!result)
                {
                    if (isRegularFile(dstPath))
                    {
                        File dstFile = new File(dstPath);
                        dstFile.delete();
                    }
                }
            }

            // This runs after success and failure alike. makeAccessible changes only apk files
            // among plain files, so other targets are left as they are.
            if (isReadableFile(dstPath))
            {
                FileUtils.makeAccessible(new File(dstPath));
            }
        }

        return result;
    }

    /**
     * Returns dstPath unchanged when both paths are equal, and then nothing is copied. Returns
     * null for an empty argument or an unreadable source. Returns a timestamped path when dstPath
     * already holds a readable file, and srcPath when the copy fails. Callers can compare the
     * result with srcPath to tell whether a copy exists elsewhere.
     */
    public static String copyFileWithRename(String srcPath, String dstPath)
    {
        Log.d(logTag, "Copy file from: [" + srcPath + "] to: [" + dstPath + "]");
        String result = dstPath;
        if (!TextUtils.isEmpty(srcPath) && !TextUtils.isEmpty(dstPath))
        {
            boolean isSamePath = srcPath.equals(dstPath);
            if (!isSamePath)
            {
                if (isReadableFile(srcPath))
                {
                    if (isReadableFile(dstPath))
                    {
                        String timeStampPath = appendTimestampSuffix(dstPath);
                        Log.d(logTag, "Target file exist. Rename to: [" + timeStampPath + "]");
                        result = timeStampPath;
                        if (TextUtils.isEmpty(result))
                        {
                            result = srcPath;
                            return result;
                        }
                    }

                    boolean copyResult = copyFile(srcPath, result);
                    if (copyResult)
                    {
                        Log.d(logTag, "Copy file succeed.");
                    }
                    else
                    {
                        Log.d(logTag, "Copy failed");
                        result = srcPath;
                    }
                }
                else
                {
                    result = null;
                }
            }
        }
        else
        {
            result = null;
        }

        return result;
    }

    /**
     * Requires an existing regular file that the process can read, so a directory returns false.
     */
    public static boolean isReadableFile(String filePath)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(filePath))
        {
            File srcFile = new File(filePath);
            result = srcFile.exists() && srcFile.isFile() && srcFile.canRead();
        }

        return result;
    }

    /**
     * A move here is a copy followed by deleting the source rather than a rename, so space for
     * both files is needed until the delete.
     */
    public static String moveFile(final String srcPath, final String dstPath)
    {
        Log.d(logTag, "Move file from: [" + srcPath + "] to: [" + dstPath + "]");
        String result = dstPath;

        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath))
        {
            return null;
        }

        final boolean isSamePath = srcPath.equals(result);
        if (isSamePath)
        {
            return result;
        }

        result = copyFileWithRename(srcPath, result);
        // A failed copy returns srcPath and an unreadable source returns null. In both cases the
        // source is kept.
        if (!TextUtils.isEmpty(result) && !srcPath.equals(result))
        {
            File oriFile = new File(srcPath);
            if (oriFile.exists() && oriFile.isFile())
            {
                oriFile.delete();
            }
        }

        return result;
    }

    /**
     * Unlike isReadableFile, this does not check read permission.
     */
    public static boolean isRegularFile(String path)
    {
        boolean result = false;
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            result = file.exists() && file.isFile();
        }

        return result;
    }

    /**
     * Takes the text after the last separator, so "a/b/c.txt" gives "c.txt". Split drops trailing
     * empty items, so "a/b/" gives "b". Empty input gives "".
     */
    public static String getFileName(String url)
    {
        String res = "";
        if (!TextUtils.isEmpty(url))
        {
            String[] splits = url.split(File.separator);
            res = splits[splits.length - 1];
        }
        return res;
    }

    public static String getFileExtension(String fileName)
    {
        fileName = getFileName(fileName);
        String result = "";

        if (TextUtils.isEmpty(fileName))
        {
            return result;
        }

        int index = fileName.lastIndexOf(".");

        // The dot must not be the last character. "c.txt" gives "txt", "c." gives "", ".nomedia"
        // gives "nomedia" and "a.tar.gz" gives "gz".
        if (index >= 0 && index != fileName.length() - 1)
        {
            result = fileName.substring(index + 1);
        }

        return result;
    }
}
