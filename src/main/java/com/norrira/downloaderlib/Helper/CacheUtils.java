/*
 * Derives cache locations and cache file names for downloads. getCacheDir prefers a caller-given
 * root and otherwise falls back to getDefaultCacheDir, which creates a subfolder of the app's
 * files dir through FileUtils.ensureDirExists. buildCacheFileName hashes the full name with toMd5
 * and puts the last segment's extension back on through FileUtils.joinExtension, so different URLs
 * get different flat names that keep their type. splitToList turns a comma-separated string into a
 * mutable list.
 */
package com.norrira.downloaderlib.Helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class CacheUtils
{
    public static String getDefaultCacheDir(Context context)
    {
        String dirPath = context.getFilesDir().getPath();
        String cacheDir = FileUtils.joinPath(dirPath, "dm_downloader_cache");

        // fall back to the files dir when the cache dir cannot be created
        return !FileUtils.ensureDirExists(cacheDir) ? dirPath : cacheDir;
    }

    public static String getCacheDir(Context context, String rootDir)
    {
        // An empty root, or one that is missing and cannot be created, sends the caller to the
        // default dir. A path that exists as a plain file also fails ensureDirExists.
        if (TextUtils.isEmpty(rootDir) || !FileUtils.ensureDirExists(rootDir))
        {
            return getDefaultCacheDir(context);
        }

        return rootDir;
    }

    /**
     * Returns null for null or empty input. Otherwise it returns the lowercase hex MD5 of the
     * string's default-charset bytes, which is 32 characters when MD5 is available.
     */
    public static String toMd5(String str)
    {
        String res = null;
        if (!TextUtils.isEmpty(str))
        {
            MessageDigest digest = null;
            try
            {
                digest = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e)
            {
                e.printStackTrace();
            }

            if (digest != null)
            {
                res = "";
                byte[] digestBytes = digest.digest(str.getBytes());
                for (byte b : digestBytes)
                {
                    String hexString = Integer.toHexString(b & 0xff);
                    // Pads single-digit values so each byte gives two characters: byte 0x0a gives
                    // "a" and becomes "0a".
                    if (hexString.length() == 1)
                    {
                        hexString = "0" + hexString;
                    }
                    res += hexString;
                }
            }
            else
            {
                // Without MD5 the name is the Base64 of the string instead, so its length then
                // depends on the input.
                res = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
            }
        }

        return res;
    }

    public static String buildCacheFileName(String fileName)
    {
        String res = null;
        if (!TextUtils.isEmpty(fileName))
        {
            String md5FileName = toMd5(fileName);
            String[] splits = fileName.split(File.separator);
            String lastSegment = splits[splits.length - 1];
            if (TextUtils.isEmpty(lastSegment))
            {
                res = md5FileName;
            }
            else
            {
                String[] nameParts = lastSegment.split("\\.");
                String ext = null;
                if (nameParts.length > 1)
                {
                    ext = nameParts[nameParts.length - 1];
                }

                res = FileUtils.joinExtension(md5FileName, ext);
            }
        }

        return res;
    }

    /**
     * Splits on commas into a mutable list and returns null for empty input. Empty middle items
     * stay while trailing ones are dropped, so "a,,b," gives [a, , b].
     */
    public static ArrayList<String> splitToList(String str)
    {
        ArrayList<String> list = null;
        if (!TextUtils.isEmpty(str))
        {
            String[] splits = str.split(",");
            list = new ArrayList<>(Arrays.asList(splits));
        }

        return list;
    }
}
