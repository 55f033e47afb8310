/*
 * Caches strings as files in a "jcache" folder under the app's files directory, one file per key.
 * Utils.MD5Encode turns each key into the file name, so the same key always reaches the same file.
 * Writes replace the whole file, and reads return its full contents or null when the file is
 * absent. The single eager instance creates the folder when it is constructed, and the overloads
 * that take a path let callers use another folder.
 */
package com.quabeno.xschool.manager;

import com.quabeno.xschool.application.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.tsz.afinal.utils.Utils;

public class JsonCacheManager {
    private static JsonCacheManager INSTANCE = new JsonCacheManager();

    public static JsonCacheManager getInstance() {
        return INSTANCE;
    }

    private static final String FOLDER_NAME = "jcache";
    private final String FOLDER_PATH;

    private JsonCacheManager() {

        // Built from the application's files directory, so MyApplication must be ready when this
        // class first loads.
        FOLDER_PATH = MyApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + FOLDER_NAME;
        File floder = new File(FOLDER_PATH);
        if (!floder.exists()) {
            floder.mkdirs();
        }
    }

    /**
     * 读取一个字符串
     */
    public String read(String key) {
        return read(FOLDER_PATH, key);
    }

    /**
     * 读取一个字符串，文件不存在时返回 null
     */
    public String read(String path, String key) {
        // write derives the name with the same call, which is what lets a read find the file for a
        // key.
        File file = new File(path + File.separator + Utils.MD5Encode(key));
        if (file.exists()) {
            StringBuilder sb = new StringBuilder();
            FileReader frd = null;
            try {
                frd = new FileReader(file);

                char[] buf = new char[1024];
                int len;
                // Reads 1024 chars at a time until end of stream; if an IOException stops the
                // loop, the text read so far is still returned, possibly an empty string.
                while ((len = frd.read(buf)) != -1) {
                    sb.append(new String(buf, 0, len));
                }

                frd.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return sb.toString();
        }
        return null;
    }

    /**
     * 写入一个字符串
     */
    public void write(String key, String jsonData) {
        write(FOLDER_PATH, key, jsonData);
    }

    /**
     * 写入一个字符串
     */
    public void write(String path, String key, String jsonData) {

        FileWriter fwt = null;
        try {
            // FileWriter without append truncates the file, so it holds only the latest jsonData.
            fwt = new FileWriter(path + File.separator + Utils.MD5Encode(key));
            fwt.write(jsonData);
            fwt.flush();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // Closed also when the write or flush fails.
            if (fwt != null) {
                try {
                    fwt.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
