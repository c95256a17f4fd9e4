/*
 * Shows a bottom dialog listing topics and reports the one the user picks. The constructor sizes
 * the window, finds its views and wires a TopicListAdapter whose item clicks go to
 * topicClickListener. That listener passes the tapped topic to the listener given through
 * setSelectListener, then closes the dialog. update switches between the list and the empty text,
 * and only hands non-empty lists to the adapter.
 */
package c.m;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TopicSquare;
import com.app.util.DisplayHelper;
import com.module.dynamiclist.R;

import java.util.List;

public class KiwiTopicListDialog extends BaseDialog {
    public TextView cancelButton;
    public TextView emptyView;
    public RecyclerView topicList;
    public TopicListAdapter adapter;

    public TopicSelectListener selectListener;

    public void setSelectListener(TopicSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    public void update(List<TopicSquare> topicList) {
        // A null or empty list shows the empty text and hides the list; the adapter keeps its
        // previous items, hidden.
        if(topicList != null && topicList.size()>0) {
            setViewVisibility(emptyView, View.GONE);
            setViewVisibility(this.topicList, View.VISIBLE);
            adapter.update(topicList);

        }else {

            setViewVisibility(emptyView, View.VISIBLE);
            setViewVisibility(this.topicList, View.GONE);

        }
    }
    public KiwiTopicListDialog(Context context) {
        this(context, R.style.bottom_dialog);
    }
    public KiwiTopicListDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_topic_list);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog fills half of the real window height, for example 1200 px on a 2400 px
        // screen.
        lp.height = (int) (DisplayHelper.getWindowRealHeight(context)*0.5);
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        cancelButton =(TextView) findViewById(R.id.tv_cancel);
        emptyView=(TextView) findViewById(R.id.tv_empty);
        topicList=(RecyclerView) findViewById(R.id.rv_topic);

        topicList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Field initializers run before this constructor body, so both click listeners are already
        // set when they are passed here.
        topicList.setAdapter(adapter=new TopicListAdapter());
        adapter.setItemClickListener(topicClickListener);

        cancelButton.setOnClickListener(cancelClickListener);

    }

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog closes only when the click came from the cancel view's id.
            if(v.getId()==R.id.tv_cancel){
                dismiss();
            }
        }
    };

    public TopicListAdapter.TopicClickListener topicClickListener = new TopicListAdapter.TopicClickListener() {
        @Override
        public void onTopicClicked(TopicSquare topicSquare) {
            // The selection is reported before dismissing, while the dialog is still showing.
            selectListener.onTopicSelected(topicSquare);
            dismiss();
        }
    };
    public interface TopicSelectListener {
        public abstract void onTopicSelected(TopicSquare topic);
    }
}
