/*
 * Downloads a replacement APK from the URL stored in SdkManagerBase and hands it to the system
 * package installer. onCreate keeps the activity, a ProgressDialog and a main-thread MyHandler in
 * static fields. checkVersion then reads the size on a worker thread and posts message 0, which
 * starts DownloadFilesTask. The task checks external storage, rewrites DarkKnight/DarkKnight.apk
 * there from byte 0 while moving the progress bar, and on a positive byte count onPostExecute
 * opens the installer. Failures come back as message 4 (no SD card), 5 (under 100 MB free) or 6
 * (network or I/O error), which close the bar and show an alert.
 */
package base.com.zalleren.hyhero.sdkname;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import base.com.zalleren.hyhero.sdk.SdkManagerBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkAcrivity extends Activity {

    /**
     * 102,400 bytes: the size of each read, and the amount added to the content length to form
     * fileTotalSize.
     */
    private static int STEP_READ_BUFF_SIZE = 1024 * 100;
    private static String FOLDER_NAME = "DarkKnight";
    private int TryDownTotal = 5;
    private static long fileTotalSize;
    private static String path;
    private static MyHandler mHandler;
    private static ProgressDialog pbar;
    private static int retry;
    private static String tag = "DownloadApkAcrivity";
    private static String apkDownUrl;
    private static String fileName = "DarkKnight.apk";

    /**
     * Set in onCreate; checkVersion, showDialog and the task all reach the activity through this
     * static, so it holds the most recently created instance.
     */
    private static Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pbar = new ProgressDialog(this);

        context = this; // 建立静态上下文
        // Created on the main thread, so this Handler binds to the main Looper and handleMessage
        // can touch the dialogs even when messages come from worker threads.
        mHandler = new MyHandler();
        checkVersion();
    }

    public static void checkVersion() {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    apkDownUrl = SdkManagerBase.getApkUrl();
                    // 1. 连接网络
                    URL u = new URL(apkDownUrl);
                    // getContentLength makes the request and returns the Content-Length header, or
                    // -1 when it is absent. The buffer size is added to it, e.g. 1,024,000 +
                    // 102,400 = 1,126,400, or 102,399 for -1, and this sum is the divisor for the
                    // progress percentage.
                    HttpURLConnection urlcon = (HttpURLConnection) u
                            .openConnection();
                    // 2. 计算获取的文件大小
                    fileTotalSize = urlcon.getContentLength()
                            + STEP_READ_BUFF_SIZE;
                    Log.e("fileLength=", String.valueOf(fileTotalSize));
                    // Success posts 0 to start the download; any exception, such as an empty or
                    // malformed URL or a failed connection, posts 6.
                    Message msg = Message.obtain(mHandler);
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = Message.obtain(mHandler);
                    msg.what = 6;
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * With rightButton null, a single button labelled leftButton is shown and runs Lhandler if one
     * is given. With both labels, a two-button dialog runs Lhandler or Rhandler. With only
     * rightButton, nothing is shown. Neither dialog can be dismissed with back.
     */
    private static void showDialog(String title, String content,
                                   String rightButton, String leftButton, final DialogHandler Rhandler,
                                   final DialogHandler Lhandler) {

        if (rightButton == null) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(false)
                    .setPositiveButton(leftButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    if (Lhandler != null) {
                                        Lhandler.fun();
                                    }
                                }
                            }).show();
        } else {
            if (leftButton != null && rightButton != null) {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(content)
                        .setCancelable(false)
                        .setPositiveButton(leftButton,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        Lhandler.fun();
                                    }
                                })
                        .setNegativeButton(rightButton,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        dialog.dismiss();
                                        if (Rhandler != null) {
                                            Rhandler.fun();
                                        }
                                    }
                                }).show();
            }
        }
    }

    private interface DialogHandler {
        void fun();
    }

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Code 0 starts the download; 4, 5 and 6 close the progress bar and show one OK alert
            // whose text depends on the code. Other codes, such as 3 from the task, do nothing.
            if (msg.what == 0) {
                // 取得文件大小后开始下载apk
                predownloadapk();
            } else if (msg.what == 4 || msg.what == 5 || msg.what == 6) {
                pbar.dismiss();
                showDialog("提示", msg.what == 4 ? "没有检测到SD卡，无法下载更新" : msg.what == 5 ? "SD卡剩余空间不足100M，无法下载更新" : "网络连接失败，无法下载更新",
                        null, "确定", null, null);
            }
        }
    }

    private void startGame() {
    }

    private void predownloadapk() {

        retry = 0;
        downloadapk();
    }

    private void downloadapk() {

        // Max 100 matches the integer percentages the task publishes; the user cannot cancel the
        // bar, and handleMessage closes it for 4, 5 and 6.
        pbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pbar.setMessage("正在下载中，请稍后...");
        pbar.setCancelable(false);
        pbar.setMax(100);
        pbar.setProgress(0);
        pbar.show();

        // apkDownUrl was filled by checkVersion's thread before it posted message 0.
        new DownloadFilesTask().execute(apkDownUrl);
    }

    public static String getSDCardPath() {
        File sdcardDir = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        return sdcardDir.getPath();
    }

    /**
     * Free external storage in whole megabytes, or -1 when it is not mounted; e.g. 25,600
     * available blocks of 4,096 bytes give 104,857,600 bytes, which is 100 MB.
     */
    private static long getUsableStorage() {
        long nSDFreeSize = -1;

        // 如果存在SDCard就判断剩余容量大小是否够用
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File pathFile = Environment.getExternalStorageDirectory();

            StatFs statfs = new StatFs(pathFile.getPath());

            // 获取可供程序使用的Block的数量
            long nAvailaBlock = statfs.getAvailableBlocks();

            // 获取SDCard上每个block的SIZE
            long nBlocSize = statfs.getBlockSize();

            // 计算 SDCard 剩余大小MB
            nSDFreeSize = nAvailaBlock * nBlocSize / 1024 / 1024;

        }

        return nSDFreeSize;
    }

    class DownloadFilesTask extends AsyncTask<String, Integer, Long> {

        private long beginPosition;
        private URL url;

        /**
         * Runs on a background thread; every early exit returns 0L, which keeps onPostExecute from
         * installing.
         */
        protected Long doInBackground(String... params) {
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            RandomAccessFile output = null;
            try {
                // 判断SDCard存在不
                boolean bSDCard = Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);

                if (bSDCard == false) {
                    Message message = Message.obtain(mHandler);
                    message.what = 4;
                    mHandler.sendMessage(message);
                    return 0L;
                }

                // 先判断sdcard剩余容量够不够

                if (getUsableStorage() < 100) {
                    // 发送信息通知不足100M
                    Message message = Message.obtain(mHandler);
                    // The check is in megabytes, so 99 or less stops the download.
                    message.what = 5;
                    mHandler.sendMessage(message);
                    return 0L;
                }

                /**
                 * 首先要获得SDCard的路径
                 */
                String sddir = getSDCardPath();
                // path is static, and onPostExecute reads it again to find the finished file.
                path = sddir + "/" + FOLDER_NAME;

                File destDir = new File(path);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                File outFile = new File(path + "/" + fileName);

                // Any earlier file is removed, so each run downloads the whole APK again instead
                // of resuming.
                if (outFile.exists()) {
                    outFile.delete();
                }

                try {
                    outFile.createNewFile();
                } catch (Exception e) {
                }
                // 3 最后获取流。
                output = new RandomAccessFile(outFile, "rw");

                long lenth = outFile.length();
                if (fileTotalSize == lenth) {
                    publishProgress(100);
                    Message msg = Message.obtain(mHandler);
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                    return lenth;
                } else {
                    // A Range of bytes=0- asks for the whole body from offset 0, and the file is
                    // written from the same offset.
                    beginPosition = 0;

                    url = new URL(params[0]);
                    httpURLConnection = (HttpURLConnection) url.openConnection();

                    httpURLConnection.setAllowUserInteraction(true);
                    // 设置页面请求方式为get
                    httpURLConnection.setRequestMethod("GET");

                    // 设置读取超时的时间
                    httpURLConnection.setReadTimeout(4000);
                    // 设置下载起始位置
                    httpURLConnection.setRequestProperty("Range", "bytes="
                            + beginPosition + "-");

                    // getInputStream sends the GET; any later read that stalls beyond the 4000 ms
                    // read timeout throws and ends in message 6.
                    inputStream = httpURLConnection.getInputStream();

                    // 从文件开始下载。
                    output.seek(beginPosition);

                    byte[] buffer = new byte[STEP_READ_BUFF_SIZE];

                    int readsize = 0;

                    // Each chunk of up to 102,400 bytes is written at the running offset
                    // beginPosition, which also counts the bytes received.
                    while ((readsize = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, readsize);

                        beginPosition += readsize;

                        // E.g. after 512,000 bytes with fileTotalSize 1,126,400 this gives 45.45,
                        // published as 45.
                        float percent = beginPosition * 100.0F / fileTotalSize;

                        publishProgress((int) percent);
                    }
                }
            } catch (Exception e) {
                // A failure after the file is opened leaves a partial file, and returning 0L keeps
                // it from being installed.
                e.printStackTrace();
                // 下载中断, 文件不完整, 不安装
                Message message = Message.obtain(mHandler);
                message.what = 6;
                mHandler.sendMessage(message);
                return 0L;
            } finally {
                // The streams and connection are closed on every path, including the early returns
                // above.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Returns the number of bytes written; an empty body also yields 0, so nothing is
            // installed.
            return beginPosition;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            pbar.setProgress(values[0]);// 更新进度条

            if (values[0] == 100) {
                Message msg = Message.obtain(mHandler);
                msg.what = 3;
                mHandler.sendMessage(msg);
            }

        }

        @Override
        protected void onPostExecute(Long file_size) {
            // 下载完成才调用新的程序
            if (file_size > 0) {
                ReplaceLaunchApk(path + "/" + fileName);
            }

        }
    }

    /**
     * Only logs when the file is missing. Otherwise it opens the installer for a file Uri in a new
     * task and finishes this activity through the static context.
     */
    private void ReplaceLaunchApk(String apkpath) {
        File file = new File(apkpath);
        if (file.exists()) {
            Log.e(tag, file.getName());
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
            DownloadApkAcrivity.context.finish();
        } else {
            Log.e(tag, "File not exsit:" + apkpath);
        }
    }
}
