/*
 * Callback that adds filters or ordering to a QueryBuilder before it runs.
 */
package app.greendao.base;

import org.greenrobot.greendao.query.QueryBuilder;

public interface QueryCondition {
    public void setWhereOrOrder(QueryBuilder qb);
}
