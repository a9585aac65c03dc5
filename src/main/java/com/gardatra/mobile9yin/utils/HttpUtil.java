package com.gardatra.mobile9yin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gardatra.mobile9yin.R;
import com.gardatra.mobile9yin.app.NYApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

/**
 *
 * @description HTTP工具类
 * 
 */
public class HttpUtil {

    public static final String TAG = "HttpUtil";

    /** 存放根目录文件夹名称 */
    public static final String BASE_DIR = "iSnail";
    
    /** 存放图片文件夹名称 */
    public static final String PIC_DIR = "pic";

    /**
     *
     * @description HTTP 请求数据函数接口
     * 
     */
    public static interface HttpCallbackListener {
        public void onSuccess(String response);

        public void onFailure(String errMsg, Throwable t);
    }

    /**
     *
     * @description HTTP 文件下载信息
     * 
     */
    public static interface HttpDownloadListener {

        /**
         * 
         * @description 下载进度的渲染
         * @param progress
         *            下载百分比
         * 
         */
        public void onProgress(int progress);

        /**
         *
         * @description 下载出错时调用 onFailure
         * @param errMsg
         *            错误信息
         * @param t
         *            异常信息
         * 
         */
        public void onFailure(String errMsg, Throwable t);

        /**
         *
         * @description 下载成功时调用 onCompleted
         * 
         */
        public void onCompleted();
    }

    /**
     * @description Http get
     * @param url
     *            地址
     * @param l
     *            回调
     * 
     */
    public static void get(final String url, final HttpCallbackListener l) {
        // The request runs on a new thread so the caller never blocks; the listener is called
        // later through NYApp.handler, never on this thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                doHttpAction(url, null, l);
            }

        }).start();
    }

    /**
     * @description Http post
     * @param url
     *            地址
     * @param l
     *            回调
     * 
     */
    public static void post(final String url, final String data, final HttpCallbackListener l) {
        // Like get, but a non-null data makes doHttpAction send a POST; passing null here would
        // send a GET instead.
        new Thread(new Runnable() {

            @Override
            public void run() {
                doHttpAction(url, data, l);
            }

        }).start();
    }

    /**
     * @description Http 下载文件
     * @param url
     *            地址
     * @param toDir
     *            文件保存那个目录
     * @param l
     *            回调
     * 
     */
    public static void download(final String url, final String toDir, final HttpDownloadListener l) {
        // Without mounted external storage no thread starts and the listener receives no callback
        // at all; only a toast is shown.
        if (isMountedSDCard()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        doDownloadAction(url, toDir, l);
                    } catch (final Exception e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        // Failures go through NYApp.handler like progress and completion, so every
                        // listener callback arrives the same way.
                        NYApp.handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (l != null) {
                                    l.onFailure(e.getMessage(), e);
                                }
                            }
                        });
                    }
                }

            }).start();
        } else {
            // 没有安装存储卡
            Toast.makeText(NYApp.getContext(), NYApp.getContext().getString(R.string.sd_card_not_exist), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 
     * @description 加载图片
     * @param url
     *            图片的地址
     * 
     */
    public static Bitmap loadImage(String url) {
        // Returns null if any step throws; exceptions are printed, not rethrown.
        Bitmap bitmap = null;
        try {
            if (isMountedSDCard()) {// 存储卡可用时，先检查本地图片，没有则从网络获取并存到本地
                // The cache file name comes only from the URL's last segment with count 0, so
                // ".../a/icon.png" and ".../b/icon.png" share iSnail/pic/icon.png.
                String path = getFullPath(PIC_DIR, url, 0);
                File image = new File(path);
                if (image.exists()) {// 读取本地图片
                    bitmap = BitmapFactory.decodeFile(path);
                } else {// 从网络中下载图片
                    // Decode from the path doDownloadAction actually wrote, which may carry a
                    // "(n)" suffix.
                    path = doDownloadAction(url, PIC_DIR, null);
                    bitmap = BitmapFactory.decodeFile(path);
                }
            } else {// 从网络中下载图片
                // With no storage the image is streamed straight from the network and not cached.
                InputStream is = getInputStream(url);
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @description 具体执行 HTTP 请求处理
     * @param url
     *            地址
     * @param data
     *            请求参数 null 时为GET
     * @param l
     *            回调
     * 
     */
    private static void doHttpAction(final String url, String data, final HttpCallbackListener l) {
        // null data selects GET; any non-null string, even an empty one, selects POST.
        try {
            String response;
            if (data == null) {
                response = sendGetRequest(url);
            } else {
                response = sendPostRequest(url, data);
            }
            final String s = response;
            // Both outcomes are posted to NYApp.handler; a null l simply drops the result.
            NYApp.handler.post(new Runnable() {

                @Override
                public void run() {
                    if (l != null) {
                        l.onSuccess(s);
                    }
                }
            });
        } catch (final Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            NYApp.handler.post(new Runnable() {

                @Override
                public void run() {
                    if (l != null) {
                        l.onFailure(e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * @description 下载文件
     * @param address
     *            地址
     * @param toDir
     *            文件保存那个目录
     * @param l
     *            回调
     * @return String 文件的完整路径
     * @throws Exception
     * 
     */
    static String doDownloadAction(final String address, String toDir, final HttpDownloadListener l) throws Exception {
        // Shared by download and loadImage; l may be null. Exceptions reach the caller after the
        // finally block closes the file, the stream and the connection; a file left unfinished is
        // deleted, so a later load fetches it again.
        HttpURLConnection con = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        boolean done = false;
        try {

            URL url = new URL(address);
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(15000);
            con.setDoInput(true);
            con.setDoOutput(false);// GET
            is = con.getInputStream();
            int count = 0;
            // Existing files are never overwritten: icon.png, then icon(1).png, icon(2).png, until
            // a free name is found.
            String path = getFullPath(toDir, address, count);
            file = new File(path);
            while (file.exists()) {// 文件存在
                path = getFullPath(toDir, address, ++count);
                file = new File(path);
            }
            file.createNewFile();
            int contentLength = con.getContentLength();// 文件大小
            LogUtil.d(TAG, "content length is " + contentLength);
            fos = new FileOutputStream(file);
            int len;
            byte[] b = new byte[1024];
            int total = 0;
            while ((len = is.read(b)) != -1) {// 循环从输入流读取
                total += len;
                fos.write(b, 0, len);
                fos.flush();
                // Integer percent of the Content-Length, truncated: 1536 of 2048 bytes gives 75.
                // Without a Content-Length (-1) the percent stays 0.
                final int dPercent = contentLength > 0 ? (int) (total * 1.0 / (contentLength * 1.0) * 100) : 0;
                LogUtil.d(TAG, "downloaded " + dPercent + " percent");
                // One post per read of up to 1024 bytes, so the listener may see the same percent
                // many times.
                NYApp.handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (l != null) {
                            l.onProgress(dPercent);
                        }
                    }
                });
            }
            LogUtil.d(TAG, "download completed");
            done = true;
            // onCompleted is posted before the finally block closes the file.
            NYApp.handler.post(new Runnable() {

                @Override
                public void run() {
                    if (l != null) {
                        l.onCompleted();
                    }
                }
            });
            return path;
        } finally {
            if (fos != null) {
                fos.close();
            }
            if (is != null) {
                is.close();
            }
            if (con != null) {
                con.disconnect();
            }
            if (!done && file != null) {
                file.delete();
            }
        }
    }

    /**
     *
     * @description 获取输入流
     * @param address
     *            图片的地址
     * @return InputStream
     * @throws Exception
     * 
     */
    private static InputStream getInputStream(String address) throws Exception {
        // The caller owns the returned stream; the connection is left open here.
        URL url = new URL(address);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(15000);
        con.setDoInput(true);
        con.setDoOutput(false);// GET
        return con.getInputStream();
    }

    /**
     * @description POST 请求
     * @param address
     *            地址
     * @param data
     *            请求参数
     * @return String 返回结果
     * @throws Exception
     * 
     */
    private static String sendPostRequest(String address, String data) throws Exception {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL url = new URL(address);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Accept-Encoding", "gzip");
            con.setRequestMethod("POST");
            con.setConnectTimeout(15000);
            // POST waits up to 40 s for data, GET only 20 s.
            con.setReadTimeout(40000);//40 seconds
            con.setDoInput(true);
            con.setDoOutput(true);// POST

            if (data != null) {// 添加参数 json
                Log.d("TAG", "data is " + data);
                // The body is sent as UTF-8, while the response below is read with the platform
                // default charset.
                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), Charset.forName("UTF-8"));
                wr.write(data);
                wr.flush();
            }

            // getResponseCode forces the request out; getInputStream then throws for error
            // statuses, so they reach the failure callback.
            LogUtil.d(TAG, "response code is " + con.getResponseCode());
            // 创建一个 BufferedReader 对象来获取返回数据
            InputStream is = con.getInputStream();
            // The Accept-Encoding header set above turns off transparent decompression, so a
            // gzip reply is unpacked here.
            if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();
            String line;

            // Lines are joined without separators, so line breaks in the response body are lost.
            while ((line = br.readLine()) != null) {
                response.append(line);
            }
            LogUtil.d(TAG, "response is " + response);
            return response.toString();
        } finally {
            if (br != null) {
                br.close();
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * @description GET 请求
     * @param address
     *            地址
     * @return String 请求结果
     * @throws Exception
     * 
     */
    private static String sendGetRequest(String address) throws Exception {
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            URL url = new URL(address);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestMethod("GET");
            con.setConnectTimeout(15000);
            con.setReadTimeout(20000);//20 seconds
            con.connect();
            LogUtil.d(TAG, "response code is " + con.getResponseCode());
            // 创建一个 BufferedReader 对象来获取返回数据
            InputStream is = con.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                response.append(line);
            }
            LogUtil.d(TAG, "response is " + response);
            return response.toString();
        } finally {
            if (br != null) {
                br.close();
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }

    /**
     * 
     * @description 判断是否安装了存储卡
     * @return true-安装存储卡，否则 false-反之
     * 
     */
    public static boolean isMountedSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 
     * @description 根据地址获取完整路径
     * @param toDir
     *            文件保存那个目录
     * @param address
     *            地址
     * @param count
     *            相同文件的重复次数
     * @return String 文件的完整路径
     * 
     */
    public static String getFullPath(String toDir, String address, int count) {
        String dir = getDirPath(toDir);
        String fileName = getFileName(address, count);
        // Collapses "//" so a toDir like "pic/" gives ".../iSnail/pic/icon.png", not
        // ".../iSnail/pic//icon.png".
        String fullPath = new StringBuilder(dir).append("/").append(fileName).toString().replace("//", "/");
        LogUtil.d(TAG, "path is " + fullPath);
        return fullPath;
    }

    /**
     * 
     * @description 根据地址获取存储目录
     * @param toDir
     *            文件保存那个目录
     * @return String 目录的路径
     * 
     */
    public static String getDirPath(String toDir) {
        // Creates <external storage>/iSnail/<toDir> on first use.
        String path = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(BASE_DIR)
                .append("/").append(toDir).toString();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     *
     * @description 根据地址获取 文件名称
     * @param url
     *            地址
     * @param count
     *            相同文件的重复次数
     * @return String 文件名称
     * 
     */
    public static String getFileName(String url, int count) {
        if (!TextUtils.isEmpty(url)) {
            int beginIndex = url.lastIndexOf("/");
            int endIndex = url.lastIndexOf(".");
            // Without a dot in the last segment the name is the URL's hash code, as in
            // ApacheUtility, and there is no suffix.
            String fileName = String.valueOf(url.hashCode());
            String suffixName = "";
            if (beginIndex != -1 && endIndex > beginIndex) {
                fileName = url.substring(beginIndex + 1, endIndex);
                suffixName = url.substring(endIndex);
            }
            return count > 0 ? new StringBuilder(fileName).append("(").append(count).append(")").append(suffixName).toString()
                    : new StringBuilder(fileName).append(suffixName).toString();
        }
        return null;
    }

}
