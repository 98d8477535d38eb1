/*
 * Exposes file operations to page scripts: each public method works on the file system and reports
 * back by running a FileMgr script callback in the current WebView, mostly with 0 for success and
 * 1 for failure. Files that are created or opened are kept in the static fileMap under the
 * caller's callbackId. readFile and writeFile therefore only act after createFile or openFile has
 * registered that same id, and closeFile drops the entry. The map is shared by every instance of
 * the class. Path arguments pass through FileUtils.generalFilePath before use.
 */
package com.dalretra.mdm.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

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
 * FileMgr类，处理FileMgr调用
 */
public class FileMgrCallback extends BaseCallback {

    private static final String TAG = FileMgrCallback.class.getSimpleName();
    /**
     * Maps Integer keys, autoboxed from the int callbackId, to File values. An entry stays until
     * closeFile removes it, and a second registration under the same id replaces the first.
     */
    @SuppressLint("UseSparseArrays")
    private static Map fileMap = new HashMap();

    public FileMgrCallback(Context context, WebView webView) {
        super(context, webView);
    }

    /**
     * 
     * @param callbackId
     *            回调id
     * @param methodName
     *            javascript 回调方法名
     * @param strNum
     *            javascript 回调函数参数个数
     * @param strResult
     *            回调结果
     */
    private String getFileScript(int callbackId, String methodName, int strNum, int strResult) {
        // Builds a call with a numeric result. For example, callbackId 5, "cbCreateDir", 2 and 0
        // give the prefix followed by FileMgr.cbCreateDir(5,2,0).
        return Constants.JS_OBJECT_PREFIX + "FileMgr." + methodName + "(" + callbackId + "," + strNum + "," + strResult + ")";
    }

    /**
     * 
     * @param callbackId
     *            回调id
     * @param methodName
     *            javascript 回调方法名
     * @param strNum
     *            javascript 回调函数参数个数
     * @param strResult
     *            回调结果
     */
    private String getFileScript(int callbackId, String methodName, int strNum, String strResult) {
        // 转义数据中的特殊字符,避免破坏JS语句
        strResult = strResult.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // The result is wrapped in single quotes. Backslashes are doubled first, so the
        // backslashes added later for quotes and line breaks are not doubled again; for example,
        // a'b becomes 'a\'b' in the script.
        return Constants.JS_OBJECT_PREFIX + "FileMgr." + methodName + "(" + callbackId + "," + strNum + ",'" + strResult + "')";
    }

    /**
     * 关闭已打开的文件
     * 
     * @param key
     *            已打开文件句柄
     */
    public void closeFile(int key) {
        try {
            // HashMap.remove on an absent key just returns null, so closing an unknown or already
            // closed id leaves the map unchanged.
            fileMap.remove(key);
        } catch (Exception e) {
            LogUtil.e(TAG, "Key:" + key + "对应的File不存在");
        }
    }

    /**
     * 根据完整路径创建目录
     * 
     * @param strDir
     */
    public void createDir(int callbackId, String strDir) {

        // An empty path only logs; no cbCreateDir callback is sent in this case.
        if (TextUtils.isEmpty(strDir)) {
            LogUtil.d(TAG, "文件夹路径为空！");
        } else {
            strDir = FileUtils.generalFilePath(strDir);
            File dir = new File(strDir);
            // Anything already at the path, directory or file, is reported as failure with 1.
            if (dir.exists()) {
                WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateDir", 2, 1), currentWebView);
                LogUtil.d(TAG, "创建目录" + strDir + "失败，目标目录已存在！");
                return;
            }

            if (!strDir.endsWith(File.separator)) {
                strDir = strDir + File.separator;
            }
            // 创建目录
            if (dir.mkdirs()) {
                // mkdirs also creates any missing parent directories; success sends 0.
                WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateDir", 2, 0), currentWebView);
                LogUtil.d(TAG, "创建目录" + strDir + "成功！");
            } else {
                WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateDir", 2, 1), currentWebView);
                LogUtil.d(TAG, "创建目录" + strDir + "失败！");
            }
        }
    }

    /**
     * 创建单个文件，完整路径
     * 
     * @param strFile
     */
    public void createFile(int callbackId, String strFile) {

        // An empty path is reported as failure (1) at once.
        if (TextUtils.isEmpty(strFile)) {
            LogUtil.d(TAG, "文件路径为空！");
            WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateFile", 2, 1), currentWebView);
        } else {

            strFile = FileUtils.generalFilePath(strFile);

            File file = new File(strFile);
            if (file.exists()) {
                // An existing file is never overwritten; this counts as failure.
                WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateFile", 2, 1), currentWebView);
                LogUtil.d(TAG, "创建单个文件" + strFile + "失败，目标文件已存在！");
            } else if (strFile.endsWith(File.separator)) {

                // A path ending in the separator is only logged, with no callback.
                LogUtil.d(TAG, "创建单个文件" + strFile + "失败，目标不能是目录！");
            } else {

                // 判断目标文件所在的目录是否存在
                if (!file.getParentFile().exists()) {

                    // Missing parent directories are created first; if that fails, 1 is sent and
                    // no file is created.
                    LogUtil.d(TAG, "目标文件所在路径不存在，准备创建。。。");
                    // 如果目标文件所在的目录不存在，则创建父目录
                    if (!file.getParentFile().mkdirs()) {

                        WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateFile", 2, 1), currentWebView);
                        LogUtil.d(TAG, "创建目录文件所在的目录失败！");
                        return;
                    }
                }

                // 创建目标文件
                try {
                    if (file.createNewFile()) {
                        // Only a newly created file is registered under callbackId, so that id can
                        // go straight to writeFile or readFile without openFile.
                        fileMap.put(callbackId, file);
                        WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateFile", 2, 0), currentWebView);
                        LogUtil.d(TAG, "创建单个文件" + strFile + "成功！");
                    } else {
                        WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateFile", 2, 1), currentWebView);
                        LogUtil.d(TAG, "创建单个文件" + strFile + "失败！");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException from createNewFile is reported as result 1.
                    WebViewUtil.executeJS(getFileScript(callbackId, "cbCreateFile", 2, 1), currentWebView);
                    LogUtil.d(TAG, "创建单个文件" + strFile + "失败！");
                }
            }
        }
    }

    /**
     * 根据文件路径删除文件
     * 
     * @param strFile
     */
    public void deleteFileByPath(String strFile) {

        strFile = FileUtils.generalFilePath(strFile);

        if (TextUtils.isEmpty(strFile)) {

            LogUtil.d(TAG, "删除文件出错，文件路径为空!");

            // This method takes no callbackId, so every cbDeleteFileByPath reply carries id 0.
            WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 1), currentWebView);
            return;
        } else {

            try {
                File file = new File(strFile);
                // 判断源文件是否存在
                if (!file.exists()) {
                    LogUtil.d(TAG, "删除文件失败，文件不存在！");
                    WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 1), currentWebView);
                    return;
                } else if (!file.delete()) {
                    // delete() returning false, for example on a non-empty directory, is also
                    // reported as 1.
                    WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 1), currentWebView);
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 1), currentWebView);
                return;
            }

            // Reached only after a successful delete; sends 0.
            WebViewUtil.executeJS(getFileScript(0, "cbDeleteFileByPath", 2, 0), currentWebView);
        }
    }

    /**
     * 获取相对路径文件的绝对路径，只有文件存在才能获取
     * 
     * @param strPath
     */
    public void getFileRealPath(String strPath) {

        strPath = FileUtils.generalFilePath(strPath);

        File file = new File(strPath);
        // 判断文件是否存在
        if (!file.exists()) {

            LogUtil.d(TAG, "文件不存在，获取文件绝对路径出错！");
        } else {
            // Sends the path as it stands after generalFilePath as a quoted, escaped string, with
            // id 0 and strNum 0. A missing file sends nothing.
            WebViewUtil.executeJS(getFileScript(0, "cbGetFileRealPath", 0, strPath), currentWebView);
        }
    }

    /**
     * 判断文件是否存在
     * 
     * @param strPath
     */
    public void isFileExistByPath(int callbackId, String strPath) {

        strPath = FileUtils.generalFilePath(strPath);

        File file = new File(strPath);

        int result = file.exists() == true ? 1 : 0;
        // Here the value means existence, not success: an existing path gives 1 and a missing one
        // 0, the opposite sense of the other callbacks' 0-for-success.
        WebViewUtil.executeJS(getFileScript(callbackId, "cbIsFileExistByPath", 2, result == 0 ? 0 : 1), currentWebView);
    }

    public void isFileExistByPath(String strPath) {
        // Runs the same check and replies with callback id 0.
        isFileExistByPath(0, strPath);
    }

    /**
     * 通过文件路径打开文件
     * 
     * @param callbackId
     *            回调id
     * @param filePath
     *            文件路径
     * @param openMode
     *            打开文件的模式
     */
    public void openFile(int callbackId, String filePath, int openMode) {
        // An empty path sends no callback.
        if (!TextUtils.isEmpty(filePath)) {
            filePath = FileUtils.generalFilePath(filePath);
            File file = new File(filePath);
            // The file must already exist; openFile never creates it.
            if (!file.exists()) {
                WebViewUtil.executeJS(getFileScript(callbackId, "cbOpenFile", 2, 1), currentWebView);
                LogUtil.d(TAG, "打开文件出错，文件不存在！");
            } else {
                WebViewUtil.executeJS(getFileScript(callbackId, "cbOpenFile", 2, 0), currentWebView);
                // Registering replaces any earlier File stored under the same callbackId.
                fileMap.put(callbackId, file);
            }
        }
    }

    /**
     * 读取文件内容
     * 
     * @param callbackId
     *            回调id
     * @param sizeRead
     *            读取文件大小，-1 表示读取整个文件
     */
    public void readFile(int callbackId, int sizeRead) {
        // Any negative size other than -1 is rejected with a log only, and no callback is sent.
        if (sizeRead < 0 && sizeRead != -1) {
            LogUtil.d(TAG, "传入的文件长度参数小于-1");
        } else {
            byte[] bytes;
            if (sizeRead == -1) {
                // For -1 this buffer is only a placeholder. It is replaced by one of
                // fis.available() bytes once the file is open.
                bytes = new byte[1024];
            } else {
                bytes = new byte[sizeRead];
            }
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            int count = 0;
            // If no File is registered under this id, nothing is read: count stays 0 and an empty
            // string is sent.
            File readFile = (File) fileMap.get(callbackId);
            if (readFile != null) {
                try {
                    fis = new FileInputStream(readFile);
                    if (sizeRead == -1) {
                        bytes = new byte[fis.available()];
                    }
                    bis = new BufferedInputStream(fis);
                    // A single read call fills at most the buffer. Math.max turns the -1 returned
                    // at end of file (e.g. sizeRead 10 on an empty file) into 0. With sizeRead 10
                    // on a 4-byte file, count is 4 and only those bytes are decoded.
                    count = Math.max(bis.read(bytes), 0);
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
            // Bytes 0 to count are decoded as UTF-8 and escaped by the string form of
            // getFileScript. After an IOException this still runs and sends whatever was read.
            WebViewUtil.executeJS(getFileScript(callbackId, "cbReadFile", 0, EncodingUtils.getString(bytes, 0, count, "UTF-8")), currentWebView);
        }
    }

    /**
     * 向文件写入内容
     * 
     * @param callbackId
     *            回调id
     * @param offSet
     *            写入模式，1 表示追加到文件末尾，其他值从文件开头写入
     * @param source
     *            写入内容
     */
    public void writeFile(int callbackId, int offSet, String source) {
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            File writeFile = (File) fileMap.get(callbackId);
            if (writeFile != null) {
                // This input stream is opened only so that available() can give the current file
                // size.
                inputStream = new FileInputStream(writeFile);
                randomAccessFile = new RandomAccessFile(writeFile, "rw");
                // offSet 1 appends: the write position moves to the current length, so "ab" on a
                // 100-byte file leaves 102 bytes. Any other value truncates the file to 0 and
                // writes from the start.
                if (offSet == 1) {
                    randomAccessFile.seek(inputStream.available());
                } else {
                    randomAccessFile.setLength(0);
                }
                // String.getBytes() encodes with the platform default charset. No callback is sent
                // on success or on failure.
                randomAccessFile.write(source.getBytes());
            } else {
                LogUtil.d(TAG, "写文件出错，目标文件不存在！");
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "写文件失败！");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "写文件失败！");
            }
        }
    }

}
