/*
 * Base class for greenDAO entities that persist themselves: each subclass supplies its DAO through
 * dao(), and the instance methods insert, update or delete the entity by casting this to T.
 * Single-entity writes run before and after hooks. A before hook that returns true cancels the
 * operation, and the method then returns false. These writes also keep ModelCache in step while
 * isUseCache() is true. Queries build a QueryBuilder and let an optional QueryCondition add where
 * and order clauses. They catch exceptions and return 0, an empty list or null instead.
 */
package app.greendao.base;

import com.app.util.MLog;
import com.app.util.ModelCache;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public abstract class BaseDaoModel<T> implements BaseDaoApi<T> {

    /**
     * Set only after create() succeeds and never reset in this class.
     */
    private boolean isNewCreated = false;

    @Override
    public long count(QueryCondition condition) {
        // Exceptions are logged and give 0, so a failed count looks the same as an empty table.
        long count = 0;
        try {
            QueryBuilder<T> qb = dao().queryBuilder();
            if (condition != null) {
                condition.setWhereOrOrder(qb);
            }
            count = qb.count();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("greendao", e.getMessage());
        }
        return count;
    }

    /**
     *  beforeCreate
     *  create
     *  afterCreate
     * @return  true success
     */
    public boolean create() {
        // A true result from beforeCreate vetoes the insert, so nothing is written or cached.
        if (beforeCreate()) return false;
        long rst = 0;
        try {
            rst = dao().insert((T)this);
        } catch (Exception e) {
            MLog.e("db_create", e.getMessage());
            return false;
        }
        // insert returns the new row id. A value below 1 counts as failure, and then the flag, the
        // cache and afterCreate are all left untouched.
        if (rst < 1) return false;
        isNewCreated = true;
        if (isUseCache()) {
            ModelCache.instance().addCache(this);
        }
        afterCreate();
        return true;
    }

    @Override
    public Database dataBase() {
        return dao().getDatabase();
    }

    @Override
    public boolean delete() {
        if (beforeDelete()) return false;
        try {
            dao().delete((T)this);
            // The cache entry is dropped only when the DAO delete did not throw.
            if (this.isUseCache()) {
                ModelCache.instance().remove(this);
            }
        } catch (Exception e) {
            MLog.e("db_del", e.getMessage());
            return false;
        }
        afterDelete();
        return true;
    }

    @Override
    public boolean deleteAll() {
        try {
            dao().deleteAll();
            if (isUseCache()) {
                // Clears every cached instance of this runtime class, to match the table-wide
                // delete.
                ModelCache.instance().removeAll(this.getClass());
            }
        } catch (Exception e) {
            MLog.e("db_delAll", e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean deleteBy(QueryCondition condition) {
        try {
            QueryBuilder<T> qb = dao().queryBuilder();
            if (condition != null) {
                condition.setWhereOrOrder(qb);
            }
            // Entities already loaded stay in greenDAO's identity scope. The method returns true
            // even when this throws, because the exception is only printed.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Example: deleteByKey(5, 7, 9) fills allKeys with {5, 7, 9} and deletes all three rows in one
     * transaction. The separate first parameter means at least one key is always given.
     */
    public boolean deleteByKey(long key, long... keys) {
        try {
            // each key has to be passed as its own element
            Long[] allKeys = new Long[keys.length + 1];
            allKeys[0] = key;
            for (int i = 0; i < keys.length; i++) {
                allKeys[i + 1] = keys[i];
            }
            dao().deleteByKeyInTx((Object[]) allKeys);
        } catch (Exception e) {
            MLog.e("",e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean executeSQL(String sql) {
        try {
            dao().getDatabase().execSQL(sql);
            return true;
        } catch (Exception e) {
            MLog.e("db_sql", e.getMessage());
        }
        return false;
    }

    @Override
    public List<T> findAll(QueryCondition condition) {
        // Same as findBy; a null condition returns every row.
        return findBy(condition);
    }

    public List<T> findAllByOrder(Property p, boolean asc) {
        // Orders the whole table by one property with no filter; an error gives an empty list.
        try {
            QueryBuilder<T> qb = dao().queryBuilder();
            if (asc) {
                qb.orderAsc(p);
            } else {
                qb.orderDesc(p);
            }
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("greendao", e.getMessage());
        }
        return new ArrayList<>();
    }

    @Override
    public List<T> findBy(QueryCondition condition) {
        try {
            QueryBuilder<T> qb = dao().queryBuilder();
            if (condition != null) {
                condition.setWhereOrOrder(qb);
            }
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("greendao", e.getMessage());
        }
        return new ArrayList<>();
    }

    @Override
    public T findFirstBy(QueryCondition condition) {
        try {
            QueryBuilder<T> qb = dao().queryBuilder();
            if (condition != null) {
                condition.setWhereOrOrder(qb);
            }
            // unique() throws when more than one row matches. The limit makes it return the first
            // match instead, or null when nothing matches.
            qb.limit(1);
            return qb.unique();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.i("greendao", e.getMessage());
        }
        return null;
    }

    public T findFirstByLocalId(long localId) {
        try {
            // load looks the row up by primary key; a missing row and an error both give null.
            T r = (T) dao().load(localId);
            if (r != null) {
                return r;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public boolean isNewCreated() {
        return isNewCreated;
    }

    public boolean update() {
        return update(true);
    }

    public boolean update(boolean afterAble) {
        // A true result from beforeUpdate vetoes the update.
        if (beforeUpdate()) return false;
        try {
            dao().update((T) this);
        } catch (Exception e) {
            MLog.e("db_update", e.getMessage());
            return false;
        }
        // Passing false writes the row without triggering afterUpdate.
        if (afterAble) afterUpdate();
        return true;
    }

    @Override
    public long count() {
        return count(null);
    }

    @Override
    public boolean update(List<T> ts) {
        // The batch path runs no before hook and leaves ModelCache alone; only afterUpdate(List)
        // follows a successful transaction.
        try {
            dao().updateInTx(ts);
        } catch (Exception e) {
            MLog.e("db_updates", e.getMessage());
            return false;
        }
        afterUpdate(ts);
        return true;
    }

    public boolean create(List<T> ts,boolean afterAble) {
        // Like batch update: no before hook and no cache change. afterCreate(List) runs only when
        // afterAble is true.
        try {
            dao().insertInTx(ts);
        } catch (Exception e) {
            MLog.e("db_creates", e.getMessage());
            return false;
        }
        if (afterAble) afterCreate(ts);
        return true;
    }

    @Override
    public boolean create(List<T> ts) {
        return create(ts, true);
    }

    @Override
    public abstract AbstractDao dao();

    /**
     * A subclass returns false here to keep its instances out of ModelCache.
     */
    public boolean isUseCache() {
        return true;
    }

    /**
     * The hooks do nothing by default. A before hook returning true stops its operation, while the
     * return values of the after hooks are ignored.
     */
    public boolean beforeCreate() {return false;}
    public boolean afterCreate() {return false;}
    public boolean beforeUpdate() {return false;}
    public boolean afterUpdate() {return false;}
    public boolean beforeDelete() {return false;}
    public boolean afterDelete() {return false;}

    public boolean afterCreate(List<T> ts) {
        return false;
    }

    public boolean afterUpdate(List<T> ts) {
        return false;
    }
}
