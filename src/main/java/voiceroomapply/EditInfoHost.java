/*
 * RecyclerView adapter for a voice room's mic applications. It keeps no list of its own: the count
 * and each row come straight from the presenter's items, and a row's agree or refuse button calls
 * back into the presenter, which removes the user on success and redraws through its view.
 */
package voiceroomapply;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.module.lantaren.R;

/**
 * The rows of a voice room's mic applications: who applied, and buttons to agree or refuse.
 */
public class EditInfoHost extends RecyclerView.Adapter<EditInfoHost.ApplyHolder> {
    private final ChatView presenter;

    public EditInfoHost(ChatView presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ApplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
        return new ApplyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_room_apply_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ApplyHolder holder, int position) {
        // The user is captured at bind time, so a click answers for the user shown when the row
        // was bound, not for whoever sits at this position later.
        final User user = presenter.getItems().get(position);
        holder.nickname.setText(user.getNickname());
        holder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.agree(user);
            }
        });
        holder.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refuse(user);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's live list, so the count matches items only once the view has been
        // told of a change.
        return presenter.getItems().size();
    }

    public static class ApplyHolder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView agree;
        final TextView refuse;

        ApplyHolder(View itemView) {
            super(itemView);
            nickname = itemView.findViewById(R.id.tv_nickname);
            agree = itemView.findViewById(R.id.tv_agree);
            refuse = itemView.findViewById(R.id.tv_refuse);
        }
    }
}
