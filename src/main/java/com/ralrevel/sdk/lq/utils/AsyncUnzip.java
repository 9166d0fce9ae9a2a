/*
 * Replaces the contents of dir with the entries of zip on an AsyncTask background thread. It
 * deletes dir recursively, recreates it, writes each entry under it, and reports true only if dir
 * is non-empty afterwards; any exception is logged and reported as false.
 */
package com.ralrevel.sdk.lq.utils;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压 UI 包到目录（先清空旧内容），成功返回 true
 */
public class AsyncUnzip extends AsyncTask<Void, Void, Boolean> {

    private final File zip;
    private final File dir;

    public AsyncUnzip(File zip, File dir) {
        this.zip = zip;
        this.dir = dir;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Clearing dir first means no files from an earlier package survive next to the new
            // ones.
            delete(dir);
            dir.mkdirs();
            ZipFile zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buf = new byte[4096];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // File entries may come before their directory entries, so the parent folders are
                // created here.
                out.getParentFile().mkdirs();
                InputStream is = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                int len;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.close();
                is.close();
            }
            zipFile.close();
            File[] unpacked = dir.listFiles();
            // A zip with no entries leaves dir empty, which gives false.
            return unpacked != null && unpacked.length > 0;
        } catch (Exception e) {
            Logs.e("解压失败 " + e);
            return false;
        }
    }

    /**
     * Removes children before the folder itself, because File.delete fails on a non-empty
     * directory; listFiles returns null for plain files and missing paths, which ends the
     * recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
