/*
 * A RecyclerView adapter that shows each emoticon as a padded, centred TextView holding its
 * content, and reports taps to an optional listener. setData replaces the whole list. setKeyword
 * supplies the text for emoticons that arrive without content, and the keyword is read at bind
 * time, so it has to be set before rows bind.
 */
package inputadapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.EmoticonImage;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons the server offers for a keyword typed into the chat input.
 */
public class EmoticonAdapter extends RecyclerView.Adapter<EmoticonAdapter.Holder> {
    /**
     * The adapter keeps its own list, and setData copies the entries into it, so later changes to
     * the caller's list do not reach the adapter.
     */
    private final List<EmoticonImage> emoticons = new ArrayList<>();
    private String keyword;
    private EmoticonClickListener emoticonClickListener;

    public interface EmoticonClickListener {
        void onEmoticonClicked(EmoticonImage emoticon);
    }

    public void setEmoticonClickListener(EmoticonClickListener listener) {
        this.emoticonClickListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setData(List<EmoticonImage> data) {
        emoticons.clear();
        // Null data empties the list instead of failing.
        if (data != null) {
            emoticons.addAll(data);
        }
        // Redraws every row, since any part of the list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = DisplayHelper.dp2px(8);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        // The width follows the text, and the height fills the RecyclerView's row.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final EmoticonImage emoticon = emoticons.get(position);
        // Writes the keyword into the shared model object itself, so the listener and later binds
        // see it. A keyword set after this bind no longer replaces that content.
        if (TextUtils.isEmpty(emoticon.getContent())) {
            emoticon.setContent(keyword);
        }
        holder.text.setText(emoticon.getContent());
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                if (emoticonClickListener != null) {
                    emoticonClickListener.onEmoticonClicked(emoticon);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return emoticons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder makes the item view itself a TextView.
            text = (TextView) itemView;
        }
    }
}
