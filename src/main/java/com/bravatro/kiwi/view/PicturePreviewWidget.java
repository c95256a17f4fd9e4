/*
 * Shows a full-screen, swipeable photo preview in a ViewPager2. Its pages come either from album
 * entries or from plain image URLs, both carried by a PhotoListForm parameter. onCreateContent
 * builds the views and the gesture detector; onAfterCreate then calls loadParam to read the form,
 * picks album or URL mode, installs a PreviewPagerAdapter and calls syncDynamic on the
 * DynamicPresenter. Page changes refresh the counter, the like state and the chat buttons, while
 * taps on like and chat go to the presenter. The presenter's callbacks update the view and fill
 * the result Intent for the calling activity. A leftward fling on the last page lets the page
 * callback leave the preview or open the poster's detail page.
 */
package com.bravatro.kiwi.view;

import app.chat.DynamicPresenter;

import app.ui.BaseRequestPresenter;

import previewadapter.PreviewPagerAdapter;

import previewview.PreviewView;

import pagetransformer.PreviewPageTransformer;

import app.album.PhotoListForm;

import app.ui2.DoubleClickListener;

import app.executor.CoreExecutor;

import com.opensource.svgaplayer.SVGACallback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Album;
import com.app.util.MLog;
import com.opensource.svgaplayer.SVGAImageView;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 照片预览
 */
public class PicturePreviewWidget extends BaseWidget implements PreviewView,
        GestureDetector.OnGestureListener {

    /**
     * Image URLs for URL mode; pageCount equals their length in that mode.
     */
    public String[] urls;
    /**
     * Index of the shown page; it starts from the form's type value and is updated in
     * onPageSelected.
     */
    public int currentIndex = 0;
    public int pageCount = 0;
    public GestureDetector gestureDetector;
    /**
     * 0 means no direction, 1 a fling toward the next page (right to left), 2 toward the previous
     * page. It is written only while the last page is shown.
     */
    public int moveDirection = 0;
    public DynamicPresenter presenter;
    public ViewPager2 pager;
    public PhotoListForm param;
    /**
     * Extras returned to the calling activity with result code 200.
     */
    public Intent resultIntent;
    public com.app.svga.SVGAImageView accostSvga;
    public List<Album> albums;
    /**
     * Read from the form's content field and compared with "from_album" in isAlbumMode and
     * "from_dynamic" in onPageScrolled.
     */
    public String fromSource;   // 上一个界面的来源

    public PicturePreviewWidget(Context context) {
        super(context);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicturePreviewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false on down leaves the touch stream with the pager, because
        // onInterceptTouchEvent returns the detector's result.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float firstX, firstY, lastX, lastY;
        firstX = e1.getX();
        firstY = e1.getY();
        lastX = e2.getX();
        lastY = e2.getY();
        // Clears the previous direction first, but only on the last page, since setMoveDirection
        // ignores every other page.
        setMoveDirection(0);
        // Horizontal checks come first with a 50 px threshold, so a diagonal fling counts as a
        // page swipe. For example, firstX 400 and lastX 300 give 100 > 50, which means direction
        // 1.
        if ((firstX - lastX) > 50 && Math.abs(velocityX) > 0) {
            //orientation MEANS 下一页 RIGHT TO LEFT

            setMoveDirection(1);
        } else if ((lastX - firstX) > 50 && Math.abs(velocityX) > 0) {
            //orientation MEANS 上一页 LEFT TO RIGHT

            setMoveDirection(2);
        } else if ((lastY - firstY) > 50 && Math.abs(velocityX) > 0) {
            // A downward fling of more than 50 px with nonzero horizontal speed closes the
            // preview.
            finish();
        } else if ((lastY - firstY) < 50) {
            if (Math.abs(velocityX) > 0) {
                //Slide_UP 上滑

            }
        }
        // Returning false keeps the fling unconsumed, so ViewPager2 still turns the page.
        return false;
    }

    /**
     * On any page other than the last, moveDirection keeps its old value.
     */
    private void setMoveDirection(int direction) {
        if (currentIndex == pageCount - 1) {
            moveDirection = direction;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent me) {
        // The detector watches intercepted events; this widget steals the stream only when the
        // detector reports them handled.
        return gestureDetector.onTouchEvent(me);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        e1.getX();
        e1.getY();
        e2.getX();
        e2.getY();
        return false;
    }

    /**
     * In album mode, the counter and like state come from the album list. Otherwise, the form's
     * like flag and title (used as the like count) are shown, with the counter taken from urls.
     * The counter expression adds before concatenating, so position 0 of 3 gives "1/3".
     */
    private void setViewText(int position) {
        if (isAlbumMode()) {
            setText(R.id.tv_top_title, position + 1 + "/" + albums.size());
            // The bounds check keeps a stale or out-of-range position from reading the album list.
            if (position < albums.size() && position >= 0
                    && (albums.get(position) != null)) {
                setSelected(R.id.iv_like, albums.get(position).isIs_like());
                setText(R.id.tv_preview_like, albums.get(position).getLike_num());
            }
        } else if (param != null) {
            setSelected(R.id.iv_like, param.isLike());
            setText(R.id.tv_preview_like, param.getTitle());
            if (urls != null) {
                setText(R.id.tv_top_title, position + 1 + "/" + urls.length);
            } else {
                MLog.e("PicturePreviewWidget", "urls null ; isAlbum: " + isAlbumMode());
            }
        }
    }

    @Override
    public void addViewAction() {
        pager.registerOnPageChangeCallback(pageChangeCallback);
        setViewOnClick(R.id.rl_preview_like, clickListener);
        setViewOnClick(R.id.iv_top_back, clickListener);
        setViewOnClick(R.id.rl_accost, clickListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Drives the exit-at-end behaviour and the per-page refresh of the text and buttons.
     */
    public ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (param != null && TextUtils.equals(param.getContent(), "from_dynamic")) {
                // Fires only once the pager rests exactly on the last page with zero offset after
                // a leftward fling. A favourite form then closes the preview; any other form opens
                // the detail page for its user id.
                if (position == pageCount - 1
                        && positionOffset == 0 && positionOffsetPixels == 0
                        && moveDirection == 1) {
                    if (param.isFavorite()) {
                        finish();
                    } else {
                        presenter.getRouter().openUserDetail(param.getUserId());
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Set before setViewText because the like click also sends currentIndex to the
            // presenter.
            currentIndex = position;
            // Stops a running like animation so it does not carry over to the new page.
            SVGAImageView loveSvag = (com.app.svga.SVGAImageView) findViewById(R.id.svga_like);
            if (loveSvag != null) {
                loveSvag.stopAnimation();
            }
            updateAccostButtons(position);
            setViewText(currentIndex);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

    };

    @Override
    public BaseRequestPresenter getPresenter() {
        // Created lazily once. loadParam, onAfterCreate and the click listener read the field
        // directly, so they rely on this having run.
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }

    /**
     * The form's like flag and count are updated in both modes. Album mode also marks the album
     * entry at position. URL mode instead writes ADAPTER_POSITION, LIKE_NUM and IS_LIKE into the
     * result Intent with code 200.
     */
    @Override
    public void onLikeSuccess(String like_num, int position) {
        param.setLike(true);
        param.setTitle(like_num);
        if (isAlbumMode()) {
            albums.get(position).setLike_num(like_num);
            albums.get(position).setIs_like(true);
        } else {
            if (resultIntent == null) {
                resultIntent = new Intent();
            }
            resultIntent.putExtra("ADAPTER_POSITION", param.getPosition());
            resultIntent.putExtra("LIKE_NUM", param.getTitle());
            resultIntent.putExtra("IS_LIKE", param.isLike());
            mActivity.setResult(200, resultIntent);
        }
        TextView tv_like = (AnsenTextView) findViewById(R.id.tv_preview_like);
        if (tv_like != null) {
            tv_like.setSelected(true);
        }
        setText(R.id.tv_preview_like, like_num);
        playLikeAnimation();
    }


    public DoubleClickListener clickListener = new DoubleClickListener() {

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_preview_like) {
                // The like request goes to the presenter together with the currently shown index.
                presenter.likeAt(currentIndex);
            } else if (id == R.id.rl_accost) {
                presenter.startChat();
            } else if (id == R.id.iv_top_back) {
                finish();
            }
        }
    };

    @Override
    public void onBackWithResult() {
        // resultIntent already exists because onCreateContent creates it.
        resultIntent.putExtra("ADAPTER_POSITION", param.getPosition());
        mActivity.setResult(200, resultIntent);
        // After 200 ms on the main executor, the animated chat icon is swapped for the static one.
        CoreExecutor.INSTANCE.getMainExecutor().postDelayed(()->{
            showAccostIcon();
        },200L);
    }

    private void showAccostIcon() {
        // Gives the same final state as the visible branch of updateAccostView.
        accostSvga.setVisibility(GONE);
        setVisibility(R.id.iv_accost, VISIBLE);
        setSelected(R.id.rl_accost, true);
        setSelected(R.id.tv_accost, true);
    }

    /**
     * 点赞动画
     */
    public final void playLikeAnimation() {
        // The static heart is hidden while the SVGA plays once; onFinished shows it again as
        // selected. If the SVGA view is absent, nothing changes.
        com.app.svga.SVGAImageView svga_like = findViewById(R.id.svga_like);
        AnsenImageView iv_like = findViewById(R.id.iv_like);
        if (svga_like == null) {
            return;
        }
        iv_like.setSelected(false);
        iv_like.setVisibility(View.INVISIBLE);
        svga_like.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                iv_like.setVisibility(VISIBLE);
                iv_like.setSelected(true);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onPause() {
            }
        });
        svga_like.setLoops(1);
        svga_like.playAsset("svag_preview_like.svga");
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        loadParam();
        // Album mode pages through the album list and URL mode through urls. If the chosen list is
        // missing, the preview closes. pageCount matches the adapter so the last-page checks line
        // up.
        if (isAlbumMode()) {
            if (param.getAlbums() != null) {
                pager.setAdapter(new PreviewPagerAdapter(param.getAlbums(), adapterListener));
                pageCount = param.getAlbums().size();
            } else {
                finish();
                return;
            }
        } else {
            if (urls != null) {
                pager.setAdapter(new PreviewPagerAdapter(urls, adapterListener));
                pageCount = urls.length;
            } else {
                finish();
                return;
            }
        }
        // Jumps to the start index without a scroll animation.
        pager.setCurrentItem(currentIndex, false);
        presenter.syncDynamic();

        // The counter and like state are set once here, since the initial index may not trigger
        // onPageSelected.
        setViewText(currentIndex);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_picature_preview);
        AnsenTextView tv_like = findViewById(R.id.tv_preview_like);
        accostSvga = findViewById(R.id.svga_preview_accost);

        pager = findViewById(R.id.preview_pager);
        pager.setPageTransformer(new PreviewPageTransformer());

        // Created up front so onBackWithResult and onLikeSuccess can add extras.
        resultIntent = new Intent();
        gestureDetector = new GestureDetector(getContext(), this);
    }


    @Override
    public boolean onDragEvent(DragEvent event) {
        return super.onDragEvent(event);
    }

    /**
     * Lets a page ask the widget to close the preview.
     */
    public PreviewPagerAdapter.OnPreviewExitListener adapterListener = new PreviewPagerAdapter.OnPreviewExitListener() {
        @Override
        public void onExit() {
            finish();
        }
    };

    /**
     * 判断是否是相册预览
     */
    public final boolean isAlbumMode() {
        // Both conditions are needed: a "from_album" source with an empty album list still falls
        // back to URL mode.
        if ("from_album".equals(fromSource)
                && (param != null && param.getAlbums() != null && !param.getAlbums().isEmpty())
        ) {
            return true;
        } else {
            return false;
        }
    }

    public final void loadParam() {
        // A parameter of the wrong type, or a null or empty form, closes the preview.
        try {
            param = (PhotoListForm) getParam();
        } catch (Exception e){
            finish();
            return;
        }
        if (param == null || param.isEmpty()) {
            finish();
            return;
        }
        presenter.setItem(param);
        albums = param.getAlbums();
        urls = param.getImageUrls();
        // The form's type field carries the starting page index.
        currentIndex = param.getType();
        fromSource = param.getContent();
        if (albums != null && albums.size() > 0 && albums.size() > currentIndex) {
            // If the starting album file URL does not begin with "http", the chat and like buttons
            // are hidden.
            if (!albums.get(currentIndex).getFile_url().startsWith("http")) {
                // 隐藏更多
                setVisibility(R.id.rl_accost,View.GONE);
                setVisibility(R.id.rl_preview_like,View.GONE);
            }
        }
        // Viewing one's own photos hides the chat button; otherwise its look follows the form.
        if (param.getUserId() == presenter.getCurrentUser().getId()) {
            setVisibility(R.id.rl_accost, View.GONE);
        } else {
            setVisibility(R.id.rl_accost, View.VISIBLE);
            updateAccostView();
        }
    }

    public final void updateAccostView() {
        // A visible form shows the static, selected chat icon. Otherwise the heart SVGA plays and
        // the button stays unselected.
        if (param.isVisible()) {
            setVisibility(R.id.svga_preview_accost, false);
            setVisibility(R.id.iv_accost, true);
            setSelected(R.id.rl_accost, true);
            setSelected(R.id.tv_accost, true);
        } else {
            setVisibility(R.id.svga_preview_accost, true);
            setVisibility(R.id.iv_accost, false);
            setSelected(R.id.rl_accost, false);
            setSelected(R.id.tv_accost, false);
            if (accostSvga != null) {
                accostSvga.playAsset("svga_preview_accost_heart.svga");
            }
        }
    }

    public final void updateAccostButtons(int position) {
        // An album entry with an empty id hides both buttons and returns early. Every other page
        // shows like, and shows chat unless the photos belong to the current user.
        if (albums != null && position >= 0 && position < albums.size() && albums.get(position) != null) {
            if (TextUtils.isEmpty(albums.get(position).getId())) {
                // 隐藏更多
                setVisibility(R.id.rl_accost,View.GONE);
                setVisibility(R.id.rl_preview_like,View.GONE);
                return;
            }
        }
        // 显示按钮
        setVisibility(R.id.rl_preview_like,View.VISIBLE);
        if (param.getUserId() == presenter.getCurrentUser().getId()) {
            setVisibility(R.id.rl_accost, View.GONE);
        } else {
            setVisibility(R.id.rl_accost, View.VISIBLE);
        }
    }


}
