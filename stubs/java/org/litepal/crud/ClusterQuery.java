// Stand-in for the LitePal ORM, written for this project: the result of DataSupport.where.
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** Rows matching the where clause (conditions[0], the rest are its ? arguments); never null. */
    public <T> List<T> execute(Class<T> modelClass) {
        return DataSupport.load(modelClass, conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
