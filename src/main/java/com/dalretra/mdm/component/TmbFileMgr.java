/*
 * Exposes file operations to page script. Each public method resolves a path with
 * FileUtils.generalFilePath, acts on the file system, and reports the outcome by running a
 * JavaScript call built by getFileScript through WebViewUtil.executeJS. openFile and createFile
 * register a File under the caller's callback id in the static fileMap. readFile and writeFile
 * look the File up by that same id, so one of the first two must run first, and closeFile drops
 * the entry. Status callbacks pass type 2 with 0 for success and 1 for failure, while readFile and
 * getFileRealPath pass type 0 with string data.
 */
package com.dalretra.mdm.component;

import android.content.Context;
import android.text.TextUtils;

import com.dalretra.mdm.util.Constants;
import com.dalretra.mdm.util.FileUtils;
import com.dalretra.mdm.util.LogUtil;
import com.dalretra.mdm.util.WebViewUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 文件操作管理类
 *
 */
public class TmbFileMgr {

    private static final String TAG = "tmbFileMgr";
    private Context context;
    /**
     * Keyed by callback id and shared by every instance because it is static; a second open or
     * create with the same id replaces the earlier File, and entries stay until closeFile removes
     * them.
     */
    private static Map<Integer, File> fileMap = new HashMap<Integer, File>();		//保存所有的文件对象

    public TmbFileMgr(Context context) {
        this.context = context;
    }

    /**
     * 打开指定文件
     *
     * @param inCbID       回掉数字编号
     * @param inPath       要操作的文件路径
     * @param inFileOpMode 文件操作模式
     *                     0:只读方式 1:读写方式
     */
    public void openFile(int inCbID, String inPath, int inFileOpMode) {
        String realPath = "";
        // A null or empty path returns before any callback, so the page receives no cbOpenFile at
        // all in that case.
        if (!TextUtils.isEmpty(inPath)) {
            realPath = FileUtils.generalFilePath(inPath);
        } else {
            return;
        }
        File file = new File(realPath);
        if (!file.exists()) {
            // A missing file reports status 1 and registers nothing, so a later read or write with
            // this id finds no File unless one was registered earlier under it.
            WebViewUtil.executeJS(getFileScript(inCbID, "cbOpenFile", 2, 1));
            LogUtil.d(TAG, "打开文件出错，文件不存在！");
        } else {
            WebViewUtil.executeJS(getFileScript(inCbID, "cbOpenFile", 2, 0));
            fileMap.put(inCbID, file);			//设置索引
        }
    }


    /**
     * 读取打开的文件
     *
     * @param inCbID   回掉数字编号
     * @param inLength 读取长度  -1表示全部
     */
    public void readFile(int inCbID, int inLength) {
        // Only -1 (read everything) or a non-negative length gets through; for example -2 logs and
        // returns without running any callback.
        if (inLength < 0 && inLength != -1) {
            LogUtil.d(TAG, "传入的文件长度参数小于-1");
            return;
        }
        File file = fileMap.get(inCbID);
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        int count = 0;
        // The 1024 default is replaced below when the length is -1; otherwise the buffer holds
        // exactly inLength bytes, so a length of 0 reads nothing.
        int len = 1024;
        if (inLength != -1) {
            len = inLength;
        }
        // If no File is registered for this id, the buffer stays unread and count stays 0, so
        // cbReadFile still runs with an empty string.
        byte[] filecontent = new byte[len];
        if (file != null) {
            try {
                fis = new FileInputStream(file);
                if (inLength == -1) {
                    //替换成读取全部
                    filecontent = new byte[fis.available()];
                }
                bis = new BufferedInputStream(fis);
                // One read call fills at most the buffer; a return of -1 at end of file is clamped
                // to 0 so the decode below gets a valid length. For example, inLength 10 on a
                // 4-byte file gives count 4.
                count = Math.max(bis.read(filecontent), 0);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only the first count bytes are decoded as UTF-8, so unused buffer space is never sent,
        // and the string overload escapes the text before it is quoted into the script.
        WebViewUtil.executeJS(getFileScript(inCbID, "cbReadFile", 0, EncodingUtils.getString(filecontent, 0, count, "UTF-8")));
    }


    /**
     * 关闭文件
     *
     * @param inCbID 回掉数字编号
     */
    public void closeFile(int inCbID) {
        try {
            // Once the entry is gone, readFile and writeFile for this id take their no-File paths
            // until the id is registered again.
            fileMap.remove(inCbID);
        } catch (Exception e) {
            LogUtil.e(TAG, "Key:" + inCbID + "对应的File不存在");
        }
    }

    /**
     * 写入打开的文件
     *
     * @param inCbID    回掉数字编号
     * @param inMode    写文件模式     0:覆写  1:追写文件
     * @param inContent 要写入文件的内容
     */
    public void writeFile(int inCbID, int inMode, String inContent) {
        // Needs a prior openFile or createFile with the same id; no outcome of this method runs a
        // callback, success and failure are only logged.
        File destFile = fileMap.get(inCbID);
        if (destFile == null) {
            LogUtil.d(TAG, "写文件出错，目标文件不存在！");
            return;
        }
        InputStream in = null;
        RandomAccessFile rfile = null;
        try {
            in = new FileInputStream(destFile);
            // The input stream is opened only so that its available count can be used as the
            // append position.
            rfile = new RandomAccessFile(destFile, "rw");

            if (inMode == 1) {
                // 追写
                rfile.seek(in.available());
                // getBytes uses the platform default charset, which on Android is UTF-8.
                rfile.write(inContent.getBytes());
            } else {
                // 重写
                rfile.setLength(0);
                rfile.write(inContent.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "写文件失败！");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (rfile != null) {
                    rfile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "写文件失败！");
            }
        }

    }

    /**
     * 创建单个文件
     *
     * @param inCbID 回掉数字编号
     * @param path   要创建文件的路径  包含文件名字
     */
    public void createFile(int inCbID, String path) {
        // Every failure path below runs cbCreateFile with status 1, except the trailing-separator
        // check, which only logs.
        if (TextUtils.isEmpty(path)) {
            LogUtil.d(TAG, "文件路径为空！");
            WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateFile", 2, 1));
            return;
        } else {
            path = FileUtils.generalFilePath(path);
        }
        File destFile = new File(path);
        // An existing file counts as failure and is not registered, so reopening an existing file
        // goes through openFile instead.
        if (destFile.exists()) {
            WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateFile", 2, 1));
            LogUtil.d(TAG, "创建单个文件" + path + "失败，目标文件已存在！");
            return;
        }

        if (path.endsWith(File.separator)) {
            LogUtil.d(TAG, "创建单个文件" + path + "失败，目标不能是目录！");
            return;
        }
        //判断目标文件所在的目录是否存在
        if (!destFile.getParentFile().exists()) {
            LogUtil.d(TAG, "目标文件所在路径不存在，准备创建。。。");
            if (!destFile.getParentFile().mkdirs()) {
                WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateFile", 2, 1));
                LogUtil.d(TAG, "创建目录文件所在的目录失败！");
                return;
            }
        }
        try {
            // createNewFile returns false if the file appeared after the exists check; only a true
            // result registers the File under inCbID, ready for writeFile.
            if (destFile.createNewFile()) {
                fileMap.put(inCbID, destFile);

                WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateFile", 2, 0));
                LogUtil.d(TAG, "创建单个文件" + path + "成功！");
            } else {
                WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateFile", 2, 1));
                LogUtil.d(TAG, "创建单个文件" + path + "失败！");
            }
        } catch (IOException e) {
            e.printStackTrace();
            WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateFile", 2, 1));
            LogUtil.d(TAG, "创建单个文件" + path + "失败！");
        }

    }

    /**
     * Builds a call such as prefix + FileMgr.cbOpenFile(5,2,0) for numeric data; the result is
     * passed straight to executeJS.
     */
    private String getFileScript(int inCbID, String funcName, int type, int data) {
        return Constants.JS_OBJECT_PREFIX
                + "FileMgr."
                + funcName
                + "("
                + inCbID
                + ","
                + type
                + ","
                + data
                + ")";
    }

    private String getFileScript(int inCbID, String funcName, int type, String data) {
        //转义数据中的特殊字符,避免破坏JS语句
        String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        return Constants.JS_OBJECT_PREFIX
                + "FileMgr." + funcName
                + "("
                + inCbID
                + "," + type + ",'" + safeData
                + "')";
    }

    /**
     * 创建目录
     *
     * @param inCbID      回掉数字编号
     * @param destDirName 目标目录名  包含路径
     */
    public void createDir(int inCbID, String destDirName) {
        if (TextUtils.isEmpty(destDirName)) {
            LogUtil.d(TAG, "文件夹路径为空！");
            return;
        } else {
            destDirName = FileUtils.generalFilePath(destDirName);
        }
        File dir = new File(destDirName);
        // An existing file or directory at this path reports status 1.
        if (dir.exists()) {
            WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateDir", 2, 1));
            LogUtil.d(TAG, "创建目录" + destDirName + "失败，目标目录已存在！");
            return;
        }
        // dir was built before this line, so the added separator affects only the logged name.
        // mkdirs creates every missing level, and false means the directory could not be fully
        // created.
        if (!destDirName.endsWith(File.separator)) {
            destDirName = destDirName + File.separator;
        }
        //创建目录
        if (dir.mkdirs()) {
            WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateDir", 2, 0));
            LogUtil.d(TAG, "创建目录" + destDirName + "成功！");
        } else {
            WebViewUtil.executeJS(getFileScript(inCbID, "cbCreateDir", 2, 1));
            LogUtil.d(TAG, "创建目录" + destDirName + "失败！");
        }
    }

    /**
     * 获取文件的绝对路径
     *
     * @param src 要获取路径的文件或文件
     */
    public void getFileRealPath(String src) {
        String realPath = FileUtils.generalFilePath(src);
        File destFile = new File(realPath);
        if (!destFile.exists()) {
            LogUtil.d(TAG, "文件不存在，获取文件绝对路径出错！");
            return;
        }
        // Sends the resolved path as quoted string data under id 0; a missing file returned
        // earlier without any callback.
        WebViewUtil.executeJS(getFileScript(0, "cbGetFileRealPath", 0, realPath));
    }

    /**
     * 根据路径删除文件
     *
     * @param filePath 要删除的文件的路径
     */
    public void deleteFileByPath(String filePath) {
        String realPath = FileUtils.generalFilePath(filePath);
        // The emptiness check is applied to the resolved path, so its outcome depends on what
        // generalFilePath returns for the input.
        if (TextUtils.isEmpty(realPath)) {
            LogUtil.d(TAG, "删除文件出错，文件路径为空!");
            WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 1));
            return;
        } else {
            try {
                File file = new File(realPath);
                if (!file.exists()) {
                    LogUtil.d(TAG, "删除文件失败，文件不存在！");
                    WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 1));
                    return;
                }
                // delete returns false rather than throwing when it fails, for example on a
                // non-empty directory, and that also reports status 1.
                if (!file.delete()) {
                    WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 1));
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 1));
                return;
            }
            // Reached only when the file existed and was deleted.
            WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 0));
        }
    }

    /**
     * 根据文件路径判断文件是否存在
     *
     * @param cbId     回调id
     * @param filePath 文件路径
     */
    public void isFileExistByPath(int cbId, String filePath) {
        // Here 1 means the file exists and 0 means it is absent, the opposite sense from the
        // status callbacks, where 0 means success.
        filePath = FileUtils.generalFilePath(filePath);
        File file = new File(filePath);
        boolean isExist = file.exists();
        WebViewUtil.executeJS(getFileScript(cbId, "cbIsFileExistByPath", 2, isExist ? 1 : 0));
    }

}
