/*
 * Feeds a pager with full-screen image pages built from a list of URLs, taken either from albums
 * or from a plain array. Each page is an ImageView made in code and filled by the shared image
 * loader, and a tap on any page calls the exit listener.
 */
package previewadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ImageLoader;

import com.app.model.protocol.bean.Album;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends RecyclerView.Adapter<PreviewPagerAdapter.ViewHolder> {
    private final List<String> urls = new ArrayList<>();
    private final OnPreviewExitListener listener;
    private final ImageLoader imageLoader = new ImageLoader(-1);

    public PreviewPagerAdapter(List<Album> albums, OnPreviewExitListener listener) {
        for (Album album : albums) {
            // The preview URL is preferred and an album without one falls back to its file URL, so
            // each album yields exactly one page.
            urls.add(album.getPreview_url() != null ? album.getPreview_url() : album.getFile_url());
        }
        this.listener = listener;
    }

    public PreviewPagerAdapter(String[] urls, OnPreviewExitListener listener) {
        for (String url : urls) {
            this.urls.add(url);
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // ViewPager2 requires each page to fill it, so the view is sized match-parent both ways.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        imageLoader.displayImage(urls.get(position), holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps do nothing.
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public interface OnPreviewExitListener {
        void onExit();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
