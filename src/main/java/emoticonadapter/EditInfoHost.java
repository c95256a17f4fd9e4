/*
 * Supplies one page of the emoticon keyboard's grid. It shows one image cell for each emoticon in
 * the list, plus one delete cell at the end. Each emoticon's picture is decoded from its asset
 * file every time its cell is bound.
 */
package emoticonadapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.peltelor.main.at.R;

import java.io.InputStream;
import java.util.List;

/**
 * One page of the emoticon grid: the page's emoticons, then a delete cell.
 */
public class EditInfoHost extends BaseAdapter {

    public Context context;
    public List<Emoticon> emoticons;

    public EditInfoHost(Context context, List<Emoticon> emoticons) {
        this.context = context;
        this.emoticons = emoticons;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete button. With 20 emoticons the count is 21, and position 20
        // is the delete cell.
        return emoticons.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The delete cell has no emoticon, so it yields null.
        return position < emoticons.size() ? emoticons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView. Otherwise a new one is created.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int padding = DisplayHelper.dp2px(8);
        imageView.setPadding(padding, padding, padding, padding);
        // Every cell gets a fixed 50dp height, whether it is new or recycled.
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayHelper.dp2px(50)));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A position equal to the list size is the trailing delete cell.
        if (position == emoticons.size()) {
            imageView.setImageResource(R.drawable.icon_emoticon_delete);
        } else {
            String file = emoticons.get(position).getFile();
            // This clears the picture a recycled cell still holds. A missing or unreadable file
            // then leaves the cell blank instead of showing another emoticon.
            imageView.setImageDrawable(null);
            if (!TextUtils.isEmpty(file)) {
                // The file names an entry in the app's assets. The stream is closed whether or not
                // decoding succeeds.
                try (InputStream in = context.getAssets().open(file)) {
                    imageView.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (Exception e) {
                    // A failed load is logged, and the cell stays empty.
                    MLog.e("emoticon", "load " + file + ": " + e.getMessage());
                }
            }
        }
        return imageView;
    }
}
