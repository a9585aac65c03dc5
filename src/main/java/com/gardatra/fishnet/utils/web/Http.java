/*
 * Sends simple HTTP GET or POST requests with HttpURLConnection and returns the response body as a
 * string. Every public form goes to sendRequest, which writes any request body first and then
 * reads the response. It returns the body only for a 2xx status; in every other case it returns
 * null, logging the exceptions it catches.
 */
package com.gardatra.fishnet.utils.web;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Http {

  public static final String HTTP_GET = "GET";
  public static final String HTTP_POST = "POST";

  /**
   * Milliseconds, used only as the connect timeout.
   */
  public static final int DEFAULT_HTTP_REQUEST_TIMEOUT = 3000;

  static final Logger logger = LoggerFactory.getLogger(Http.class);

  public static String get(String url) {
    return get(url, DEFAULT_HTTP_REQUEST_TIMEOUT);
  }

  public static String get(String url, int timeout) {
    return sendRequest(url, null, HTTP_GET, timeout);
  }

  public static String post(String url, String data) {
    return post(url, data, DEFAULT_HTTP_REQUEST_TIMEOUT);
  }

  public static String post(String url, String data, int timeout) {
    return sendRequest(url, data, HTTP_POST, timeout);
  }

  static String sendRequest(String url, String data, String method, int timeout) {
    HttpURLConnection connection = null;
    try {
      URL httpURL = new URL(url);
      connection = (HttpURLConnection) httpURL.openConnection();
      connection.setRequestMethod(method);
      connection.setUseCaches(false);
      connection.setConnectTimeout(timeout);
      // send request data
      if (data != null) {
        OutputStream output = null;
        // Output must be enabled before getOutputStream, which otherwise throws a
        // ProtocolException.
        connection.setDoOutput(true);
        try {
          output = connection.getOutputStream();
          output.write(data.getBytes());
          output.flush();
        } finally {
          if (output != null) {
            output.close();
          }
        }
      }
      // handle response data
      InputStream input = null;
      try {
        // For error statuses getInputStream throws: FileNotFoundException for 404 or 410 and
        // IOException for others. Those cases go to the catch blocks and end with null.
        input = connection.getInputStream();
        int code = connection.getResponseCode();
        if (code >= 200 && code < 300 && input != null) {
          BufferedReader reader = new BufferedReader(new InputStreamReader(input));
          StringBuilder builder = new StringBuilder();
          String line;
          while ((line = reader.readLine()) != null) {
            // readLine drops line terminators, so a multi-line body comes back joined without
            // newlines.
            builder.append(line);
          }
          reader.close();
          return builder.toString();
        }
      } catch (FileNotFoundException e) {
        logger.warn("{} is not found.", url);
      } finally {
        if (input != null) {
          input.close();
        }
      }
    } catch (Exception e) {
      logger.warn("http {} error: {} ", method, url);
      logger.error("http error ", e);
      if (logger.isDebugEnabled()) {
        e.printStackTrace();
      }
    } finally {
      if (connection != null) {
        // Releases the connection on every path, including the early return of the body.
        connection.disconnect();
      }
    }
    return null;
  }
}
