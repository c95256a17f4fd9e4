/*
 * A RecyclerView adapter that inflates item_useful_expressions_item for each string and puts the
 * text into its tv_item view. One click listener is shared by all rows and receives the clicked
 * TextView, so the tapped expression is available only from that view's text.
 */
package inputadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;

import java.util.List;

/**
 * The row of useful expressions above the chat input; a tap hands the expression's text view to
 * the click listener.
 */
public class UsefulExpressionsAdapter extends RecyclerView.Adapter<UsefulExpressionsAdapter.Holder> {
    private final List<String> expressions;
    private final LayoutInflater inflater;
    private View.OnClickListener itemClickListener;

    public UsefulExpressionsAdapter(List<String> expressions, Context context) {
        this.expressions = expressions;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_useful_expressions_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(expressions.get(position));
        // The listener is read at bind time. One set after rows are bound reaches them only when
        // they bind again; until then they keep the old listener or none.
        holder.text.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return expressions == null ? 0 : expressions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item);
        }
    }
}
