/*
 * Builds the app's storage paths and does small file chores: removing a directory tree, and
 * reading a whole file as bytes or as text. Internal paths come from the application context held
 * by ContextHolder, so that context must be set up first. External paths are null unless external
 * storage reports MEDIA_MOUNTED. Every directory string ends with a separator, so callers append
 * file names directly. The reads return null rather than throw for missing files, directories or
 * I/O errors, and they always close their stream through Utility.closeSilently.
 */
package com.galtafen.base.base.utils;

import android.os.Environment;

import com.galtafen.base.base.ContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

public class FileUtil {

    /**
     * @return 返回内部存储器上的根目录
     */
    public static String getInternalRootDir()
    {
        return ContextHolder.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "mucfc" + File.separator;
    }

    public static boolean hasExtentsion(String filename)
    {
        // Returns true only for a dot that is not the last character. For "a.txt", dotPos is 1,
        // which is less than 4, so it is true. "a." and "abc" give false, and ".bashrc" counts as
        // having an extension.
        int dotPos = filename.lastIndexOf('.');
        if (dotPos > -1 && (dotPos < (filename.length() -1)))
            return true;
         else
            return false;
    }

    /**
     * 获取存放数据库文件,配置文件,FIEXDED资源的目录
     * @return 内部存储器上的目录
     */
    public static String getInternalStableDir() {
        return ContextHolder.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "mucfc" + File.separator + "stable" + File.separator;
    }

    /**
     * 获取存放数据库文件,配置文件,FIEXDED资源的目录
     * @return 外部存储器上的目录, null if cannot get such directory
     */
    public static String getExternStableDir() {
        // Any state other than MEDIA_MOUNTED, including a read-only mount, yields null.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "mucfc" +  File.separator + "stable" + File.separator;
    }

    public static String getExternalRootDir()
    {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "mucfc" +  File.separator;
    }

    /***
     * @return 返回EXTERNAL上APP的根目录, null if cannot get such directory
     */
    public static String getExternalAppRootDir() {

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // The package name becomes a sub-directory, which keeps each app's files apart under the
        // shared folder.
        return Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "mucfc" +  File.separator + ContextHolder.getApplicationContext().getPackageName() + File .separator;
    }

    /**
     * 删除文件夹及其下的所有文件
     * @param folderFullPath 文件夹路径
     * @return 是否删除成功
     */
    public static boolean deleteFolder(String folderFullPath)
    {
        File folder = new File(folderFullPath);
        // A missing path or a plain file reports false without deleting anything.
        if (!folder.exists() || ! folder.isDirectory())
            return false;
        // Children are removed depth-first because File.delete only removes an empty directory.
        // The first failure returns false at once, and whatever was already deleted stays gone.
        String childFiles[] = folder.list();
        if (childFiles != null)
        {
            for (String fileName : childFiles)
            {
                File tmp = new File(folder,fileName);
                if ( tmp.isFile() && !tmp.delete())
                {
                    return false;
                }
                if (tmp.isDirectory() && ! deleteFolder(tmp.getPath()))
                {
                    return false;
                }
            }
        }
        return folder.delete();
    }
    public static byte [] readToByteArray(String fileName) {
        if (fileName == null)
            throw new IllegalArgumentException("fileName cannot be null!");
        File file = new File(fileName);
        if (!file.exists() || file.isDirectory())
            return null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            // The buffer is sized to the file length. For an empty file the buffer has zero
            // length, read returns 0 rather than -1, and an empty array is returned.
            byte [] data = new byte[(int)file.length()];
            if (inputStream.read(data) != -1)
                return data;
            return null;
        }
        catch (IOException e)
        {
            return null;
        }
        finally {
            Utility.closeSilently(inputStream);
        }
    }

    public static String readFileToString(String fileName)
    {
        if (fileName == null)
            throw new IllegalArgumentException("fileName cannot be null!");
        File file = new File(fileName);
        if (!file.exists() || file.isDirectory())
            return null;
        FileReader inputReader = null;
        try {
            // FileReader decodes the bytes with the platform default charset.
            inputReader  = new FileReader(file);
            // 文件字节数是字符数的上限，只取实际读到的字符
            char [] data = new char[(int) file.length()];
            int count = 0;
            int read;
            // A single read may return fewer chars than asked, so the loop continues until the
            // buffer is full or the stream ends. An empty file skips the loop and returns an empty
            // string.
            while (count < data.length && (read = inputReader.read(data, count, data.length - count)) != -1)
                count += read;
            return new String(data, 0, count);
        }
        catch (IOException e)
        {
            return null;
        }
        finally {
            Utility.closeSilently(inputReader);
        }
    }
}
