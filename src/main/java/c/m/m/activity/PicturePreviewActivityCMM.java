/*
 * Shows the picture preview layout and returns the view under the widget id as the screen's core
 * widget; onCreateWidget starts it with this activity before returning it.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class PicturePreviewActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_picture_preview_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        CoreWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
