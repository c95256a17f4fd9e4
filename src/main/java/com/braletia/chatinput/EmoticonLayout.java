/*
 * Emoticon picker panel that reads its row and column counts from XML attributes and loads the
 * emoticon list from "emoji/emoji.xml" through EmoticonUtil. It splits the list into pages of grid
 * views, shown in a ViewPager with a circle page indicator. Each page holds one emoticon fewer
 * than its grid has cells, leaving the last cell for delete. Clicks flow through
 * EmoticonGridClickListener to the EmoticonSelectionCallback set by setCallback. clearEmoticons
 * detaches that callback together with all child views.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import emoticonadapter.EditInfoHost;
import emoticonadapter.EmoticonPagerAdapter;

import com.braletia.chatinput.indicator.CirclePageIndicator;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * function: 输入框底部的表情
 *
 */
public class EmoticonLayout extends FrameLayout {

    /**
     * Grid size comes from XML attributes, defaulting to 7 columns by 4 rows.
     */
    public int columnCount;
    public int rowCount;
    /**
     * Emoticons per page is one less than the grid cells, so the 7x4 default gives 27, with the
     * last cell kept for delete. It must be at least 1, because setupPager divides by it.
     */
    public int pageSize;

    public EmoticonSelectionCallback callback;

    public EmoticonLayout(Context context) {
        this(context, null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmoticonLayout);
        columnCount = typedArray.getInt(R.styleable.EmoticonLayout_column_count, 7);
        rowCount = typedArray.getInt(R.styleable.EmoticonLayout_row_count, 4);
        MLog.d("janedoe", "columnCount:" + columnCount + "--rowCount:" + rowCount);
        pageSize = columnCount * rowCount - 1;
        typedArray.recycle();

        setupPager();
    }


    public interface EmoticonListener {
        void onEmoticonSelected(Emoticon emoticon);

        void onEmoticonDelete();
    }

    public interface EmoticonSelectionCallback {

        /**
         * 表情被选中
         * @param emoticon
         */
        void onEmoticonSelected(Emoticon emoticon);

        /**
         * 删除按钮被点击
         */
        void onDeleteSelected();
    }

    /**
     * 初始化ViewPager
     */
    public final void setupPager() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_emoticon, this, true);
        ViewPager viewPager = view.findViewById(R.id.vp_emoticon);
        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // Each row is given 50dp, so the default 4 rows make the pager 200dp high.
        lp.height = DisplayHelper.dp2px(50 * rowCount);
        viewPager.setLayoutParams(lp);

        List<Emoticon> wholeList = EmoticonUtil.getEmoticonList(getContext(), "emoji/emoji.xml");
        int wholeListSize = wholeList.size();
        // Ceiling division: 60 emoticons with a page size of 27 give 2 full pages plus 1 for the
        // remaining 6, so 3 pages.
        int pageCount = wholeListSize / pageSize + ((wholeListSize % pageSize == 0) ? 0 : 1);

        GridView[] gridViews = new GridView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int fromIndex = i * pageSize;
            // The last page stops at the end of the list; in that example page 3 covers indexes 54
            // up to 60.
            int toIndex = (fromIndex) + pageSize > wholeListSize ? wholeListSize : fromIndex + pageSize;
            // Copied into a new ArrayList so the padding below does not add to the whole list.
            List<Emoticon> subList = new ArrayList<>(wholeList.subList(fromIndex, toIndex));
            if (subList.size() < this.pageSize) {
                // Short pages are filled with empty Emoticon items so every page has pageSize
                // entries and the delete cell stays in the same place; the example's last page
                // gets 21 blanks.
                for (int j = subList.size(); j < this.pageSize; j++) {
                    Emoticon emoticon = new Emoticon();
                    subList.add(emoticon);
                }
            }
            GridView gridView = new GridView(getContext());
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setSelector(new ColorDrawable(0x0));
            gridView.setAdapter(new EditInfoHost(getContext(), subList));
            gridView.setNumColumns(columnCount);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setOnItemClickListener(new EmoticonGridClickListener(subList));
            gridViews[i] = gridView;
        }

        EmoticonPagerAdapter pagerAdapter = new EmoticonPagerAdapter(gridViews);
        viewPager.setAdapter(pagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.cpi);
        indicator.setViewPager(viewPager);
    }

    public void clearEmoticons() {
        // Drops the inflated pager and the callback; setupPager is not run again here, so the
        // panel stays empty afterwards.
        removeAllViews();
        callback = null;
    }

    public void setCallback(EmoticonSelectionCallback callback) {
        this.callback = callback;
    }

    public class EmoticonGridClickListener implements AdapterView.OnItemClickListener {

        public List<Emoticon> emoticons;

        public EmoticonGridClickListener(List<Emoticon> list) {
            emoticons = list;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (callback != null) {
                // The position one past the list, which is the cell left free by pageSize, is the
                // delete button.
                if (position == emoticons.size()) {
                    // Delete
                    callback.onDeleteSelected();
                } else {
                    // Insert emoticon
                    Emoticon emoticon = emoticons.get(position);
                    // Blank padding cells have no file, so taps on them are ignored.
                    if (TextUtils.isEmpty(emoticon.getFile())) {
                        return;
                    }
                    callback.onEmoticonSelected(emoticon);
                }
            }
        }
    }
}
