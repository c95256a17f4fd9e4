/*
 * Demo launcher that adds one button per listed activity class to a root LinearLayout; tapping a
 * button starts that activity.
 */
package k.i.w.i.m.ads.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import k.i.w.i.ads.R;

import kotlin.collections.CollectionsKt;

public final class MainAdsActivity extends AppCompatActivity {
    /**
     * The order of this list is the order of the buttons on screen, and adding a class here is
     * enough to give it a launcher button.
     */
    public final List<Class<? extends AppCompatActivity>> activityClasses = CollectionsKt.listOf(
            BannerActivity.class,
            SplashActivity.class
    );
    public LinearLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        rootLayout = findViewById(R.id.root);

        for (final Class<? extends AppCompatActivity> c : activityClasses) {
            // If the layout lacks the root view, every entry is skipped and no buttons appear.
            if (null == rootLayout) {
                continue;
            }

            final Button bu = new Button(this);
            bu.setText(c.getSimpleName());
            bu.setTextColor(bu.getContext().getColor(R.color.white));
            bu.setTextSize(16);
            bu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own loop variable c, so every button opens its
                    // own activity.
                    startActivity(new Intent(MainAdsActivity.this, c));
                }
            });

            rootLayout.addView(bu);
        }
    }
}
