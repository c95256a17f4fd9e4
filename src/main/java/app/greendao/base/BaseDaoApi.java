/*
 * Contract for greenDAO-backed entities: batch create and update, counting, single and bulk
 * deletion, raw SQL, and queries narrowed by an optional QueryCondition, plus access to the
 * underlying DAO and database.
 */
package app.greendao.base;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public interface BaseDaoApi<T> {

    public boolean create(List<T> objs);

    public long count(QueryCondition condition);

    public long count();

    public Database dataBase();

    public AbstractDao dao();

    public boolean update(List<T> objs);

    public boolean delete();

    public boolean deleteAll();

    public boolean deleteBy(QueryCondition condition);

    public boolean executeSQL(String sql);

    public List<T> findAll(QueryCondition condition);

    public List<T> findBy(QueryCondition condition);

    public T findFirstBy(QueryCondition condition);
}
