package com.module.voiceroom.dialog.setting.emoticons;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.EmoticonImage;
import com.module.voiceroom.R;

import java.util.List;

import app.barrage.emoticon.EmoticonPresenter;
import app.barrage.emoticon.EmoticonView;
import inputadapter.EmoticonAdapter;

/**
 * The emoticons a user on a mic can show in the room: the room's list (app/barrage/emoticon's
 * presenter), and a picked one is sent into the room as a barrage.
 */
public class ProvokeEmoticonsDialog extends BaseDialog implements EmoticonView {
    private final int roomId;
    private final EmoticonPresenter presenter = new EmoticonPresenter(this);
    private final EmoticonAdapter adapter = new EmoticonAdapter();

    public ProvokeEmoticonsDialog(Context context, int roomId) {
        super(context, R.style.base_dialog);
        this.roomId = roomId;
        setContentView(R.layout.dialog_provoke_emoticons);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.voice_room_mic_emoticons);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new GridLayoutManager(context, 4));
        list.setAdapter(adapter);
        adapter.setEmoticonClickListener(emoticon -> presenter.sendBarrage(emoticon.getContent()));
    }

    @Override
    public void show() {
        super.show();
        presenter.setRoomId(roomId);
        presenter.loadEmoticons();
    }

    @Override
    public void showEmoticons(List<EmoticonImage> emoticons) {
        adapter.setData(emoticons);
    }

    @Override
    public void showBarrage(BarrageMessage barrageMessage) {
        dismiss();
    }
}
