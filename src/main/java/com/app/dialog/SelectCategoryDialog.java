/*
 * Adapts the category list dialog to several listener types that differ only in the name of the
 * row-click method. Each setter passes its listener unchanged to the inherited setListener. Each
 * interface turns the inherited onItemClick into a default that calls its own method, so an
 * implementer writes just that one method, and the row position and item reach it as given.
 */
package com.app.dialog;

import android.content.Context;

import com.app.model.protocol.bean.User;

import java.util.List;

import category.CategoryItem;

/**
 * The category list dialog with the listener types its callers name; each passes the row click
 * to its own method.
 */
public class SelectCategoryDialog extends ConversationSelectCategoryDialog {

    public SelectCategoryDialog(Context context, List<CategoryItem> items) {
        super(context, items);
    }

    public SelectCategoryDialog(Context context, List<CategoryItem> items, int highlight, User user) {
        super(context, items, highlight, user);
    }

    /**
     * Accepts any CategoryClickListener, which also takes the Callback and CategoryCallback types
     * that have no setter of their own.
     */
    public void setCallback(CategoryClickListener listener) {
        setListener(listener);
    }

    /**
     * OnCategoryListener, OnCategorySelectListener and OnCategorySelectedListener all extend
     * CategoryListener, so their implementers write onCategorySelected.
     */
    public void setCategoryListener(CategoryListener listener) {
        setListener(listener);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        setListener(listener);
    }

    public void setOnCategoryListener(OnCategoryListener listener) {
        setListener(listener);
    }

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        setListener(listener);
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        setListener(listener);
    }

    public interface Callback extends CategoryClickListener {
        void onItemSelected(int position, CategoryItem item);

        @Override
        default void onItemClick(int position, CategoryItem item) {
            onItemSelected(position, item);
        }
    }

    public interface CategoryCallback extends CategoryClickListener {
        void onSelect(int position, CategoryItem item);

        @Override
        default void onItemClick(int position, CategoryItem item) {
            onSelect(position, item);
        }
    }

    public interface CategoryListener extends CategoryClickListener {
        void onCategorySelected(int position, CategoryItem item);

        @Override
        default void onItemClick(int position, CategoryItem item) {
            onCategorySelected(position, item);
        }
    }

    /**
     * Adds nothing to CategoryListener; implementers write onCategorySelected.
     */
    public interface OnCategoryListener extends CategoryListener {
    }

    public interface OnCategorySelectListener extends CategoryListener {
    }

    public interface OnCategorySelectedListener extends CategoryListener {
    }

    public interface OnCategoryClickListener extends CategoryClickListener {
        void onCategoryClick(int position, CategoryItem item);

        @Override
        default void onItemClick(int position, CategoryItem item) {
            onCategoryClick(position, item);
        }
    }

    /**
     * Adds nothing to OnCategoryClickListener and can be passed to setOnCategoryClickListener;
     * implementers write onCategoryClick.
     */
    public interface SelectCategoryClickListener extends OnCategoryClickListener {
    }
}
