/*
 * Adapter over the presenter's fast words. It counts and reads rows from LantaRenPresenter on each
 * call and shows each word's content in a TextView row. On a tap it hands the FastWord to the
 * listener set through setOnWordClickListener.
 */
package hotword;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.FastWord;
import com.bravatro.assemble.R;

import app.lantaren.presenter.LantaRenPresenter;

/**
 * The room's hot words, one per row, from the presenter's loaded list; a tap sends the word.
 */
public class ChatView extends RecyclerView.Adapter<ChatView.WordHolder> {

    public interface OnWordClickListener {
        void onWordClick(FastWord fastWord);
    }

    private final LantaRenPresenter presenter;
    private OnWordClickListener listener;

    public ChatView(LantaRenPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because it is cast and used as the text view
        // itself.
        return new WordHolder((TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_hot_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WordHolder holder, int position) {
        final FastWord word = presenter.getFastWordAt(position);
        // A null word skips binding, leaving the row's text and click handler as they were.
        if (word == null) {
            return;
        }
        holder.textView.setText(word.getContent());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets clicks;
                // with none set, taps do nothing.
                if (listener != null) {
                    listener.onWordClick(word);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null word list counts as no rows.
        return presenter.getFastWords() == null ? 0 : presenter.getFastWords().size();
    }

    public static class WordHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        WordHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
