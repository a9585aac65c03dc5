/*
 * Callback that turns the current result-set row, together with its zero-based row index, into a
 * value.
 */
package com.gardatra.fishnet.utils.db;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface JDBCMappingQuery<T> {
  T map(ResultSet rs, int row) throws SQLException;
}
