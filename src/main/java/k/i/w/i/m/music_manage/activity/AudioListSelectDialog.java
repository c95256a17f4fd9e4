/*
 * A dialog that lists the audio files in the device's public music folder as tappable rows and
 * keeps the tapped ones in a selection. The folder is read once, in the constructor, so files
 * added later appear only in a new dialog. Confirm hands the listener a copy of the selection and
 * then closes. With nothing chosen, or with no listener, confirm only closes.
 */
package k.i.w.i.m.music_manage.activity;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LocalMusic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import k.i.w.i.m.music_manage.R;

/**
 * The audio files in the device's music folder, one row each; rows are ticked and the chosen
 * files are handed over on confirm.
 */
public class AudioListSelectDialog extends BaseDialog {

    public interface OnAudioSelectedListener {
        void onAudioSelected(List<LocalMusic> localMusics);
    }

    /**
     * The selection is kept in tap order. A row's second tap removes the same LocalMusic object
     * its first tap added.
     */
    private final List<LocalMusic> selected = new ArrayList<>();
    private OnAudioSelectedListener listener;

    public AudioListSelectDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_audio_list_select);
        LinearLayout list = findViewById(R.id.ll_audios);
        for (final LocalMusic music : findMusic()) {
            final TextView row = new TextView(context);
            row.setText(music.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove reports whether the file was already chosen, so a single call both
                    // tests the selection and unticks the row.
                    if (selected.remove(music)) {
                        row.setSelected(false);
                    } else {
                        selected.add(music);
                        row.setSelected(true);
                    }
                }
            });
            list.addView(row);
        }
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !selected.isEmpty()) {
                    // A copy, so the list handed out stays as it was at confirm.
                    listener.onAudioSelected(new ArrayList<>(selected));
                }
                dismiss();
            }
        });
    }

    public void setOnAudioSelectedListener(OnAudioSelectedListener listener) {
        this.listener = listener;
    }

    private static List<LocalMusic> findMusic() {
        List<LocalMusic> musics = new ArrayList<>();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // listFiles gives null for a missing folder or an I/O error. In either case the dialog
        // shows no rows.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return musics;
        }
        List<File> sorted = new ArrayList<>();
        Collections.addAll(sorted, files);
        // File's natural order compares pathnames, so within this one folder the rows sort by file
        // name.
        Collections.sort(sorted);
        for (File file : sorted) {
            // Lower-casing matches extensions in any case, so SONG.MP3 is kept. Subfolders are
            // skipped by isFile, even when their names end in an audio extension.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".aac") || name.endsWith(".wav"))) {
                LocalMusic music = new LocalMusic();
                music.setName(file.getName());
                music.setPath(file.getAbsolutePath());
                musics.add(music);
            }
        }
        return musics;
    }
}
