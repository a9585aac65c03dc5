/*
 * Models a news item that is parsed from fastjson objects, kept entirely as strings, and written
 * into the local News table. getJsonArray and getJsonObject map JSON keys onto fields and turn
 * publish_date into formatted local time. save first calls isSaved, which looks up the nid, and
 * skips the insert when a row with that nid is found. Database access goes through LitePal's
 * Connector, using the column names from DB.News.
 */
package com.gardatra.mobile9yin.domain;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardatra.mobile9yin.db.DB;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.tablemanager.Connector;

public class News  implements Serializable {



    /**
     * Fixed value, so serialized instances stay readable while the fields change only compatibly.
     */
    public static final long serialVersionUID = 1L;

    private String nID;//	  新闻ID
    private String title;//	  新闻标题
    private String summary;//	  新闻简介
    private String author;//	  作者
    private String imagePath;//	  新闻首页显示的图片
    private String publishDate;//	  新闻发布的时间
    private String content;//	  新闻的内容
    private String outlink;//   新闻对应的外链


    public String getnID() {
        return nID;
    }

    public void setnID(String nID) {
        this.nID = nID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOutlink() {
        return outlink;
    }

    public void setOutlink(String outlink) {
        this.outlink = outlink;
    }

    /**
     * Builds a ContentValues row from every field except the auto id and inserts it; the row id
     * that insert returns is not used.
     */
    public void save(){
        // A row already stored with the same nid means nothing is written. If the lookup throws,
        // isSaved returns false and the insert still runs.
        if(isSaved()){
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DB.News.NID,nID);
        values.put(DB.News.TITLE,title);
        values.put(DB.News.SUMMARY,summary);
        values.put(DB.News.AUTHOR,author);
        values.put(DB.News.IMAGE_PATH,imagePath);
        values.put(DB.News.PUBLISH_DATE,publishDate);
        values.put(DB.News.CONTENT,content);
        values.put(DB.News.OUT_LINK,outlink);
        Connector.getDatabase().insert(DB.News.TABLE_NAME,null,values);
    }

    /**
     * Queries rows whose nid equals this item's nID and reports whether any came back. On any
     * exception it prints the stack trace and returns false. The finally block closes the cursor
     * whenever one was opened.
     */
    public boolean isSaved(){
        Cursor cursor = null;
        try {
            cursor = Connector.getDatabase().query(DB.News.TABLE_NAME, null,
                    DB.News.NID + "=?", new String[]{nID}, null, null, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Maps each element to a News; every element must be a JSONObject or the cast throws
     * ClassCastException. Missing keys become empty strings through isnull.
     */
    public static List<News> getJsonArray(JSONArray jsonArray){
        List<News> rtn = new ArrayList<News>();
        for(Object jsonObject:jsonArray){
            News newsModel = new News();
            // JSON key id feeds nID, and home_image_path and out_link feed imagePath and outlink.
            newsModel.nID=isnull(((JSONObject) jsonObject).get("id"));
            newsModel.title=isnull(((JSONObject) jsonObject).get("title"));
            newsModel.summary=isnull(((JSONObject) jsonObject).get("summary"));
            newsModel.author=isnull(((JSONObject) jsonObject).get("author"));
            newsModel.imagePath=isnull(((JSONObject) jsonObject).get("home_image_path"));
            newsModel.content=isnull(((JSONObject) jsonObject).get("content"));
            newsModel.outlink=isnull(((JSONObject) jsonObject).get("out_link"));

            // publish_date is read as epoch milliseconds, keeping only the text before the first
            // '+', so "1400000000000+0800" becomes 1400000000000. A missing date becomes "",
            // Long.valueOf then throws NumberFormatException, and the whole parse fails.
            Long time = Long.valueOf(isnull(((JSONObject) jsonObject).get("publish_date")).split("\\+")[0]);
            // A new formatter is made for each item and formats in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            newsModel.publishDate = sdf.format(new Date(time));
            rtn.add(newsModel);
        }
        return rtn;
    }

    /**
     * Same mapping as a single element of getJsonArray, including the same publish_date handling
     * and failure on a missing date.
     */
    public static News getJsonObject(JSONObject jsonObject){
        News newsModel = new News();
        newsModel.nID=isnull(jsonObject.get("id"));
        newsModel.title=isnull(jsonObject.get("title"));
        newsModel.summary=isnull(jsonObject.get("summary"));
        newsModel.author=isnull(jsonObject.get("author"));
        newsModel.imagePath=isnull(jsonObject.get("home_image_path"));
        newsModel.content=isnull(jsonObject.get("content"));
        newsModel.outlink=isnull(jsonObject.get("out_link"));
        Long time = Long.valueOf(isnull(jsonObject.get("publish_date")).split("\\+")[0]);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        newsModel.publishDate = sdf.format(new Date(time));
        return newsModel;
    }

    /**
     * Returns "" for null and toString() otherwise, so a numeric JSON id comes back as its decimal
     * text.
     */
    public static String isnull(Object object){
        return object == null?"":object.toString() ;
    }
}
