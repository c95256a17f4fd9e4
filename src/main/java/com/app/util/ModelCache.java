/*
 * Keeps live model objects in lists keyed by each model's runtime class, with all access
 * synchronized on the single instance. The same model can be added twice and then appears twice;
 * remove drops one occurrence by equals. removeAll discards a class's whole list.
 */
package com.app.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.greendao.base.BaseDaoModel;

/**
 * Keeps the models created in this process, grouped by class.
 */
public class ModelCache {

    private static final ModelCache INSTANCE = new ModelCache();

    private final HashMap<Class<?>, List<BaseDaoModel<?>>> models = new HashMap<>();

    public static ModelCache instance() {
        return INSTANCE;
    }

    public synchronized void addCache(BaseDaoModel<?> model) {
        // A subclass keys its own list, separate from its parent class.
        List<BaseDaoModel<?>> list = models.get(model.getClass());
        if (list == null) {
            list = new ArrayList<>();
            models.put(model.getClass(), list);
        }
        list.add(model);
    }

    public synchronized void remove(BaseDaoModel<?> model) {
        List<BaseDaoModel<?>> list = models.get(model.getClass());
        if (list != null) {
            list.remove(model);
        }
    }

    public synchronized void removeAll(Class<?> cls) {
        models.remove(cls);
    }
}
