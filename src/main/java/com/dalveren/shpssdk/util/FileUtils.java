/*
 * Writes a string to a file and reads a file back as one string, creating the folder and file
 * first when writing. Every error is caught and printed rather than thrown.
 */
package com.dalveren.shpssdk.util;

import com.dalveren.shpssdk.upload.multipart.IoUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (null != closeable) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites any existing content, using the platform default charset. Errors while creating
     * the folder or file are ignored. file stays null only if building it threw: a null folder
     * makes folder.exists() throw before file is assigned, and the method then returns without
     * writing.
     */
    public static void writeFile(File folder, String name, String content) {
        FileOutputStream fos = null;
        File file = null;

        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }

            file = new File(folder, name);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Throwable ignored) {
        }

        if (null == file) {
            return;
        }

        try {
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readFile(File folder, String name) {
        StringBuilder fileContent = new StringBuilder();
        File file = null;
        InputStreamReader isr = null;
        FileInputStream fis = null;
        BufferedReader bf = null;
        try {
            file = new File(folder, name);
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            bf = new BufferedReader(isr);
            String content;
            // Lines are joined with no separator, so a file holding "a\nb" reads back as "ab". On
            // error, whatever was read so far is returned, possibly an empty string.
            while ((content = bf.readLine()) != null) {
                fileContent.append(content);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(isr, fis, bf);
        }
        return fileContent.toString();
    }
}
