/*
 * Keeps the user's fast words in a ListView that load fills from the server. Adding and deleting
 * each send one request, and both share the refresh callback, which reloads the whole list when a
 * response arrives. Tapping a row posts a CustomBus carrying that word on the default EventBus and
 * closes the screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.FastWord;
import com.bravatro.assemble.R;

import org.greenrobot.eventbus.EventBus;

import app.api.ApiProvider;
import app.ui2.DoubleClickListener;

/**
 * The user's own phrases (常用语): listed, added and deleted; a tapped phrase goes back to the
 * chat that opened the screen, which sends it.
 */
public class CommondWordsActivityCMM extends BaseActivity {
    /**
     * Holds the words shown. load replaces its contents as a whole.
     */
    private ArrayAdapter<FastWord> adapter;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commond_words_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_commond_words_cmm);
        setViewOnClick(R.id.view_top_left, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        // getView is overridden because each row has both a content text and a delete view, not
        // the single text view ArrayAdapter binds by default.
        adapter = new ArrayAdapter<FastWord>(this, R.layout.item_common_word) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused and only a new row is inflated.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_common_word, parent, false);
                // Listeners are set again on every bind, so a recycled row acts on the word now at
                // its position, not the one it showed before.
                final FastWord word = getItem(position);
                ((TextView) row.findViewById(R.id.tv_content)).setText(word.getContent());
                row.findViewById(R.id.tv_delete).setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        // The word is deleted by its id, and refresh reloads the list once the
                        // server answers.
                        ApiProvider.getMainApi().requestBaseByKey(String.valueOf(word.getId()), refresh);
                    }
                });
                row.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onNormalClick(View v) {
                        // The word goes out before finish, to the subscriber that opened this
                        // screen.
                        EventBus.getDefault().post(new CustomBus(1, null, word));
                        finish();
                    }
                });
                return row;
            }
        };
        ((ListView) findViewById(R.id.lv_common_words)).setAdapter(adapter);
        final EditText input = findViewById(R.id.et_common_word);
        setViewOnClick(R.id.tv_common_word_add, new DoubleClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Nothing here checks the text; a refusal from the server shows as a toast through
                // refresh.
                ApiProvider.getMainApi().requestBaseByName(input.getText().toString().trim(), refresh);
                // The field is cleared as soon as the request is sent, not after it succeeds.
                input.setText("");
            }
        });
        load();
    }

    private void load() {
        ApiProvider.getMainApi().fetchFastWordListByCursor(null, new RequestDataCallback<FastWordListP>() {
            @Override
            public void dataCallback(FastWordListP list) {
                // A null, failed or listless response leaves the current rows as they were.
                if (list == null || !list.isSuccess() || list.getFast_words() == null) {
                    return;
                }
                adapter.clear();
                adapter.addAll(list.getFast_words());
            }
        });
    }

    /**
     * This callback is set while the object is constructed, so it is already non-null when the
     * click handlers in onAfterCreate use it. A null result ends with no reload; a failure shows
     * its reason and still reloads.
     */
    private final RequestDataCallback<BaseProtocol> refresh = new RequestDataCallback<BaseProtocol>() {
        @Override
        public void dataCallback(BaseProtocol result) {
            if (result == null) {
                return;
            }
            if (!result.isSuccess()) {
                showToast(result.getError_reason());
            }
            load();
        }
    };
}
