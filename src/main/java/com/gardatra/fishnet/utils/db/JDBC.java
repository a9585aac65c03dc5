/*
 * Runs parameterised SQL over JDBC, either on one long-lived connection or on a Druid connection
 * pool; which one depends on the static factory that built the instance. The instance methods get
 * a connection from getConnection and pass it to the static helpers. Those helpers prepare the
 * statement, bind parameters through setParams, map rows with a JDBCMappingQuery callback and
 * close the result set, statement and connection in a finally block. The shared connection is
 * wrapped so that its close does nothing, which lets the same helpers serve both modes. The driver
 * is chosen from the URL prefix, and SQL error codes can be sorted into duplicate-key or general
 * errors.
 */
package com.gardatra.fishnet.utils.db;

import com.alibaba.druid.pool.DruidDataSource;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jdbc 工具
 * 
 * 包含外部连接以及连接池使用
 */
public class JDBC {
  
  /**
   * isKnowError returns either DB_PK_DUPLICATE_ERROR or DB_ERROR.
   */
  public static final int DB_SUCCESS = 1;
  public static final int DB_ERROR = 1000;
  public static final int DB_PK_DUPLICATE_ERROR = 1001;
  
  public static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";
  public static final String H2_DRIVER = "org.h2.Driver";
  
  static final Logger logger = LoggerFactory.getLogger(JDBC.class);
  
  /** 主键重复的错误码，需保持升序以便二分查找 */
  public static final int[] DUPLICATE_KEY_CODES = new int[] { 1062, 23001, 23505 };

  /**
   * Only one of these is set: open fills connection and openAndUsePool fills dataSource. close()
   * and getConnection test dataSource first.
   */
  private Connection connection;
  private DataSource dataSource;
  
  private JDBC() {
  }
  
  /**
   * 直接执行查询语句
   */
  public void query(String sql, JDBCMappingQuery<Object> q, Object... params) throws SQLException {
    // Each row goes to q.map, but the returned values are discarded, so the callback must collect
    // results itself.
    query(getConnection(), sql, q, params);
  }
  
  public <T> List<T> queryList(String sql, JDBCMappingQuery<T> q, Object... params) throws SQLException {
    return queryList(getConnection(), sql, q, params);
  }
  
  public Long queryForLong(String sql, Object... params) throws SQLException {
    // Reads column 1 of the single row. SQL NULL gives 0 through getLong, no rows gives null, and
    // more than one row throws.
    return querySingle(getConnection(), sql, new JDBCMappingQuery<Long>() {
      public Long map(ResultSet rs, int row) throws SQLException {
        return rs.getLong(1);
      }
    }, params);
  }
  
  public Object queryForObject(String sql, Object... params) throws SQLException {
    // getObject gives null for SQL NULL, so a null result can mean either a NULL value or no row
    // at all.
    return querySingle(getConnection(), sql, new JDBCMappingQuery<Object>() {
      public Object map(ResultSet rs, int row) throws SQLException {
        return rs.getObject(1);
      }
    }, params);
  }
  
  public <T> T queryForObject(String sql, JDBCMappingQuery<T> q, Object... params) throws SQLException {
    return querySingle(getConnection(), sql, q, params);
  }
  
  public int update(String sql, Object... params) throws SQLException {
    return update(getConnection(), sql, params);
  }
  
  /**
   * In pool mode this shuts down the whole pool; otherwise it closes the real shared connection
   * rather than a proxy from getConnection.
   */
  public void close() {
    if (dataSource != null) {
      logger.info("ready to close db data source");
      ((DruidDataSource)dataSource).close();
    } else if (connection != null) {
      logger.info("ready to close db connection");
      close(connection);
    }
    logger.info("db closed");
  }

  /**
   * In pool mode each call borrows a fresh connection, which the static helpers close, so that it
   * goes back to the pool. Otherwise it returns the one shared connection, and a null one fails
   * with NullPointerException; the helpers' close of it is skipped, so it stays open until close().
   */
  Connection getConnection() throws SQLException {
    if (dataSource != null) {
      return dataSource.getConnection();
    }
    final Connection shared = Preconditions.checkNotNull(connection, "db connection is null");
    return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
        new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("close".equals(method.getName())) {
              return null;
            }
            try {
              return method.invoke(shared, args);
            } catch (InvocationTargetException e) {
              throw e.getCause();
            }
          }
        });
  }

  /**
   * 打开jdbc连接
   */
  public static JDBC open(String url, String userName, String password) throws SQLException {
    JDBC jdbc = new JDBC();
    jdbc.connection = connect(url, userName, password);
    return jdbc;
  }
  
  /**
   * 打开jdbc连接池
   */
  public static JDBC openAndUsePool(String url, String userName, String password) throws SQLException {
    JDBC jdbc = new JDBC();
    jdbc.dataSource = dataSource(url, userName, password, null);
    return jdbc;
  }
  
  /**
   * 静态方法查询jdbc
   */
  static void query(Connection connection, String sql, JDBCMappingQuery<Object> q, Object... params) throws SQLException {
    // statement and rs start as null so the finally block can close whatever was opened before a
    // failure; the connection is closed even if prepareStatement throws.
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = connection.prepareStatement(sql);
      setParams(statement, params);
      rs = statement.executeQuery();
      if (rs != null) {
        int row = 0;
        while (rs.next()) {
          q.map(rs, row++);
        }
      }
    } finally {
      close(connection, statement, rs);
    }
  }
  
  static <T> T querySingle(Connection connection, String sql, JDBCMappingQuery<T> q, Object... params) throws SQLException {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = connection.prepareStatement(sql);
      setParams(statement, params);
      rs = statement.executeQuery();
      // Example: one row returns the mapped value and zero rows return null. With two rows, the
      // first is mapped and then the second next() triggers the "more than 1" exception.
      if (rs != null && rs.next()) {
        T result = q.map(rs, 0);
        if (rs.next()) {
          throw new SQLException("query result more than 1");
        }
        return result;
      } else {
        return null;
      }
    } finally {
      close(connection, statement, rs);
    }
  }
  
  public static <T> List<T> queryList(Connection connection, String sql, JDBCMappingQuery<T> q, Object... params) throws SQLException {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = connection.prepareStatement(sql);
      setParams(statement, params);
      rs = statement.executeQuery();
      if (rs != null) {
        int row = 0;
        List<T> list = Lists.newArrayList();
        while (rs.next()) {
          // The row index counts every row, including skipped ones. Example: if row 1 of three
          // maps to null, the list holds the values for rows 0 and 2.
          T element = q.map(rs, row++);
          if (element != null) {
            list.add(element);
          }
        }
        return list;
      } else {
        // Only reached when executeQuery gives null; the normal path returns a mutable list.
        return ImmutableList.of();
      }
    } finally {
      close(connection, statement, rs);
    }
  }
  
  public static int update(Connection connection, String sql, Object... params) throws SQLException {
    PreparedStatement statement = null;
    try {
      statement = connection.prepareStatement(sql);
      setParams(statement, params);
      // Returns the affected row count from executeUpdate.
      return statement.executeUpdate();
    } finally {
      close(connection, statement, null);
    }
  }
  
  /**
   * 链接数据库
   */
  public static Connection connect(String url, String userName, String password) throws SQLException {
    try {
      // Loading the driver class lets it register with DriverManager. An unsupported URL prefix
      // fails in getDriverName before anything is loaded.
      Class.forName(getDriverName(url));
    } catch (ClassNotFoundException e) {
      throw new SQLException("can't load database driver");
    }
    return DriverManager.getConnection(url, userName, password);
  }
  
  /**
   * 连接池
   */
  public static DataSource dataSource(String url, String userName, String password, Map props) throws SQLException {
    DruidDataSource dataSource = new DruidDataSource();
    dataSource.setUrl(url);
    dataSource.setUsername(userName);
    dataSource.setPassword(password);
    // The pool starts with 4 connections, allows at most 10 active at once, caches prepared
    // statements and validates connections with a trivial select.
    dataSource.setInitialSize(4);
    dataSource.setMaxActive(10);
    dataSource.setDriverClassName(getDriverName(url));
    dataSource.setPoolPreparedStatements(true);
    dataSource.setValidationQuery("select 1");
    return dataSource;
  }
  
  public static String getDriverName(String url) throws SQLException {
    String driver;
    // Matching is by prefix only; for example "jdbc:h2:mem:test" selects H2_DRIVER and
    // "jdbc:postgresql:x" throws.
    if (url.startsWith("jdbc:mysql:")) {
      driver = MYSQL_DRIVER;
    } else if(url.startsWith("jdbc:h2:")) {
      driver = H2_DRIVER;
    } else {
      throw new SQLException("unknow jdbc url: " + url);
    }
    return driver;
  }
  
  public static void printException(SQLException e) {
    printException(e, new PrintWriter(System.err, true));
  }
  
  public static void printException(SQLException e, PrintWriter pw) {
    SQLException next = e;
    // Walks the chain from getNextException, printing each stack trace and writing a separator
    // line before every following exception.
    while (next != null) {
      next.printStackTrace(pw);
      next = next.getNextException();
      if (next != null) {
        pw.println("Next SQLException:");
      }
    }
  }
  
  public static int isKnowError(int errorCode) {
    // Binary search needs DUPLICATE_KEY_CODES in ascending order. Example: 23505 is found and
    // gives 1001; 1045 is absent, the search returns a negative insertion point, and the result is
    // 1000.
    return Arrays.binarySearch(DUPLICATE_KEY_CODES, errorCode) >= 0 ? DB_PK_DUPLICATE_ERROR : DB_ERROR;
  }

  static void setParams(PreparedStatement statement, Object... params) throws SQLException {
    if (params != null) {
      // JDBC parameter indexes are 1-based, so params[0] binds to the first "?". A null array
      // binds nothing.
      for (int i = 0; i < params.length; i++) {
        statement.setObject(i + 1, params[i]);
      }
    }
  }
  
  static void close(Connection connection) {
    if (connection != null) {
      try {
        connection.close();
      } catch (SQLException e) {
        logger.warn("close connection fail", e);
      }
    }
  }
  
  static void close(Statement statement) {
    if (statement != null) {
      try {
        statement.close();
      } catch (SQLException e) {
        logger.warn("close statement fail", e);
      }
    }
  }
  
  static void close(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        logger.warn("close result set fail", e);
      }
    }
  }
  
  static void close(Connection connection, Statement statement, ResultSet rs) {
    try {
      // Closes in the reverse order of opening. Each close already logs and swallows SQLException,
      // and the finally still closes the statement and connection if closing the result set throws
      // an unchecked exception.
      close(rs);
    } finally {
      close(statement);
      close(connection);
    }
  }
  
}
