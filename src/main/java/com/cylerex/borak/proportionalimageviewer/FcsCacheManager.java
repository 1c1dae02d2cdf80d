/*
 * Keeps a single shared on-disk image cache: init picks the external cache directory when storage
 * is mounted and falls back to the internal one, and adds a temporary subdirectory beneath it.
 * Both directories are created there, and init must run before any other method or the directory
 * fields stay null. Each URL maps to a file named by its hashCode in either directory. Size checks
 * and oldest-first trimming look only at the top-level entries of the main directory.
 */
package com.cylerex.borak.proportionalimageviewer;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

// image cache manager for image loading

public class FcsCacheManager {
    /**
     * Created lazily on the first getInstance call and shared after that.
     */
    private static FcsCacheManager fcsCacheManager;

    private File cacheDir;
    private File cacheDirTemp;

    final String FC_SOCIAL_CACHE_DIR = "borakCachedImages";
    /**
     * A relative path, so it is resolved beneath whichever cache directory init picks.
     */
    final String TEMP_CACHED_IMAGE = FC_SOCIAL_CACHE_DIR+ File.separator+"TempCachedImages";


    /**
     * The limit is 40,000,000 bytes.
     */
    private final long FILE_SIZE_LIMIT = 40000000; //40 mb


    public static FcsCacheManager getInstance() {
        if(fcsCacheManager == null)
            fcsCacheManager = new FcsCacheManager();

        return fcsCacheManager;
    }

    private FcsCacheManager() {

    }
    public void init(Context context) {

        //use internal memory if external is not available
        cacheDir = context.getCacheDir();
        // The temporary cache is a subdirectory of the main one, so temporary paths resolve to
        // separate files.
        cacheDirTemp = new File(context.getCacheDir(), TEMP_CACHED_IMAGE);


        // if external memory is available
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.d("Jorin","init sd card dir");
            cacheDir = context.getExternalCacheDir();
            // getExternalCacheDir can return null even when storage is mounted, so both
            // directories fall back to internal storage separately.
            cacheDirTemp = cacheDir == null ? null : new File(cacheDir, TEMP_CACHED_IMAGE);

            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }

            if (cacheDirTemp == null) {
                cacheDirTemp = new File(context.getCacheDir(), TEMP_CACHED_IMAGE);
            }
        }



        if (!cacheDir.exists()) {

            cacheDir.mkdirs();

        }

        if (!cacheDirTemp.exists()) {
            cacheDirTemp.mkdirs();

        }
    }

    public File getFilePathToCache(String url) {
        // A name can be negative, for example "-1234". URLs that share a hashCode resolve to the
        // same file.
        String fileName = String.valueOf(url.hashCode());
        return new File(cacheDir, fileName);

    }

    public File getFilePath(String url) {
        String fileName = String.valueOf(url.hashCode());
        File file =new File(cacheDir, fileName);
        return file;

    }

    public File getTemporaryFilePathToCache(String url) {
        String fileName = String.valueOf(url.hashCode());
        return new File(cacheDirTemp, fileName);
    }

    /**
     * Checks the main directory first and then the temporary one, so a file in either counts as
     * cached.
     */
    public Boolean isFileCacheExist(String url) {
        String fileName = String.valueOf(url.hashCode());
        Log.d("UrL",fileName);
        Log.d("UrL",url);

        if (new File(cacheDir, fileName).exists())
            return true;
        else if (new File(cacheDirTemp, fileName).exists())
            return true;
        else
            return false;
    }

    // clears the cache directory, then the temporary cache
    public void clearAll() {
        // listFiles returns null if the directory is missing or cannot be read. Only top-level
        // entries are deleted, and then the temporary directory is cleared as well.
        File[] files = cacheDir.listFiles();
        if (files == null) {return;}
        for(File f:files)
        {
            f.delete();
        }

        clearTemporaryCache();
    }

    // clears the temporary cache directory
    public void clearTemporaryCache()
    {
        File[] files = cacheDirTemp.listFiles();
        if (files == null) {return;}
        for(File f:files)
        {
            f.delete();
        }
    }

    // true if the files in the cache directory add up to FILE_SIZE_LIMIT or more
    public boolean isFileSIzeExistsTheLimit() {
        // Sums top-level lengths only, so for example 41,000,000 bytes of files returns true.
        File[] files = cacheDir.listFiles();
        if (files == null) {return false;}

        long size=0;
        for(File f:files)
        {
            size+=f.length();
        }

        return size>=FILE_SIZE_LIMIT;
    }

    /**
     * Returns only the amount above the limit: a total of 45,000,000 gives 5,000,000, and any
     * total at or below the limit gives 0.
     */
    private long sizeToClear() {
        File[] files = cacheDir.listFiles();
        if (files == null) {return 0;}

        long size=0;
        for(File f:files)
        {
            size+=f.length();
        }

        if(size> FILE_SIZE_LIMIT)
            return size- FILE_SIZE_LIMIT;
        else
            return 0;
    }

    private void sortFilesAccordingLastModified(File[] files) {
        if (files == null) {return;}
        Arrays.sort(files, new Comparator<File>(){
            public int compare(File f1, File f2)
            {
                // Ascending order, so the oldest file comes first.
                return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
            } });
    }



    /**
     * Deletes oldest-first until the running total exceeds the excess: with an excess of 5,000,000
     * and files of 3,000,000 each, the first file (running total 3,000,000) and the second
     * (6,000,000) are deleted, and the loop stops there. With an excess of 0, the first non-empty
     * file is deleted and ends the loop.
     */
    public void clearOnlyOldImages() {
        File[] files = cacheDir.listFiles();
        if (files == null) {return;}
        sortFilesAccordingLastModified(files);
        long clearedList=0;
        long sizetoclear = sizeToClear();

        // delete oldest files first until the excess size has been removed
        for(File f:files)
        {   clearedList += f.length();
            if(clearedList>sizetoclear)
            {
                f.delete();
                break;

            }else
                f.delete();
        }
    }

}
