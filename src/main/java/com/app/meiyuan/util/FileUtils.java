/*
 * Static helpers for storage paths and file I/O on Android. The directory getters use external
 * storage when it is mounted and the data directory otherwise, append a folder name from
 * Constants, and create the folder if it is missing before returning the path. The append, read,
 * rename and delete helpers report failure by returning false, an empty string or nothing.
 * writeTextFile instead wraps its errors in RuntimeException.
 */
package com.app.meiyuan.util;

import android.content.Context;
import android.os.Environment;

import com.app.meiyuan.bean.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件操作工具，读取content，保存文件，删除文件。
 * 
 */
public class FileUtils {

    /**
     * Charset name that writeTextFile uses to encode content.
     */
    public static final String UTF8 = "utf-8";
    
    /**
     * Only builds a File object and creates nothing on disk. The name is multi_image_ plus a
     * yyyyMMdd_HHmmss timestamp, e.g. a call at 14:05:09 gives multi_image_yyyyMMdd_140509.jpg.
     * Two calls within the same second return the same path. Without mounted external storage the
     * app cache directory is used.
     */
    public static File createImageFile(Context context) {
        
        // The state must equal MEDIA_MOUNTED exactly, so storage mounted read-only counts as
        // unavailable.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            String imageFileName = "multi_image_" + timeStamp;
            File theFile = new File(dir, imageFileName + ".jpg");
            return theFile;
        } else {
            File dir = context.getCacheDir();
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            String imageFileName = "multi_image_" + timeStamp;
            File theFile = new File(dir, imageFileName + ".jpg");
            return theFile;
        }        
    }

    /**
     * 当前音频所在文件夹目录
     * 
     * @return
     */
    public static String getAudioDir() {
        String audio_file_base = null;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // sd card中的根目录。
            audio_file_base = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.AUDIO_FOLDER;
        } else {
            // 系统data中的根目录
            audio_file_base = Environment.getDataDirectory().getAbsolutePath() + Constants.AUDIO_FOLDER;
        }

        // mkdirs also creates missing parents; the returned path does not depend on whether it
        // succeeded.
        File theFile = new File(audio_file_base);
        if (!theFile.exists()) {
            theFile.mkdirs();
        }

        return audio_file_base;
    }
    
    /**
     * Same storage choice and folder creation as getAudioDir, for the BASE_CORRECT_CACHE folder.
     */
    public static String getCorrectCacheDir() {
        String correct_cache_dir = null;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            correct_cache_dir = Environment.getExternalStorageDirectory().getAbsolutePath() + Constants.BASE_CORRECT_CACHE;
        } else {
            correct_cache_dir = Environment.getDataDirectory().getAbsolutePath() + Constants.BASE_CORRECT_CACHE;
        }

        File theFile = new File(correct_cache_dir);
        if (!theFile.exists()) {
            theFile.mkdirs();
        }

        return correct_cache_dir;
    }
    
    /**
     * Makes sure the parent directories exist, then creates an empty file if none is there. An
     * IOException is swallowed and the File is returned either way.
     */
    public static File createFileWithParents(String file_name) {
        File file = new File(file_name);
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
        }

        return file;
    }

    /**
     * append true writes at the end of the file, false truncates it first. Returns true only if
     * opening, writing and closing all succeed.
     */
    public static boolean appendText(File f, boolean append, String context) {
        boolean result = false;
        try {
            FileOutputStream fos = new FileOutputStream(f, append);
            try {
                // getBytes() with no argument uses the platform default charset, unlike
                // writeTextFile, which uses UTF-8.
                byte[] bytes = context.getBytes();
                int b = bytes.length; // 是字节的长度，不是字符串的长度
                fos.write(bytes, 0, b);
            } finally {
                fos.close();
            }

            result = true;

        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * Returns an empty string for a directory, a missing file or a read error. Otherwise each line
     * gets a "\n", so a file without a final newline gains one and "\r\n" endings become "\n". The
     * reader uses the default charset.
     */
    public static String readTextFile(String text_file) {
        String str_content = "";

        File file = new File(text_file);
        boolean isDirectory = file.isDirectory();

        try {
            if (!isDirectory) {
                InputStream instream = new FileInputStream(file);
                if (instream != null) {
                    try {
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";

                        // 分行读取
                        while ((line = buffreader.readLine()) != null) {
                            str_content += line + "\n";
                        }
                    } finally {
                        instream.close();
                    }
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }

        return str_content;
    }

    /**
     * Always overwrites the whole file, and turns each failure into a RuntimeException naming the
     * path.
     */
    public static void writeTextFile(File file, String content) {
    	byte[] buffer = null;
    	try {
    		buffer = content.getBytes(UTF8);
    	} catch (UnsupportedEncodingException e) {
    		throw new RuntimeException("unsupported encoding: " + UTF8, e);
    	}

    	FileOutputStream fos = null;
    	try {
    		try {
    			fos = new FileOutputStream(file);
    		} catch (FileNotFoundException e) {
    			throw new RuntimeException("cant create file:" + file.getAbsolutePath());
    		}
    		try {
    			fos.write(buffer);
    		} catch (FileNotFoundException e) {
    			throw new RuntimeException("cant create file:" + file.getAbsolutePath());
    		} catch (IOException e) {
    			throw new RuntimeException("write file failed:" + file.getAbsolutePath());
    		}
    	} finally {
    		// Errors on close are ignored, so they cannot replace an exception thrown above.
    		try {
    			fos.close();
    		} catch (Exception e) {
    		}
    	}
    }
    
    /**
     * 重命名文件。
     * 
     * @param path 文件所在目录
     * @param oldname 旧文件名
     * @param newname 新文件名
     */
    public static void renameFile(String path, String oldname, String newname) {

        // Nothing is renamed when the names match, the source is missing or the target exists;
        // only a console message may appear. Path and names are joined with "/".
        if (!oldname.equals(newname)) {// 新的文件名和以前文件名不同时,才有必要进行重命名

            File oldfile = new File(path + "/" + oldname);

            File newfile = new File(path + "/" + newname);

            if (!oldfile.exists()) {

                return;// 重命名文件不存在

            }

            if (newfile.exists())// 若在该目录下已经有一个文件和新文件名相同，则不允许重命名

                System.out.println(newname + "已经存在！");

            else {

                // The boolean from renameTo is discarded, so callers cannot tell whether the
                // rename took place.
                oldfile.renameTo(newfile);

            }

        } else {

            System.out.println("新文件名和旧文件名相同...");

        }

    }

    /**
     * 删除文件。
     * 
     * @param file
     * @return 是否成功删除
     */
    public static boolean deleteFile(String file) {
        boolean result = false;
        File f = new File(file);
        // Only regular files qualify, so a directory or a missing path returns false. result
        // becomes true once delete is called, without using its return value.
        if (f.isFile() && f.exists()) {
            f.delete();
            result = true;
        }

        return result;
    }

}
