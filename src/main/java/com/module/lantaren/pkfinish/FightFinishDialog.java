/*
 * Shows the end-of-fight result for one LantaRenFight as a full-window dialog: a result image,
 * both sides' avatars, names and scores, and a three-column rank grid. The constructor inflates
 * the layout, looks up the views and wires the two buttons. show() then hands the fight to the
 * presenter, which reports back through onRankUpdated to fill the views. The save button draws the
 * capture area into a bitmap, writes it on a background pool and reports the outcome with a toast
 * on the UI thread, while dismiss recycles any capture still held in capturedBitmap.
 */
package com.module.lantaren.pkfinish;

import app.lantaren.pk.PkFinishAdapter;
import app.lantaren.pk.PkFinishPresenter;
import app.lantaren.pk.PkFinishView;

import app.ui.BaseRequestPresenter;
import app.ui.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui2.DoubleClickListener;
import app.executor.ExecutorFacade;
import audio.AudioHelper;
import util.ThreadUtils;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LantaRenFight;
import com.app.util.DisplayHelper;
import com.app.util.SpaceItemDecorationK;
import com.app.views.WGridLayoutManager;
import com.module.lantaren.R;

public class FightFinishDialog extends BaseDialog implements PkFinishView {

    /**
     * Created lazily in getLifecycleHelper together with imageLoader; show and onRankUpdated use
     * it without a null check.
     */
    public PkFinishPresenter presenter;
    public final LantaRenFight fight;
    public ImageLoader imageLoader;
    /**
     * Holds a capture only between drawing it and handing it off, so dismiss recycles only a
     * bitmap that no background save is using.
     */
    public Bitmap capturedBitmap; // 用于存储截屏的Bitmap
    /**
     * 结果图
     */
    public ImageView resultImageView;
    /**
     * 左侧头像
     */
    public ImageView leftAvatarView;
    /**
     * 右侧头像
     */
    public ImageView rightAvatarView;
    /**
     * 左侧昵称
     */
    public TextView leftNicknameView;
    /**
     * 右侧昵称
     */
    public TextView rightNicknameView;
    /**
     * 左侧钻石
     */
    public TextView leftDiamondsView;
    /**
     * 右侧钻石
     */
    public TextView rightDiamondsView;
    /**
     * 排名列表
     */
    public RecyclerView recyclerView;
    public PkFinishAdapter adapter;
    public final Context context;

    /**
     * Gravity is bottom, but width and height are both MATCH_PARENT, so the dialog fills the
     * window; initViews must follow setContentView because it looks its views up in that layout.
     */
    public FightFinishDialog(Context context, LantaRenFight fight) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.activity_lantaren_pk_finish);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);// 设置对话框位置
        WindowManager.LayoutParams windowlp = window.getAttributes();
        windowlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowlp.height = ViewGroup.LayoutParams.MATCH_PARENT;// 设置窗口高度为填满
        window.setAttributes(windowlp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.context = context;
        this.fight = fight;
        initViews();
        bindListeners();
    }

    /**
     * 绑定监听器
     */
    public void bindListeners() {
        setClickListenerById(R.id.tv_save_picture, clickListener);
        setClickListenerById(R.id.tv_i_see, clickListener);
    }

    /**
     * 页面点击事件的处理
     */
    public DoubleClickListener clickListener = new DoubleClickListener() {

        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_save_picture) {
                saveScreenshot();
            } else if (id == R.id.tv_i_see) {
                dismiss();
            }
        }
    };

    @Override
    public BaseRequestPresenter getLifecycleHelper() {
        if (presenter == null) {
            presenter = new PkFinishPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader();
        }
        return presenter;
    }

    /**
     * 截屏并保存功能的实现
     */
    public final void saveScreenshot() {
        try {
            // An exception from drawing, such as Bitmap.createBitmap rejecting a zero width or
            // height, is only logged, and the null check below then shows the failure toast.
            capturedBitmap = captureView(findViewById(R.id.view_capture));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (capturedBitmap != null) {
            // The background save owns this bitmap, so dismiss does not recycle it mid-write.
            final Bitmap bitmap = capturedBitmap;
            capturedBitmap = null;
            // 在后台线程中保存图片
            ExecutorFacade.getInstance().getBackPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The write runs on the background pool; its boolean result is kept final so
                    // the UI-thread task can pick the success or failure message.
                    final boolean isSaved = AudioHelper.saveBitmap(bitmap);

                    // 在主线程中更新UI
                    ThreadUtils.runOnUi(null, new Runnable() {
                        @Override
                        public void run() {
                            showToast(isSaved ? "图片成功保存至相册" : "图片保存失败");
                        }
                    });
                }
            });
        } else {
            showToast("截屏失败");
        }
    }

    /**
     * 对View进行截屏
     */
    public static Bitmap captureView(View view) {
        // 创建一个与View大小相同的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // 使用Canvas绘制View到Bitmap上
        Canvas canvas = new Canvas(bitmap);
        // The bitmap matches the view's current size in ARGB_8888, four bytes per pixel, so a 1080
        // by 1920 area takes about 8.3 MB; the view must already be laid out to have that size.
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public synchronized void dismiss() {
        // 释放截屏所占用的资源
        if (capturedBitmap != null) {
            // Only a capture not yet passed to a background save can still be here, so recycling
            // it cannot cut a write short.
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        super.dismiss();
    }

    /**
     * 排名结果更新好了
     */
    @Override
    public void onRankUpdated() {
        // The presenter's copy of the fight is drawn, not the field, and nothing changes until it
        // has one; any result other than TIE or LOSE shows the win image.
        final LantaRenFight fight = presenter.getFight();
        if (fight == null) {
            return;
        }
        //根据结果设置结果图
        if (fight.getResult() == LantaRenFight.TIE) {
            //平局了
            resultImageView.setImageResource(R.mipmap.icon_lantaren_pk_finish_tie);
        } else if (fight.getResult() == LantaRenFight.LOSE) {
            //输了
            resultImageView.setImageResource(R.mipmap.icon_lantaren_pk_finish_lose);
        } else {
            //赢了
            resultImageView.setImageResource(R.mipmap.icon_lantaren_pk_finish_win);
        }

        //设置头像
        imageLoader.load(fight.getAvatar_url(), fight.isIs_red_team() ? leftAvatarView : rightAvatarView);
        // A red-team player's own avatar, name and score go on the left and the opponent's on the
        // right; otherwise the sides swap, and the same rule is repeated for names and scores
        // below.
        imageLoader.load(fight.getOther_avatar_url(), fight.isIs_red_team() ? rightAvatarView : leftAvatarView);
        //设置姓名
        setViewText(fight.isIs_red_team() ? leftNicknameView : rightNicknameView, fight.getName());
        setViewText(fight.isIs_red_team() ? rightNicknameView : leftNicknameView, fight.getOther_name());
        //设置领取钻石
        setViewText(fight.isIs_red_team() ? leftDiamondsView : rightDiamondsView, String.valueOf(fight.getScore()));
        setViewText(fight.isIs_red_team() ? rightDiamondsView : leftDiamondsView, String.valueOf(fight.getOther_score()));
        //无排名时隐藏
        setViewVisibilityById(R.id.cl_rank_result, presenter.getUsers().isEmpty() ? View.GONE : View.VISIBLE);
        // The rank block is hidden when the presenter's user list is empty, and the adapter, when
        // present, is refreshed either way.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public synchronized void show() {
        super.show();
        // super.show runs first, so a dialog built with a null fight appears briefly and is
        // dismissed instead of loading.
        if (this.fight == null) {
            dismiss();
            return;
        }
        presenter.loadFight(fight);
    }


    /**
     * 初始化一些界面
     */
    public final void initViews() {
        this.resultImageView = findViewById(R.id.iv_pk_result);
        this.leftAvatarView = findViewById(R.id.iv_left_avatar);
        this.leftNicknameView = findViewById(R.id.tv_left_nickname);
        this.leftDiamondsView = findViewById(R.id.tv_left_diamonds);
        this.rightAvatarView = findViewById(R.id.iv_right_avatar);
        this.rightNicknameView = findViewById(R.id.tv_right_nickname);
        this.rightDiamondsView = findViewById(R.id.tv_right_diamonds);
        this.recyclerView = findViewById(R.id.rv_pk_finish);
        // Ranks are laid out three per row, with a 10 dp spacing value passed to the item
        // decoration.
        this.recyclerView.setLayoutManager(new WGridLayoutManager(context, 3));
        this.recyclerView.addItemDecoration(new SpaceItemDecorationK(0,
                DisplayHelper.dp2px(10), 0));
        this.adapter = new PkFinishAdapter(presenter);
        this.recyclerView.setAdapter(adapter);

    }
}
