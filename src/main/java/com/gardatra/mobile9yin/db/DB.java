/*
 * Declares, as constants, the SQLite table name, column names and create statement for stored news
 * items, so that code writing rows and the code building the schema use the same strings.
 */
package com.gardatra.mobile9yin.db;

public interface DB {

    public interface News{
        String TABLE_NAME = "News";
        String ID = "id";
        String NID = "nid";
        String TITLE = "title";
        String SUMMARY = "summary";
        String AUTHOR = "author";
        String IMAGE_PATH = "imagepath";
        String PUBLISH_DATE = "publishdate";
        String CONTENT = "content";
        String OUT_LINK = "outlink";
        /**
         * The column names in this statement must stay equal to ID through OUT_LINK above; SQLite
         * fills id itself when a row is inserted without it.
         */
        String CREATE_TABLE =
                "create table News (" +
                        "id integer primary key autoincrement, " +
                        "nid text, " +
                        "title text, " +
                        "summary text, " +
                        "author text, " +
                        "imagepath text, " +
                        "publishdate text, " +
                        "content text, " +
                        "outlink text)";
    }
}
