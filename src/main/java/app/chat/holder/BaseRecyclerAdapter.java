/*
 * Base RecyclerView adapter that inflates one layout per view type and builds each holder by
 * reflection from the holder type given in the subclass's generic declaration. onCreateViewHolder
 * refreshes context and inflater from the parent, then runs getLayoutId, inflate2 and
 * createViewHolder, and passes the new holder to bindAdapter and onViewHolderCreated.
 * onBindViewHolder stores the position on the holder, delegates to bindItem, and calls the
 * load-more listener when binding reaches a set distance from the end. Subclasses supply
 * getLayoutResId and bindItem, and may override getViewType to vary layouts.
 */
package app.chat.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.MLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 通用 adapter
 */
public abstract class BaseRecyclerAdapter<K extends ItemHolder> extends RecyclerView.Adapter<K> {

    /**
     * Set from the parent view on each onCreateViewHolder call, and null before the first one.
     */
    public LayoutInflater inflater;
    public Context context;

    public OnLoadMoreListener loadMoreListener;
    /**
     * 显示到第几个的时候开始加载数据
     */
    public int loadMoreThreshold = 2;


    /**
     * A positive getViewType(itemViewType) result is used as the layout id, otherwise
     * getLayoutResId; the default of -1 gives every view type the same layout.
     */
    public int getLayoutId(int itemViewType) {
        int resId = getViewType(itemViewType);
        if (resId > 0) {
            return resId;
        }
        return getLayoutResId();
    }

    public View inflate2(@LayoutRes int layoutId, ViewGroup parent) {
        return inflater.inflate(layoutId, parent, false);
    }


    /**
     * Climbs from the runtime class through its superclasses until one names a holder type. For
     * FooAdapter extends BaseRecyclerAdapter<FooHolder>, the first step finds FooHolder, and an
     * unparameterized subclass of FooAdapter succeeds one level up. A plain ItemHolder is used if
     * nothing is found or construction returns null.
     */
    public K createViewHolder(View itemView) {
        Class<?> clz = getClass();
        Class<?> holderClz = null;
        while (holderClz == null && clz != null) {
            holderClz = findHolderClass(clz);
            // 使用父类的ViewHolder
            clz = clz.getSuperclass();
        }
        K holder = null;
        if (holderClz == null) {
            // 如果获取 ViewHolder 类型失败，使用默认 ViewHolder
            holder = (K) new ItemHolder(itemView);
        } else {
            holder = instantiateHolder(holderClz, itemView);
        }
        if (holder == null) {
            holder = (K) new ItemHolder(itemView);
        }
        return holder;
    }

    public final String getString3(int id) {
        return this.context != null ? this.context.getString(id) : "";
    }

    public int getViewType(int position) {
        return -1;
    }

    @Override
    @NonNull
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Must run before createHolder, which inflates through this inflater.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        K holder = createHolder(parent, viewType);
        holder.bindAdapter(this);
        onViewHolderCreated(holder);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull K holder, @SuppressLint("RecyclerView") int position) {
        // adapter设置属性
        holder.position = position;
        bindItem(holder, position);
        // Uses exact equality: with 20 items and a threshold of 2 it fires when position 18 is
        // bound, and again whenever that position is rebound; a threshold of 0 or less disables
        // it.
        if (loadMoreListener != null
                && loadMoreThreshold > 0
                && getItemCount() - position == loadMoreThreshold) {
            MLog.d("cody", "loadMore");
            loadMoreListener.onLoadMore();
        }
    }

    public final boolean isLastItem(int position) {
        return getItemCount() - 1 == position;
    }

    public void onViewHolderCreated(K holder) {

    }


    public K createHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        return createHolderForLayout(parent, layoutId);
    }

    public K createHolderForLayout(ViewGroup parent, int layoutId) {
        View view = inflate2(layoutId, parent);
        return createViewHolder(view);
    }

    /**
     * Non-static inner holders take the enclosing adapter as a hidden first constructor argument,
     * looked up here by the holder's declaring class. Any reflection failure returns null.
     */
    public final K instantiateHolder(Class<?> clz, View itemView) {
        K holder = null;
        try {
            if (clz.isMemberClass() && !Modifier.isStatic(clz.getModifiers())) {
                Constructor<?> constructor = clz.getDeclaredConstructor(
                        clz.getDeclaringClass(),
                        View.class);
                constructor.setAccessible(true);
                holder = (K) constructor.newInstance(this, itemView);
            } else {
                Constructor<?> constructor = clz.getDeclaredConstructor(
                        View.class);
                constructor.setAccessible(true);
                holder = (K) constructor.newInstance(itemView);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return holder;
    }

    /**
     * Checks only the direct generic superclass of clz and returns its first type argument that is
     * an ItemHolder subtype, or the raw class of a parameterized argument (MyHolder<String> gives
     * MyHolder). Type variables and wildcards never match, so a generic subclass yields null here
     * and createViewHolder moves up a level.
     */
    public final Class<?> findHolderClass(Class clz) {
        Type type = clz.getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                Type rType;
                if (arg instanceof Class) {
                    if (ItemHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                } else if (arg instanceof ParameterizedType
                        && ((ParameterizedType) arg).getRawType() instanceof Class) {
                    rType = ((ParameterizedType) arg).getRawType();
                    if (ItemHolder.class.isAssignableFrom((Class<?>) rType)) {
                        return (Class<?>) rType;
                    }
                }
            }
        }
        return null;
    }

    public abstract int getLayoutResId();

    public abstract void bindItem(K holder, int position);

}
