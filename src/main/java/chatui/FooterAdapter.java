/*
 * Supplies the rows after the message list, each a TextView built in code rather than inflated.
 * The presenter decides how many there are.
 */
package chatui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.util.DisplayHelper;

import chat.ChatPresenter;

/**
 * The rows below the messages of a chat: the other user's typing notice while there is one.
 */
public class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.Holder> {
    private final ChatPresenter presenter;

    public FooterAdapter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = DisplayHelper.dp2px(12);
        // The padding is 12 dp on the sides and half of that, 6 dp, above and below.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Every row shows the same fixed notice, whatever its position.
        holder.text.setText("对方正在输入...");
    }

    @Override
    public int getItemCount() {
        // The count is read on each query, so a change in the presenter's count needs notify calls
        // on this adapter for the list to match.
        return presenter.getExtraItemCount();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView;
        }
    }
}
