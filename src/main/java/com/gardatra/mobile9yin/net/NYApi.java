/*
 * Wraps the app's calls to its backend over HTTP. GET requests go through HttpURLConnection in
 * send and downloadDB. Form-encoded POSTs all go through sendHttpPostReq, whose buffered response
 * each public method reads as UTF-8 JSON with fastjson and maps to domain objects or plain values.
 * Each POST caller checks for HTTP 200 and otherwise returns a default such as null, 0, an array
 * of nulls, an unfilled LoginResp or an empty map. The two news requests sign their parameters
 * with an MD5 over class id, news id and the key constant, and the only instance state is the
 * NYApp used by downloadDB for the client token.
 */
package com.gardatra.mobile9yin.net;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.gardatra.mobile9yin.app.NYApp;
import com.gardatra.mobile9yin.domain.Account;
import com.gardatra.mobile9yin.domain.BigServer;
import com.gardatra.mobile9yin.domain.LoginResp;
import com.gardatra.mobile9yin.domain.News;
import com.gardatra.mobile9yin.domain.NewsResp;
import com.gardatra.mobile9yin.domain.Status;
import com.gardatra.mobile9yin.utils.FileHelper;
import com.gardatra.mobile9yin.utils.LogUtil;
import com.gardatra.mobile9yin.utils.Logger;
import com.gardatra.mobile9yin.utils.SecrityUtil;
import com.gardatra.mobile9yin.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class NYApi {
    public static final String TAG = "NYApi";
    /**
     * Read only by downloadDB, to get the client token from the user manager.
     */
    private NYApp app;
    /**
     * 请求签名密钥
     */
    final static String key = "API_SIGN_KEY";

    public NYApi(NYApp app) {
        this.app = app;
    }

    /**
     * The client value is appended with a literal "?client=", so requestUrl must not already carry
     * a query string. Exceptions from send and from parsing reach the caller unchanged.
     */
    public Status checkDBVersion(String requestUrl, String client) throws Exception {
        Log.d(TAG, "checkDBVersionurl " + requestUrl);
        String result = this.send(requestUrl + "?client=" + client);
        LogUtil.d(TAG, "result is " + result);
        return JSON.parseObject(result, Status.class);
    }

    /**
     * Performs a blocking GET and returns the whole body as text. Nothing here catches the
     * exceptions. For 4xx and 5xx statuses HttpURLConnection.getInputStream throws, so callers get
     * an exception rather than an error body.
     */
    public String send(String requestUrl) throws Exception {
        BufferedReader bf = null;
        try {
            URL url = new URL(requestUrl);
            //通过服务器地址访问网络资源
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            //设置请求的方法为"GET"，超时为15秒
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Accept-Encoding", "gzip");
            // Both waits are 15 seconds: one for the connection to open and one between reads of
            // the body.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            //获取服务器返回的数据流
            InputStream is = conn.getInputStream();
            // The gzip asked for above is not undone by the connection itself.
            if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                is = new GZIPInputStream(is);
            }
            LogUtil.d(TAG, "InputStream is " + is);
            // InputStreamReader without a charset decodes with the platform default, which on
            // Android is UTF-8.
            bf  = new BufferedReader(new InputStreamReader(is));
            LogUtil.d(TAG, "BufferedReader is " + is);
            int count = 0, bufferSize = 1024;
            char buf[] = new char[bufferSize];
            String line = null;
            StringBuilder sb = new StringBuilder();
            // Reads up to 1024 chars per pass until read returns -1. For example, a 2500-char body
            // arrives as 1024, 1024 and 452, then -1 ends the loop. A zero count appends nothing.
            do {
                count = bf.read(buf, 0, bufferSize);
                if (count > 0) {
                    line = new String(buf, 0, count);
                    sb.append(line);
                }
            } while (count != -1);
            LogUtil.d(TAG, "line is " + sb);
            return sb.toString();
        } finally {
            // bf stays null if the URL, the connection or the stream failed first. Closing the
            // reader also closes the wrapped (possibly gzip) stream.
            if(bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the response to data.zip under FileHelper.getBasePath(), replacing any earlier file.
     * ByteStreams.toByteArray holds the whole body in memory before Files.write stores it. The
     * timeout set is for connecting, and IOExceptions propagate to the caller.
     */
    public void downloadDB(String downloadUrl) throws IOException {
        File saveFile = new File(FileHelper.getBasePath(), "data.zip");
        // The client token is appended as a query parameter, so downloadUrl must not already
        // contain a "?". The log line below prints the URL without the token.
        URL realUrl = new URL(downloadUrl + "?" + "client=" + app.getUserManager().getClientToken());
        Logger.d("请求下载的地址   " + downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        conn.setConnectTimeout(3000);
        Files.write(ByteStreams.toByteArray(conn.getInputStream()), saveFile);
    }

    /**
     * Returns null on any non-200 status and on any exception, including JSON parse errors, since
     * all are caught and logged. The password is sent as SecrityUtil.encodeData's output, not as
     * entered.
     */
    public LoginResp login(String url, Account account, String client) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", account.getPassport());
        params.put("password", SecrityUtil.encodeData(account.getPwd()));
        params.put("client", client);
        // The dynamic parameter is added only when the account has a non-empty code, so a blank
        // code sends no dynamic field at all.
        if (!TextUtils.isEmpty(account.getNiudunCode())) {
            params.put("dynamic", account.getNiudunCode());
        }
        LoginResp loginResp = null;

        try {
            HttpResponse response = this.sendHttpPostReq(url, params, "UTF-8");
            // The body can be read before the status is checked because sendHttpPostReq buffers
            // it. For non-200 replies the text is simply dropped.
            String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
            LogUtil.d(TAG, "login resp status: " + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                loginResp = JSON.parseObject(resp, LoginResp.class);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return loginResp;
    }

    /**
     * Returns the server's numeric status, or 0 on a non-200 reply or an IOException, so a server
     * status of 0 looks the same as a failure. Only IOException is caught here. Runtime errors
     * from parsing the body leave the method.
     */
    public int checkAccount(String requestUrl, String uname, String client) {

        int statusCode = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", uname);
        params.put("client", client);
        try {
            HttpResponse response = this.sendHttpPostReq(requestUrl, params, "UTF-8");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.d("checkAccount resp: " + resp);
                JSONObject resultObj = JSON.parseObject(resp);
                // The status is taken through its string form, so both {"status":2} and
                // {"status":"2"} yield 2.
                statusCode = Integer.valueOf(resultObj.get("status").toString());
            }

        } catch (IOException e) {
            Logger.d("用户名检查失败" + e);
        }

        return statusCode;

    }

    /**
     * Posts an empty form, since the map has no entries, and fills a fixed three-slot array with
     * isnew, jh and jh1. Slots stay real nulls when the request fails or the status is not 200. A
     * key missing from a parsed reply becomes the four-letter text "null", because String.valueOf
     * is given a null Object.
     */
    public String[] findServerList(String requestUrl) {
        String[] ary = new String[3];
        Map<String, String> params = new HashMap<String, String>();
        try {
            HttpResponse response = this.sendHttpPostReq(requestUrl, params, "UTF-8");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.d("findServerList resp: " + resp);
                JSONObject resultObj = JSON.parseObject(resp);
                if (resultObj != null) {
                    try {
                        ary[0] = String.valueOf(resultObj.get("isnew"));
                        ary[1] = String.valueOf(resultObj.get("jh"));
                        ary[2] = String.valueOf(resultObj.get("jh1"));
                    } catch (Exception e) {
                        Logger.d("查询服务器失败");
                    }
                }
            }
        } catch (IOException e) {
            Logger.d("查询服务器失败");
        }
        return ary;
    }

    /**
     * Returns 1 whenever the server answers 200, whatever the body says, and 0 otherwise. The
     * servername argument is sent under server_id.
     */
    public int feedBack(String requestUrl, String unameid, String rolename, String rid, String servername, String content) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", unameid);
        params.put("role_name", rolename);
        params.put("role_id", rid);
        params.put("server_id", servername);
        params.put("content", content);
        int servcode = 0;

        try {
            HttpResponse response = this.sendHttpPostReq(requestUrl, params, "UTF-8");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.d("feedBack resp: " + resp);
                servcode = 1;
            }
        } catch (IOException e) {
            Logger.d("登录出错");
        }
        return servcode;
    }

    /**
     * 公告请求
     *
     * @param requestUrl
     * @param classid
     * @param newsId
     * @return
     */
    public NewsResp requestNews(String requestUrl, String classid, String newsId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("class", classid);
        params.put("id", newsId);
        // The key parameter is Utils.getMD5Str of classid, newsId and the key constant joined with
        // no separator. So class "1" with id "23" and class "12" with id "3" hash the same input.
        String sendkey = Utils.getMD5Str(classid + newsId + key);
        params.put("key", sendkey);
        NewsResp result = null;

        try {
            HttpResponse response = this.sendHttpPostReq(requestUrl, params, "UTF-8");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
                LogUtil.d(TAG, "request News resp == " + resp);
                JSONObject newsResp = JSON.parseObject(resp);
                String return_code = newsResp.get("return_code").toString();
                String return_message = newsResp.get("return_message").toString();
                List<News> rtn = null;
                // The data list is parsed only when return_code is "0". For other codes a NewsResp
                // is still returned, carrying the code and message with null data.
                if (return_code.equals("0")) {
                    JSONArray data = (JSONArray) newsResp.get("data");
                    rtn = News.getJsonArray(data);

                }
                result = new NewsResp();
                // A non-numeric return_code makes Integer.valueOf throw. That exception, like any
                // other here, is caught below and the method returns null.
                result.setReturn_code(Integer.valueOf(return_code));
                result.setReturn_message(return_message);
                result.setData(rtn);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "request news error");
            result = null;
        }
        return result;
    }

    /**
     * 公告详情请求
     *
     * @param requestUrl
     * @param classid
     * @param newsId
     * @return
     */
    public NewsResp requestNewInfo(String requestUrl, String classid, String newsId) {
        // Same parameters and signing as requestNews, but the reply's data is a single object
        // stored with setNewsModel. Only IOException is caught, so parse errors reach the caller.
        Map<String, String> params = new HashMap<String, String>();
        params.put("class", classid);
        params.put("id", newsId);
        String sendkey = Utils.getMD5Str(classid + newsId + key);
        params.put("key", sendkey);
        NewsResp result = null;
        try {
            HttpResponse response = this.sendHttpPostReq(requestUrl, params, "UTF-8");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.d("resp == " + resp);
                JSONObject newsResp = JSON.parseObject(resp);
                String return_code = newsResp.get("return_code").toString();
                String return_message = newsResp.get("return_message").toString();
                News rtn = null;
                if (return_code.equals("0")) {
                    JSONObject data = (JSONObject) newsResp.get("data");
                    rtn = News.getJsonObject(data);
                }
                result = new NewsResp();
                result.setReturn_code(Integer.valueOf(return_code));
                result.setReturn_message(return_message);
                result.setNewsModel(rtn);
            }
        } catch (IOException e) {
            Logger.d("request news error");
        }
        return result;
    }

    /**
     * 通用POST请求
     *
     * @param path
     * @param params
     * @param enc
     * @return
     * @throws IOException
     */
    private HttpResponse sendHttpPostReq(String path, Map<String, String> params, String enc)
            throws IOException {
        // A null or empty map gives an empty form body. Entries are sent in HashMap iteration
        // order, not in the order they were put.
        List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                paramPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        // enc is the charset used to percent-encode names and values. An unknown charset name
        // fails here as an IOException.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramPairs,
                enc);
        // 创建一个post对象
        HttpPost post = new HttpPost(path);
        post.setEntity(entity);
        // 创建一个客户端对象
        DefaultHttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
        // 发送post请求
        try {
            HttpResponse response = client.execute(post);
            // The body is read in here, so the client can be shut down before it is returned.
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } finally {
            // Also runs when execute throws, so a failed request does not leave its connection
            // manager open.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 将一个输入流转为字符串
     *
     * @param inStream
     * @return
     */
    public String parseInputStreamToString(InputStream inStream) throws Exception {

        // Copies the stream in 1024-byte chunks and then closes it. The caller must not use the
        // stream afterwards.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // 创建一个Buffer
        byte[] buffer = new byte[1024];
        // 每次读取的长度，如果为-1，代表全部读取完毕
        int len = 0;
        // 从输入流读取数据到buffer
        while ((len = inStream.read(buffer)) != -1) {
            // 把buffer中从0开始、长度为len的数据写入输出流
            outStream.write(buffer, 0, len);
        }
        // 关闭输入流
        inStream.close();
        // ByteArrayOutputStream.toString() decodes with the platform default charset.
        return outStream.toString();
    }

    // 请求服务器创建订单
    public LoginResp createAlipayOrder(String path, Account account, String productId) {
        // Three outcomes differ. On 200 the returned LoginResp holds the status and, through setT,
        // the order number. On another status it is a LoginResp with neither set, and on an
        // IOException it is null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", account.getPassport());
        params.put("role_name", account.getRoleName());
        params.put("role_id", account.getRoleId());
        params.put("server_id", account.getServerId());
        params.put("product_id", productId);
        LoginResp loginResp = new LoginResp();

        try {
            HttpResponse response = this.sendHttpPostReq(path, params, "UTF-8");

            if (response.getStatusLine().getStatusCode() == 200) {
                String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.d("resp length == " + resp.length());
                JSONObject newsResp = JSON.parseObject(resp);
                String orderno = newsResp.get("orderNo").toString();
                // Status is read through its string form, so numeric and quoted numbers both
                // parse.
                int status = Integer.valueOf(newsResp.get("status").toString());
                loginResp.setStatus(status);
                loginResp.setT(orderno);
            }
        } catch (IOException e) {
            Logger.d("request news error");
            loginResp = null;
        }
        return loginResp;
    }

    // 校验充值状态
    public LoginResp checkAlipaySign(String path, String s) {
        // Sends s unchanged as the single alipayret field. The outcomes match createAlipayOrder: a
        // filled LoginResp on 200, an unfilled one on other statuses, and null on IOException.
        // Here setT carries the checkResult text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("alipayret", s);
        LoginResp loginResp = new LoginResp();

        try {
            HttpResponse response = this.sendHttpPostReq(path, params, "UTF-8");

            if (response.getStatusLine().getStatusCode() == 200) {
                String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.d("resp length == " + resp.length());
                JSONObject newsResp = JSON.parseObject(resp);

                loginResp.setT(newsResp.get("checkResult").toString());
                loginResp.setStatus(Integer.valueOf(newsResp.get("status").toString()));

            }
        } catch (IOException e) {
            Logger.d("request news error");
            loginResp = null;
        }
        return loginResp;
    }

    /**
     *
     * 查询服务器列表
     */
    public HashMap<String, List<BigServer>> findBigServerList(String requestUrl, String client) {
        // Builds a map from area name to the servers listed under it. The map is created up front
        // and filled in place, so it is returned even when a later step fails.
        HashMap<String, List<BigServer>> map = new HashMap<String, List<BigServer>>();
        List<BigServer> lists = new ArrayList<BigServer>();
        JSONArray array;
        Map<String, String> params = new HashMap<String, String>();
        params.put("client", client);
        try {
            HttpResponse response = this.sendHttpPostReq(requestUrl, params, "UTF-8");
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String resp = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.d("findServerList resp: " + resp);
                JSONObject resultObj = JSON.parseObject(resp);
                // Expects a top-level data array. Anything else throws, and the catch below
                // returns the map as filled so far.
                array = resultObj.getJSONArray("data");
                for (int i = 0; i < array.size(); i++) {
                    BigServer bs = new BigServer();
                    JSONObject dataobj = array.getJSONObject(i);
                    bs.setAreaName(dataobj.getString("areaName"));
                    bs.setGameServerId(dataobj.getString("gameServerId"));
                    bs.setGameServerName(dataobj.getString("gameServerName"));
                    // id and isNew go through Integer.parseInt. A non-numeric value throws partway
                    // through the loop, and the servers already grouped stay in the returned map.
                    bs.setId(Integer.parseInt(dataobj.getString("id")));
                    bs.setIsNew(Integer.parseInt(dataobj.getString("isNew")));

                    // each area keeps its own list
                    lists = map.containsKey(bs.getAreaName()) ? map.get(bs.getAreaName())
                            : new ArrayList<BigServer>();
                    lists.add(bs);

                    // Needed only for a newly created list; for an existing area it puts back the
                    // same list.
                    map.put(bs.getAreaName(), lists);

                }

                return map;
            }
        } catch (Exception e) {
            // Catches every exception, so callers cannot tell a failed request from an empty
            // server list except by the map's size.
            e.printStackTrace();
            Logger.d("查询服务器失败");
        }
        return map;
    }
}
