/*
 * Lays out a horizontal row of star ImageViews that show a rating in full or half steps. The
 * constructor reads the size, padding, starting rating, step, count, three drawables and
 * clickability from XML attributes, adds one star per count, and shows the starting rating through
 * setStar. A click works out a new rating from the tapped index and the current rating. setStar
 * notifies the listener and repaints the stars as fill, half and empty. The drawable and size
 * setters only store values and do not repaint existing stars.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravatro.kiwi.R;

import java.math.BigDecimal;

public class RatingBar extends LinearLayout {

    /**
     * 单星图片大小
     */
    public float starSize;
    /**
     * 星与星之间的间距
     */
    public float starPadding;
    /**
     * 当前星级
     */
    public float rating;
    /**
     * 步长
     */
    public StepSize stepSize;
    /**
     * 星级数量
     */
    public int starCount;
    /**
     * 空图
     */
    public Drawable emptyDrawable;
    /**
     * 半星图
     */
    public Drawable halfDrawable;
    /**
     * 满星
     */
    public Drawable fillDrawable;
    /**
     * 是否可点击
     */
    public boolean clickable;
    /**
     * 评分改变事件
     */
    public OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starSize = array.getDimension(R.styleable.RatingBar_starImageSize, 20);
        starPadding = array.getDimension(R.styleable.RatingBar_starPadding, 10);
        // The starting rating comes from the starStep attribute and defaults to 1.0.
        rating = array.getFloat(R.styleable.RatingBar_starStep, 1.0f);
        // 0 maps to Half and 1 to Full; any other value makes fromValue throw.
        stepSize = StepSize.fromValue(array.getInt(R.styleable.RatingBar_stepSize, 1));
        starCount = array.getInteger(R.styleable.RatingBar_starCount, 5);
        emptyDrawable = array.getDrawable(R.styleable.RatingBar_starEmpty);
        fillDrawable = array.getDrawable(R.styleable.RatingBar_starFill);
        halfDrawable = array.getDrawable(R.styleable.RatingBar_starHalf);
        clickable = array.getBoolean(R.styleable.RatingBar_clickable, true);
        array.recycle();
        for (int i = 0; i < starCount; i++) {
            final ImageView imageView = createStar(i);
            imageView.setImageDrawable(emptyDrawable);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickable) {
                        return;
                    }
                    // intPart becomes the index of the last star that is lit. Rating 3.0 gives 3,
                    // and the zero fraction lowers it to 2; rating 2.5 gives 2, the half star's
                    // index.
                    int intPart = (int) rating;
                    // Going through the decimal strings gives the plain fraction, such as 0.5 for
                    // 2.5.
                    BigDecimal b1 = new BigDecimal(Float.toString(rating));
                    BigDecimal b2 = new BigDecimal(Integer.toString(intPart));
                    float decimalPart = b1.subtract(b2).floatValue();
                    if (decimalPart == 0) {
                        intPart--;
                    }
                    // Tapping past that star sets index plus one, so rating 2.5 with index 4 gives
                    // 5.
                    if (indexOfChild(view) > intPart) {
                        setStar(indexOfChild(view) + 1);
                    } else if (indexOfChild(view) == intPart) {
                        if (stepSize == StepSize.Full) {
                            return;
                        }
                        // Comparing constant states tells whether this star currently shows the
                        // half image. Tapping a half star fills it, while tapping a full star at
                        // that index halves it, so rating 3.0 with index 2 gives 2.5.
                        if (imageView.getDrawable().getCurrent().getConstantState().equals(halfDrawable.getConstantState())) {
                            setStar(indexOfChild(view) + 1);
                        } else {
                            setStar(indexOfChild(view) + 0.5f);
                        }
                    } else {
                        // Tapping a star below the current one sets its index plus one, so index 0
                        // gives 1.0.
                        setStar(indexOfChild(view) + 1.0f);
                    }
                }
            });
            addView(imageView);
        }
        setStar(rating);
    }

    public final ImageView createStar(int idx) {
        ImageView image = new ImageView(getContext());
        // Stars are square, starSize px wide. Each has a starPadding right margin except the last,
        // so the row ends flush.
        LayoutParams layoutParams = new LayoutParams(Math.round(starSize), Math.round(starSize));
        if (idx + 1 == starCount) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, Math.round(starPadding), 0);
        }

        image.setLayoutParams(layoutParams);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageDrawable(emptyDrawable);
        image.setMinimumWidth(10);
        image.setMaxHeight(10);
        return image;
    }

    public float getStar() {
        return rating;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The listener runs before the value is stored, and also when the rating is unchanged. With 5
     * stars, 3.5 fills indices 0 to 2, halves 3 and empties 4. Any fraction above zero shows a
     * half, so 3.2 looks like 3.5. Ratings must stay within 0 to starCount, because getChildAt
     * returns null past the last star.
     */
    public void setStar(float rating) {
        if (listener != null) {
            listener.onRatingChanged(rating);
        }
        this.rating = rating;
        int intPart = (int) rating;
        BigDecimal b1 = new BigDecimal(Float.toString(rating));
        BigDecimal b2 = new BigDecimal(Integer.toString(intPart));
        float decimalPart = b1.subtract(b2).floatValue();
        for (int i = 0; i < intPart; i++) {
            ImageView image = (ImageView) getChildAt(i);
            image.setImageDrawable(fillDrawable);
        }

        for (int i = intPart; i < starCount; i++) {
            ImageView image = (ImageView) getChildAt(i);
            image.setImageDrawable(emptyDrawable);
        }

        if (decimalPart > 0) {
            ImageView image = (ImageView) getChildAt(intPart);
            image.setImageDrawable(halfDrawable);
        }
    }

    public void setStarEmptyDrawable(Drawable emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
    }

    public void setStarFillDrawable(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    public void setStarHalfDrawable(Drawable halfDrawable) {
        this.halfDrawable = halfDrawable;
    }

    public void setStarImageSize(float starSize) {
        this.starSize = starSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public enum StepSize {
        Half(0),
        Full(1);

        public int value;

        StepSize(int value) {
            this.value = value;
        }

        /**
         * Matches on the numeric value and throws IllegalArgumentException for any other value.
         */
        public static StepSize fromValue(int value) {
            for (StepSize stepSize : StepSize.values()) {
                if (stepSize.value == value) {
                    return stepSize;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    public interface OnRatingChangeListener {
        /**
         * Receives the rating passed to setStar, whether it came from a click or from code.
         */
        void onRatingChanged(float ratingCount);
    }
}
