/*
 * Renders a list of EditInfoB rows, each row's type choosing its layout and its binding branch.
 * Rows, the user and the edited-values map are read from an EditInfoHost on every call, and the
 * adapter writes fill state and edited monologue text back to it. The audio row downloads the
 * user's audio URL and toggles playback through one AudioPlayer held by the adapter. releaseAudio
 * drops that player, and pending download callbacks compare players by identity so they skip
 * playback after a release. A row click reaches host.onItemClick only when the row is editable.
 */
package app.editinfo;

import app.chat.holder.BaseRecyclerAdapter;
import app.chat.holder.ItemHolder;
import app.ui.ImageLoader;
import app.ui2.DoubleClickListener;
import audio.AudioPlayer;
import app.session.AppSession;
import download.DownloadResponse;
import download.DownloadCallback;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenEditText;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.model.protocol.bean.EditInfoB;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.HtmlTextView;
import com.peltelor.main.at.R;
import com.bravatro.kiwi.view.TagGroup;

public class EditInfoAdapter extends BaseRecyclerAdapter {

    /**
     * Supplies the rows, the user, the edited-values map, fill state and the current position; the
     * adapter keeps no row data of its own.
     */
    private EditInfoHost host;
    private ImageLoader imageLoader;

    public EditInfoAdapter(EditInfoHost host) {
        this.host = host;
        // The default avatar mipmap is the placeholder for every remote image this loader shows,
        // both the avatar and the tag icons.
        imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    public int getItemViewType(int position) {
        EditInfoB editInfoB = host.getItem(position);
        // A null item maps to view type 0, which getViewType sends to the normal layout.
        return editInfoB == null ? 0 : editInfoB.getType();
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public int getViewType(int viewType) {
        // Only types 1, 4, 5, 6 and 8 get their own layouts. Every other value, including 0, 2, 3
        // and 7, shares the normal layout, and those rows are told apart only in bindItem.
        switch (viewType) {
            case 1:
                return R.layout.item_editinfo_subtitle_auth_t;
            case 4:
                return R.layout.item_editinfo_tag_auth_t;
            case 5:
                return R.layout.item_editinfo_avatar_auth_t;
            case 6:
                return R.layout.item_editinfo_album_auth_t;
            case 8:
                return R.layout.item_editinfo_monologue_auth_t;
        }
        return R.layout.item_editinfo_nomal_auth_t;
    }

    @Override
    public void bindItem(ItemHolder holder, int position) {
        final EditInfoB bean = host.getItem(position);
        // Types with no branch below, such as 0, only get the row click listener at the end.
        int type = bean.getType();

      if (2 == type) {
            holder.setTextIfNotNull(R.id.tv_duration, formatDuration());
            // Status -1 or 2 shows the no-audio view and hides refresh and state. A status outside
            // -1 to 2 changes no visibility, so the row keeps whatever the layout or a previous
            // bind left.
            if (host.getUser().getAudio_status() == -1 || host.getUser().getAudio_status() == 2) {
                holder.setVisibility(R.id.tv_no_audio, View.VISIBLE);
                holder.setVisibility(R.id.rl_has_audio, View.GONE);

                holder.setVisibility(R.id.iv_audio_refresh, View.GONE);
                holder.setVisibility(R.id.tv_state, View.GONE);
            } else if (host.getUser().getAudio_status() == 0) {
                holder.setVisibility(R.id.tv_no_audio, View.GONE);
                holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);

                holder.setVisibility(R.id.tv_state, View.VISIBLE);
                holder.setVisibility(R.id.iv_audio_refresh, View.GONE);
                // Any recorded audio, status 0 or 1, marks this row's item as filled.
                host.markFilled(bean.getKey());
            } else if (host.getUser().getAudio_status() == 1) {
                holder.setVisibility(R.id.tv_no_audio, View.GONE);
                holder.setVisibility(R.id.rl_has_audio, View.VISIBLE);
                holder.setVisibility(R.id.iv_audio_refresh, View.VISIBLE);
                holder.setVisibility(R.id.tv_state, View.GONE);
                host.markFilled(bean.getKey());
            }

            // Clicks are ignored while the session reports busy. Otherwise each click starts a
            // fresh download, and its callback starts or stops playback.
            holder.setClickListener(R.id.rl_has_audio, new DoubleClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (AppSession.getInstance().isBusy() == true) {
                        return;
                    }
                    downloadAudio(holder);
                }
            });
        } else if (6 == bean.getType()) {
            // Each bind creates a new layout manager and a new AlbumAdapter, so rebinding this row
            // replaces the nested list's adapter.
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            AlbumAdapter adapter = new AlbumAdapter(host);
            recyclerView.setAdapter(adapter);

        } else if (1 == bean.getType()) {
            holder.setTextIfNotNull(R.id.tv_title, bean.getTitle());
            if (!TextUtils.isEmpty(bean.getContent())) {
                HtmlTextView hintView = holder.getView(R.id.tv_task_des);
                if (!TextUtils.isEmpty(bean.getContent())) {
                    // Content is HTML whose inline image size is read from the content itself;
                    // when no size is found, the view falls back to 9 by 12.
                    Size size = BaseUtil.getImageSizeByUrl(bean.getContent());
                    if (size != null) {
                        hintView.setImageSize(size.getWidth(), size.getHeight());
                    } else {
                        hintView.setImageSize(9, 12);
                    }
                }
                hintView.setHtmlText(bean.getContent());
                hintView.setVisibility(View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_task_des, View.GONE);
            }
        } else if (5 == bean.getType()) {
            imageLoader.displayImage(bean.getContent(), holder.getImageView(R.id.iv_avatar));
        } else if (3 == bean.getType()) {
            holder.setTextIfNotNull(R.id.tv_title, bean.getTitle());
            // Empty content, or content that is exactly one space, shows the not-set placeholder
            // string instead.
            if (TextUtils.isEmpty(bean.getContent()) || TextUtils.equals(" ", bean.getContent())) {
                holder.setTextIfNotNull(R.id.tv_content, getString3(R.string.has_not_setted_auth_t));
            } else {
                holder.setTextIfNotNull(R.id.tv_content, bean.getContent());
            }
            holder.setSelected(R.id.tv_content, bean.isHasValue());
            // For the nickname row, when the shown content equals the user's current nickname and
            // a guide text exists, the guide replaces it and the row is drawn unselected.
            if (TextUtils.equals(bean.getKey(), "nickname")) {
                if (TextUtils.equals(host.getUser().getNickname(), bean.getContent()) && !TextUtils.isEmpty(host.getUser().getNickname_guide())) {
                    holder.setSelected(R.id.tv_content, false);
                    holder.setTextIfNotNull(R.id.tv_content, host.getUser().getNickname_guide());
                }
            }
            holder.setVisible(R.id.iv_arrow, bean.isEnableEdit());
            holder.setVisibility(R.id.view_top_gap, bean.isTopTap() ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.view_bottom, bean.isBottomLine() ? View.VISIBLE : View.GONE);
            // Editable rows get the default pressed color and others get the plain white color, so
            // only editable rows show press feedback; resetBackground is called after the color is
            // set.
            AnsenRelativeLayout rl = holder.getView(R.id.view_item_root);
            if (bean.isEnableEdit()) {
                rl.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                rl.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            rl.resetBackground();
        } else if (4 == bean.getType()) {
            // A remote tag icon is used when the tag data carries a URL; otherwise the bean's
            // local resource id is shown.
            if (bean.getTagData() != null && !TextUtils.isEmpty(bean.getTagData().getTag_url())) {
                imageLoader.displayImage(bean.getTagData().getTag_url(), holder.getImageView(R.id.iv_tag_icon));
            } else {
                holder.setImageResource(R.id.iv_tag_icon, bean.getResId());
            }
            TagGroup tagGroup = holder.itemView.findViewById(R.id.tag_grop);
            applyTagColors(tagGroup, bean.getTagData());
            // With no tag data, the plain content text takes the place of the tag group.
            if (bean.isTagDataEmpty()) {
                holder.setTextIfNotNull(R.id.tv_content, bean.getContent());
                holder.setVisibility(R.id.tv_content, View.VISIBLE);
                holder.setVisibility(R.id.tag_grop, View.GONE);
            } else {
                tagGroup.setTags(bean.getTagData().getList());
                holder.setVisibility(R.id.tv_content, View.GONE);
                holder.setVisibility(R.id.tag_grop, View.VISIBLE);
            }
            holder.setVisible(R.id.iv_arrow, bean.isEnableEdit());
            holder.setVisibility(R.id.view_bottom, bean.isBottomLine() ? View.VISIBLE : View.GONE);

            AnsenRelativeLayout rl = holder.getView(R.id.view_item_root);
            if (bean.isEnableEdit()) {
                rl.setPressedSolidColor(context.getResources().getColor(R.color.default_pressed_solid_color));
            } else {
                rl.setPressedSolidColor(context.getResources().getColor(R.color.white_normal));
            }
            rl.resetBackground();
        } else if (bean.getType() == 7) {
            final User user = host.getUser();
            // An empty cover URL shows the upload prompt and an unselected play icon. A cover
            // marks the key filled, but an empty cover does not clear that state here.
            if (TextUtils.isEmpty(user.getCover_url())) {
                holder.setVisibility(R.id.iv_cover_video, View.GONE);
                holder.setVisibility(R.id.tv_corver_upload, View.VISIBLE);
                holder.setSelected(R.id.iv_cover_video_play, false);
            } else {
                holder.setVisibility(R.id.iv_cover_video, View.VISIBLE);
                holder.loadImage(R.id.iv_cover_video, user.getCover_url());
                holder.setVisibility(R.id.tv_corver_upload, View.GONE);

                holder.setSelected(R.id.iv_cover_video_play, true);
                host.markFilled(bean.getKey());
            }
            holder.setTextIfNotNull(R.id.tv_content, user.getCover_tips());

        } else if (bean.getType() == 8) {
            User user = host.getUser();

            // The watcher from the previous bind is removed before the text is set, and a new one
            // is added. Every edit updates the host's current position first, so getCurrentItem
            // refers to this row.
            final AnsenEditText vgMonologue = holder.getView(R.id.et_monologue);
            Object oldWatcher = vgMonologue.getTag(R.id.et_monologue);
            if (oldWatcher instanceof TextWatcher) {
                vgMonologue.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            // Text is set only when the user has a monologue.
            if (!TextUtils.isEmpty(user.getMonologue())) {
                holder.setTextIfNotNull(R.id.et_monologue, user.getMonologue());
            }
            TextWatcher monologueWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // position is the one captured at bind time, so the host's current item is
                    // this row when the key is read.
                    host.setCurrentPosition(position);
                    host.getEditedValues().put(host.getCurrentItem().getKey(), s.toString());
                    if (TextUtils.isEmpty(s.toString())) {
                        // Clearing the text sets fill state 0 for the key; any non-empty text
                        // marks it filled.
                        host.setFillState(host.getCurrentItem().getKey(), 0);
                    } else {
                        host.markFilled(host.getCurrentItem().getKey());
                    }
                }
            };
            vgMonologue.addTextChangedListener(monologueWatcher);
            // Stored as a tag under the view's own id so the next bind of this view can find and
            // remove it.
            vgMonologue.setTag(R.id.et_monologue, monologueWatcher);
        }

        // Every row gets a click listener, and the bean and position are captured at bind time.
        // Rows that are not editable ignore the click.
        holder.itemView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (bean.isEnableEdit()) {
                    host.onItemClick(position);
                }
            }
        });
    }

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse. The background
     * color is also used for the border and the pressed state.
     */
    private void applyTagColors(TagGroup tagGroup, UserTag tagData) {
        // Tags without both colors keep the group's own colors.
        if (tagGroup == null || tagData == null || TextUtils.isEmpty(tagData.getText_color())
                || TextUtils.isEmpty(tagData.getBack_color())) {
            return;
        }
        int textColor = Color.parseColor(tagData.getText_color());
        int backgoundColor = Color.parseColor(tagData.getBack_color());
        tagGroup.setTextColor(textColor);
        tagGroup.setBorderColor(backgoundColor);
        tagGroup.setBackgroundColor(backgoundColor);
        tagGroup.setPressedBackgroundColor(backgoundColor);
    }

    @Override
    public int getItemCount() {
        // The count always comes from the host's live list, so the host must notify the adapter
        // when that list changes.
        return host.getItems().size();
    }

    /**
     * Created lazily by downloadAudio, shared by every download callback, and set to null by
     * releaseAudio.
     */
    private AudioPlayer audioPlayer;

    /**
     * After release, callbacks still pending hold the old player, so the identity check in
     * SvgaPlayRunnable makes them skip playback.
     */
    public void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    /**
     * Seconds are formatted with prime marks. For example, 45 gives 45″, 125 gives 2′5″ (125/60 =
     * 2, 125%60 = 5), and anything above 3600 gives an empty string.
     */
    private String formatDuration() {
        int audio_duration = host.getUser().getAudio_duration();
        if (audio_duration <= 60) {
            return audio_duration + "\u2033";
        } else if (audio_duration <= 3600) {
            return (audio_duration / 60) + "\u2032" + audio_duration % 60 + "\u2033";
        }
        return "";
    }

    private void downloadAudio(ItemHolder holder) {
        // Without an audio URL nothing is downloaded or played; an existing player is reused.
        if (TextUtils.isEmpty(host.getUser().getAudio_url())) {
            return;
        }


        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }

        loadAudio(host.getUser().getAudio_url(), audioPlayer, holder);
    }

    private void loadAudio(@NonNull String url, @NonNull AudioPlayer player, @NonNull ItemHolder holder) {
        // The callback captures the player in use at click time, and that player is the one later
        // compared against the adapter's field.
        DownloadUtil.load(url, new AudioDownloadCallback(this, holder, player));
    }



    /**
     * Keeps the player given at download time. Playback is skipped when a later releaseAudio has
     * dropped that player.
     */
    private static class AudioDownloadCallback implements DownloadCallback {

        private final EditInfoAdapter adapter;
        private final ItemHolder holder;
        private final AudioPlayer player;

        private AudioDownloadCallback(EditInfoAdapter adapter, ItemHolder holder, AudioPlayer player) {
            this.adapter = adapter;
            this.holder = holder;
            this.player = player;
        }

        @Override
        public void weexCallback(String url, DownloadResponse response) {
            // The URL passed in is the downloaded file path; an empty path or a holder without an
            // SVGA view ends the callback.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            SVGAImageView svga = holder.getView(R.id.svga);
            if (svga == null) {
                return;
            }

            // Posting to the view runs playback on that view's UI thread.
            svga.post(new SvgaPlayRunnable(this, svga, url));
        }

        // Toggles playback of the downloaded file: stops it if playing, otherwise starts it with the SVGA animation
        private static class SvgaPlayRunnable implements Runnable {

            private final AudioDownloadCallback callback;
            private final SVGAImageView view;
            private final String url;

            private SvgaPlayRunnable(AudioDownloadCallback callback, SVGAImageView view, String url) {
                this.callback = callback;
                this.view = view;
                this.url = url;
            }

            @Override
            public void run() {
                // A different or null field means releaseAudio or a new player replaced this one
                // after the download began, so nothing plays.
                if (callback.adapter.audioPlayer != callback.player) {
                    return;
                }
                if (callback.player.isPlaying()) {
                    callback.player.stop();
                } else {
                    callback.player.play(view.getContext(), "file://" + url, view, "icon_editinfo_audiotag.svga");
                }
            }

        }

    }

}
