/*
 * Animates a one-off shower of cake bitmaps falling across the view. setRaining stores the flag,
 * rebuilds fifteen drops with a random start position, drift and scale, and requests a redraw.
 * onDraw then moves each drop by its dx and dy, draws it through a shared Matrix, and keeps
 * invalidating until every drop has passed the bottom edge. At that point it hides the view and
 * recycles the bitmaps.
 */
package com.bravatro.kiwi.view;

import raindrop.RainDrop;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 下彩雨
 */

public class RainView extends View {

    public Paint paint;
    public Matrix matrix;
    public List<RainDrop> drops;
    public boolean running;
    public Random random;

    public RainView(Context context) {
        this(context, null);
    }

    public RainView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 回收图片
     */
    public final void recycleBitmaps() {
        // Already recycled bitmaps are skipped, and clearing the list empties it for the next
        // rebuild.
        if (drops != null && drops.size() > 0) {
            for (RainDrop drop : drops) {
                if (!drop.bitmap.isRecycled()) {
                    drop.bitmap.recycle();
                }
            }
            drops.clear();
        }
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        matrix = new Matrix();
        random = new Random();
        drops = new ArrayList<>();
    }

    public final void createDrops() {
        // Old bitmaps are released before new ones are decoded.
        recycleBitmaps();

        //生成雨滴列表
        int[] arr = new int[]{
                R.mipmap.icon_cake_1,
                R.mipmap.icon_cake_2,
                R.mipmap.icon_cake_3,
                R.mipmap.icon_cake_4,
                R.mipmap.icon_cake_5,
                R.mipmap.icon_cake_5,
                R.mipmap.icon_cake_4,
                R.mipmap.icon_cake_3,
                R.mipmap.icon_cake_2,
                R.mipmap.icon_cake_1,
                R.mipmap.icon_cake_1,
                R.mipmap.icon_cake_2,
                R.mipmap.icon_cake_3,
                R.mipmap.icon_cake_4,
                R.mipmap.icon_cake_5
        };
        // One drop per array entry, fifteen in all; repeated ids still decode separate bitmaps.
        // The view must be laid out wider than 200 px and taller than 0, because Random.nextInt
        // rejects a bound that is not positive.
        for (int i = 0; i < arr.length; i++) {
            RainDrop drop = new RainDrop();
            drop.bitmap = BitmapFactory.decodeResource(getResources(), arr[i]);
            //初始x坐标，范围除去左右100
            drop.x = 100 + random.nextInt(getWidth() - 200);
            //初始y坐标，高度随机
            drop.y = -random.nextInt(getHeight());
            //dx，范围-2到1
            drop.dx = random.nextInt(4) - 2;
            // With width 1080, x falls in 100 to 979; y starts between minus (height minus 1) and
            // 0; dx is -2 to 1; scale is 0.80 to 1.19. With a height of 1920, the highest drop
            // needs 320 frames at 12 px to pass the bottom.
            drop.dy = 12;
            //缩放比例，范围0.8到1.19
            drop.scale = (80 + random.nextInt(40)) / 100.0f;
            drops.add(drop);
        }
    }

    public void setRaining(boolean rain){
        running = rain;
        // Drops are rebuilt even when rain is false, but onDraw then draws nothing.
        createDrops();
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (running) {
            boolean hasDrops = false;
            for (int i = 0; i < drops.size(); i++) {
                // The matrix is shared, so it is reset for each drop before that drop's scale and
                // position are applied.
                matrix.reset();
                //应用缩放比例
                matrix.setScale(drops.get(i).scale, drops.get(i).scale);
                //移动x坐标
                drops.get(i).x += drops.get(i).dx;
                //移动y坐标
                drops.get(i).y += drops.get(i).dy;
                //只要还有雨滴在可视区域内就认为没下完
                if (drops.get(i).y <= getHeight()) {
                    hasDrops = true;
                }
                //使用平移方法更新雨滴的位置
                matrix.postTranslate(drops.get(i).x, drops.get(i).y);
                //根据matrix来画雨滴
                canvas.drawBitmap(drops.get(i).bitmap, matrix, paint);
            }

            //雨滴没下完不回收bitmap，刷新
            if (hasDrops) {
                // Each frame requests the next, so the animation runs only while drops remain
                // visible.
                postInvalidate();
            } else {
                //结束后，隐藏view，回收图片
                setVisibility(GONE);
                recycleBitmaps();
            }
        }
    }

}
