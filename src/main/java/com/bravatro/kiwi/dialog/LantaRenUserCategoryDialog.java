/*
 * Shows a user's nickname above one clickable row per item. Rows are built from the categories
 * list followed by the menus list. A tap dismisses the dialog first, then hands the listener the
 * row's position, its item and the user. The user, categories and menus must all be non-null,
 * because each is dereferenced while the dialog is built.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

import category.CategoryItem;

/**
 * A user's card in a voice room: the user's name and what can be done with the user, one row per
 * action. A tap on a row hands the action to the listener and closes the card.
 */
public class LantaRenUserCategoryDialog extends BaseDialog {

    public interface Callback {
        void onCategoryClick(int categoryId, CategoryItem item, User user);

        void onUserForm(UserForm form);
    }

    private final User user;
    private final String from;
    /**
     * Set through setListener, normally before the dialog is shown. If it is still null, a tap
     * only closes the dialog.
     */
    private Callback listener;

    public LantaRenUserCategoryDialog(Context context, List<CategoryItem> categories, List<CategoryItem> menus, User user, String from) {
        super(context, R.style.base_dialog);
        this.user = user;
        this.from = from;
        setContentView(R.layout.dialog_lantaren_user_category);
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        LinearLayout list = findViewById(R.id.ll_categories);
        // Copies into a new list so the caller's lists are not modified. Categories come first and
        // menus are appended after them.
        List<CategoryItem> items = new ArrayList<>(categories);
        items.addAll(menus);
        for (int i = 0; i < items.size(); i++) {
            // The categoryId reported is the row's position in the merged list, not an id read
            // from the item. With 2 categories and 3 menus, the first menu row reports 2 and the
            // last reports 4.
            final int index = i;
            final CategoryItem item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCategoryClick(index, item, LantaRenUserCategoryDialog.this.user);
                    }
                }
            });
            list.addView(row);
        }
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }
}
