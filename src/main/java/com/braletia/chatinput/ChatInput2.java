package com.braletia.chatinput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.ChatApiImpl;

import inputadapter.EmoticonAdapter;
import inputadapter.MorePanelAdapter;
import inputadapter.UsefulExpressionsAdapter;

import morepanel.MorePanelItem;

import textextra.TextExtraHelper;

import voicerecord.RecordCallback;

import com.braletia.chatinput.adapter.ChatQuickReplyAdapter;
import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.braletia.chatinput.tagflow.FlowLayout;
import com.braletia.chatinput.tagflow.FlowTagAdapter;
import com.braletia.chatinput.tagflow.UsefulExpressionsLayout;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmoticonListP;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.ui.CoreChatInput;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.WLinearLayoutManager;
import com.bee.beeprobe.BeeProbe;
import com.kyleduo.switchbutton.SwitchButton;
import com.bravatro.giftview.GiftEntranceView;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.sendvoice.RecordButton;

public class ChatInput2 extends CoreChatInput implements View.OnLayoutChangeListener {
    /**
     * Minimum gap in milliseconds between two sends accepted by isSendThrottled. It is static and
     * not final, so changing it affects every instance.
     */
    public static long CLICK_INTERVAL_MS = 800L;
    /**
     * The selected state of these icons records the mode: voiceIcon selected means voice input is
     * showing, emoticonIcon selected means the emoticon panel was opened from it, and
     * showBottomIcon flips with each more-panel toggle.
     */
    public ImageView voiceIcon, emoticonIcon, showBottomIcon;
    public RecordButton voiceButton;
    public TextView sendText;
    /**
     * Many methods dereference this without a null check, so the chosen layout must contain
     * et_content.
     */
    public EmoticonEditText etContent;
    public KeyboardLayout keyboardLayout;
    public List<String> emoticonKeywords;
    public String defaultHintText;
    public String checkedHintText;
    /**
     * Both arrays cap input at 50 characters by default. checkedChangeListener swaps between them
     * only when hintFilterEnabled is true, so the swap has no visible effect until one array is
     * replaced.
     */
    public InputFilter[] emoticonFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    public InputFilter[] shortFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    public boolean hintFilterEnabled = false;
    public EmoticonLayout emoticonPanel;
    public SwitchButton barrageSwitch;
    /**
     * panelHeight sizes the emoticon panel. The more grid uses maxPanelHeight when it has more
     * than four items and defaultPanelHeight otherwise. The useful-expressions panel uses a fixed
     * 150 dp.
     */
    public int panelHeight = DisplayHelper.dp2px(220), maxPanelHeight = DisplayHelper.dp2px(160), defaultPanelHeight = DisplayHelper.dp2px(100);
    public int animDuration = 100;
    /**
     * Fixed three slots: 0 emoticon panel, 1 more grid, 2 useful-expressions panel. A slot stays
     * null when its view is absent from the layout. Every loop goes through isViewVisible, which
     * treats null as hidden, and scans in index order.
     */
    public View[] panels;
    /**
     * Tracks whether the soft keyboard is visible, as reported by the KeyboardLayout listener, and
     * is not tied to any window flag.
     */
    public boolean fullScreenMode = false;
    public ChatInputListener callback;
    public boolean showBottom = true;
    public boolean showVoice = true;
    public int keywordMaxLength;
    public AnsenTextView usefulExpressionsMoreText;
    public RecyclerView usefulExpressionsRecycler;
    public RelativeLayout usefulExpressionsContainer;
    public UsefulExpressionsLayout usefulExpressionsPanel;
    public RelativeLayout bottomLayout;
    public View giftEntranceView;
    public RecordCallback voiceCallback = null;
    /**
     * Time of the last send that passed isSendThrottled. It is updated only on acceptance.
     */
    public long lastClickTime;

    /**
     * These are plain mutable ints used as state codes. currentState starts at stateVoice (1) and
     * is changed only by the keyboard listener.
     */
    public int stateVoice = 1;
    public int stateText = 2;
    public int currentState = 1;

    /**
     * These constants match values of the initialViewStyle attribute. Any other value, including
     * the -1 used when the attribute is absent, selects the default layout.
     */
    private static final int VIEW_STYLE_DEFAULT = 0;
    private static final int VIEW_STYLE_LIVE_ROOM = 1;
    private static final int VIEW_STYLE_DYNAMIC = 2;
    private static final int VIEW_STYLE_GROUP = 3;
    private static final int VIEW_STYLE_SERVICE = 4;
    private static final int VIEW_STYLE_VOICE_ROOM = 5;

    /**
     * Only onSend must be implemented. onQuickReplyViewClick is fed from the adapter's
     * onItemAttached, and onQuickReplyHide from its onAddItemClick.
     */
    public interface ChatInputListener {
        void onSend(int type, String message, String extra);
        default void onPanelShown(View panelView) {}
        default void onPanelHidden() {}
        default void onInputFocus() {}
        default void onInputHidden() {}
        default void onAssistantClick() {}
        default void onEmoticonClick(EmoticonImage emoticon) {}
        default void onCommonWordsClick() {}
        default void onQuickReplyViewClick(View view) {}
        default void onQuickReplyClick(QuickReply replyCode) {}
        default void onQuickReplyHide() {}

        default void onShowKeyboard() {}
        default void onInitialized() {}
        default void onTextChanged2(CharSequence chars) {}
    }

    /**
     * onInitialized fires here only when etContent was found. The listener also receives it from
     * onAttachedToWindow and from every layoutCompleteListener callback, so it can arrive several
     * times.
     */
    public void setCallback(ChatInputListener listener) {
        this.callback = listener;
        if (etContent != null && listener != null) {
            listener.onInitialized();
        }
    }

    /**
     * Shared source for both the horizontal recycler and the flow panel. Tag taps index into this
     * list by position, so it must not change size without the adapters being rebuilt.
     */
    public List<String> usefulExpressions;
    public UsefulExpressionsAdapter usefulExpressionsAdapter;
    public FlowTagAdapter<String> flowAdapter;
    public AnsenLinearLayout etContentContainer;
    public RecyclerView quickReplyRecycler;
    public RecyclerView emoticonRecycler;
    public EmoticonAdapter emoticonAdapter;
    public GridView gvMorePanel;
    public MorePanelAdapter morePanelAdapter;
    public ChatQuickReplyAdapter quickReplyAdapter;
    /**
     * Both stay -1 until restoreDraft runs. saveDraft does nothing while sceneId is -1, and
     * filterEmoticons sends sceneId as text, so "-1" is sent before a draft is restored.
     */
    public int sceneId = -1, sceneSubId = -1;
    /**
     * Controls only whether refreshQuickReplyVisibility may show the quick-reply list.
     * setReplyList shows the list regardless of this flag.
     */
    public boolean showReplyList = false;
    /**
     * Duplicate-check state for shouldSend. lastSentText is non-empty only after a send with the
     * barrage switch checked.
     */
    public String lastSentText = "";
    public long lastSentTime = 0;

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 定时消息：隐藏表情列表，恢复快捷回复
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message code 1 is the only one handled. filterEmoticons and the emoticon list's
            // scroll listener post it after 5000 ms, always removing any pending copy first, so at
            // most one hide is queued.
            if (msg.what == 1) {
                refreshQuickReplyVisibility();
            }
        }
    };

    /**
     * Never hides the quick-reply list. It shows the list only when an adapter exists, has at
     * least one item and showReplyList is true. The emoticon list is hidden whenever it is
     * visible.
     */
    public void refreshQuickReplyVisibility() {
        // 显示快捷回复列表，隐藏表情列表
        if (quickReplyRecycler != null && quickReplyAdapter != null && quickReplyAdapter.getItemCount() > 0) {
            if (showReplyList) {
                quickReplyRecycler.setVisibility(View.VISIBLE);
            }
        }
        if (emoticonRecycler != null && emoticonRecycler.getVisibility() == View.VISIBLE) {
            setViewVisibility(emoticonRecycler, View.GONE);
        }
    }

    public void hideQuickReplies() {
        if (quickReplyRecycler != null) {
            quickReplyRecycler.setVisibility(View.GONE);
        }
    }

    public void setShowReplyList(boolean showReplyList) {
        this.showReplyList = showReplyList;
    }

    /**
     * Forwards adapter events to the callback and drops them while no callback is set.
     */
    public ChatQuickReplyAdapter.QuickReplyActionListener quickReplyActionListener = new ChatQuickReplyAdapter.QuickReplyActionListener() {
        @Override
        public void onReplyClick(QuickReply reply) {
            if (callback != null) {
                callback.onQuickReplyClick(reply);
            }
        }

        @Override
        public void onItemAttached(View view) {
            if (callback != null) {
                callback.onQuickReplyViewClick(view);
            }
        }

        @Override
        public void onAddItemClick() {
            if (callback != null) callback.onQuickReplyHide();
        }


    };

    /**
     * After forwarding the pick, the emoticon list is hidden at once. Any pending handler message
     * 1 stays queued and later repeats the same work without effect.
     */
    public EmoticonAdapter.EmoticonClickListener emoticonAdapterClickListener = new EmoticonAdapter.EmoticonClickListener() {
        @Override
        public void onEmoticonClicked(EmoticonImage emoticon) {
            if (callback != null) {
                callback.onEmoticonClick(emoticon);
            }
            refreshQuickReplyVisibility();
        }
    };


    /**
     * inflate with attachToRoot true returns the parent, so this holds this view itself, and the
     * layout's children become direct children of it.
     */
    public View rootView;

    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * The styled attribute picks one of six layouts. Every child is then looked up by id, and
     * lookups return null for ids the chosen layout lacks; most later code guards against that,
     * but keyboard_layout must be present because initListeners uses it unchecked.
     */
    public void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        // -1 marks an absent attribute. setSupportLoveTree tests for -1 specifically, so an
        // explicit default style (0) uses the same layout but never shows the red dot.
        initialViewStyle = a.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutResId = -1;
        switch (initialViewStyle) {
            case VIEW_STYLE_LIVE_ROOM:
                layoutResId = R.layout.layout_chat_input_live;
                break;
            case VIEW_STYLE_DYNAMIC:
                layoutResId = R.layout.layout_chat_input_dynamic;
                break;
            case VIEW_STYLE_GROUP:
                layoutResId = R.layout.layout_chat_input_group;
                break;
            case VIEW_STYLE_SERVICE:
                layoutResId = R.layout.layout_chat_input_service;
                break;
            case VIEW_STYLE_VOICE_ROOM:
                layoutResId = R.layout.layout_chat_input_voice_room;
                break;
            case VIEW_STYLE_DEFAULT: // 默认样式
            default:
                layoutResId = R.layout.layout_chat_input_default;
                break;
        }

        // The layout's children are attached to this view, so findViewById on this and on rootView
        // search the same tree.
        rootView = LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        giftEntranceView = findViewById(R.id.iv_gift);
        etContent = rootView.findViewById(R.id.et_content);
        etContentContainer = rootView.findViewById(R.id.all_et_content_container);
        voiceIcon = findViewById(R.id.iv_voice);
        voiceButton = findViewById(R.id.btn_voice);
        emoticonPanel = rootView.findViewById(R.id.el_emoticon_panel);
        emoticonIcon = findViewById(R.id.iv_emoticon);
        sendText = findViewById(R.id.tv_send);
        ImageView sendRedPacketIcon = findViewById(R.id.iv_send_redpacket);
        showBottomIcon = findViewById(R.id.iv_show_bottom);
        gvMorePanel = findViewById(R.id.gv_more_panel);
        barrageSwitch = findViewById(R.id.sb_barrage_switch);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        usefulExpressionsMoreText = findViewById(R.id.atv_useful_expressions_more);
        usefulExpressionsRecycler = findViewById(R.id.rv_useful_expressions);
        usefulExpressionsContainer = findViewById(R.id.rl_useful_expressions_container);
        usefulExpressionsPanel = findViewById(R.id.uel_useful_expressions_panel);
        bottomLayout = findViewById(R.id.rl_bottom);
        quickReplyRecycler = findViewById(R.id.quick_replies_recyclerview);
        // panels must be filled before any show or hide method runs, and listeners are registered
        // last, once every field they touch has been assigned.
        initQuickReplies();
        initPanels();
        initListeners();
        // The TypedArray is recycled only after the last read, the single getInt near the top.
        a.recycle();

        // Resets the BeeProbe counter that afterTextChanged advances through inputCounter on each
        // edit.
        BeeProbe.instance().resetCounter();
    }

    /**
     * The adapter is created only when the layout has the quick-reply recycler. setReplyList
     * checks the recycler before using the adapter, so the two stay paired.
     */
    public void initQuickReplies() {
        if (quickReplyRecycler != null) {
            quickReplyAdapter = new ChatQuickReplyAdapter(getContext());
            quickReplyRecycler.setLayoutManager(new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            quickReplyAdapter.setActionListener(quickReplyActionListener);
            quickReplyRecycler.setAdapter(quickReplyAdapter);
        }
    }

    /**
     * Most views share the one clickListener, which dispatches on view id. Items of the
     * useful-expressions recycler are wired to the same listener later in
     * initUsefulExpressionsList.
     */
    public void initListeners() {
        rootView.addOnLayoutChangeListener(this);
        setAccessibilityDelegate(voiceButton);
        setViewOnClick(showBottomIcon, clickListener);
        setViewOnClick(sendText, clickListener);
        setViewOnClick(emoticonIcon, clickListener);
        setViewOnClick(usefulExpressionsMoreText, clickListener);
        setViewOnClick(voiceIcon, clickListener);
        setIdOnClick(R.id.iv_lucky_bag, clickListener);

        setViewOnClick(etContent, clickListener);
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonListener);
        }
        if (etContent != null) {
            setAccessibilityDelegate(etContent);
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(layoutCompleteListener);
        }
        if (barrageSwitch != null) {
            barrageSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }
        // Only two transitions are made. When the keyboard closes in text state, the state returns
        // to voice, quick replies may reappear, and onPanelHidden fires only if no panel took the
        // keyboard's place. When the keyboard opens in voice state, the state becomes text. Any
        // other combination only updates fullScreenMode.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isKeyboardVisible, int keyboardHeight) {
                fullScreenMode = isKeyboardVisible;
                if (currentState == stateText && !isKeyboardVisible) {
                    if (callback != null) {
                        if (getVisiblePanel() == null) {
                            callback.onPanelHidden();
                        }
                    }
                    currentState = stateVoice;
                    refreshQuickReplyVisibility();
                } else if (currentState == stateVoice && isKeyboardVisible) {
                    currentState = stateText;
                }
            }
        });
        setIdOnClick(R.id.iv_assistant, clickListener);
        setIdOnClick(R.id.iv_camera, clickListener);
        setIdOnClick(R.id.iv_image, clickListener);
        setIdOnClick(R.id.iv_call, clickListener);
        setIdOnClick(R.id.iv_gift, clickListener);
        setIdOnClick(R.id.atv_common_words, clickListener);
        setIdOnClick(R.id.iv_send_redpacket, clickListener);
        // onInitialized is also sent from setCallback and onAttachedToWindow, which cover a
        // listener attached after construction.
        if (callback != null) {
            callback.onInitialized();
        }
    }

    /**
     * Slots are filled by fixed index: 0 emoticon, 1 more grid, 2 useful expressions.
     */
    public final void initPanels() {
        panels = new View[3];
        if (emoticonPanel != null)
            panels[0] = emoticonPanel;
        if (gvMorePanel != null)
            panels[1] = gvMorePanel;
        if (usefulExpressionsPanel != null)
            panels[2] = usefulExpressionsPanel;
    }

    /**
     * For tv_send, the raw text must be non-empty but the trimmed text is what gets sent. For
     * example, "  " passes both checks and reaches sendMessage as "", where shouldSend can clear
     * the box while no onSend is produced. tv_item comes from the useful-expressions recycler
     * items.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_send) {
                Editable textContent = etContent.getText();
                if (null == textContent) return;
                String text = textContent.toString();
                if (TextUtils.isEmpty(text)) return;
                text = etContent.getText().toString().trim();
                sendMessage(text);
            } else if (v.getId() == R.id.iv_voice) {
                if (voiceIcon.isSelected()) {
                    switchToKeyboard();
                } else {
                    showVoiceInput();
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.et_content) {
                switchToKeyboard();
            } else if (v.getId() == R.id.iv_show_bottom) {
                toggleMorePanel();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showUsefulExpressionsPanel();
            } else if (v.getId() == R.id.tv_item) {
                String text = ((TextView) v).getText().toString().trim();
                sendMessage(text);
            } else if (v.getId() == R.id.iv_assistant) {
                notifyAssistantClick();
            } else if (v.getId() == R.id.iv_camera) {
                setGvMorePanelViewOnClickListener("camera");
            } else if (v.getId() == R.id.iv_image) {
                setGvMorePanelViewOnClickListener("image");
            } else if (v.getId() == R.id.iv_call) {
                setGvMorePanelViewOnClickListener("conversation");
            } else if (v.getId() == R.id.iv_lucky_bag) {
                setGvMorePanelViewOnClickListener("lucky_bag");
            } else if (v.getId() == R.id.iv_gift) {
                setGvMorePanelViewOnClickListener("gift");
            } else if (v.getId() == R.id.iv_send_redpacket) {
                setGvMorePanelViewOnClickListener("send_redpacket");
            } else if (v.getId() == R.id.atv_common_words) {
                if (callback != null) callback.onCommonWordsClick();
            }
        }
    };

    /**
     * Despite the name, this only dispatches a click of the given type string to the listener
     * passed to setMorePanelData. Before that call, or with a null listener, the click is logged
     * and dropped.
     */
    private void setGvMorePanelViewOnClickListener(String type) {
        if (morePanelAdapter == null) {
            MLog.r("inputlog", "键盘菜单适配器没有初始化！");
            return;
        }

        MorePanelAdapter.OnItemClickListener listener = morePanelAdapter.getItemClickListener();
        if (listener != null) {
            listener.onItemClick(type);
        } else {
            MLog.r("inputlog", "type ==" + type + "; position == -1 -->获取键盘菜单点击事件异常");
        }
    }

    /**
     * Passing true for hasEtFocus makes showPanel call setEtFocusable(false), which keeps the text
     * box focusable and focused, so picked emoticons go into it. A second tap, seen through the
     * icon's selected state, goes back to the keyboard.
     */
    public void toggleEmoticonPanel() {
        if (isViewSelected(emoticonIcon)) {
            switchToKeyboard();
            setViewSelected(emoticonIcon, false);
        } else {
            showPanel(emoticonPanel, panelHeight, true);
            setViewSelected(emoticonIcon, true);
        }
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
    }

    /**
     * gvMorePanel.getAdapter() is dereferenced, so setMorePanelData must have run first. For
     * example, 5 items give maxPanelHeight (160 dp) and 4 items give defaultPanelHeight (100 dp).
     * If the grid is already open, showPanel closes it instead.
     */
    public final void toggleMorePanel() {
        setViewSelected(showBottomIcon, !showBottomIcon.isSelected());
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        int panelHeight = gvMorePanel.getAdapter().getCount() > 4 ? maxPanelHeight : defaultPanelHeight;
        showPanel(gvMorePanel, panelHeight, false);
    }

    /**
     * hasEtFocus false makes showPanel call setEtFocusable(true), which removes focusability from
     * the text box while this panel is open.
     */
    public final void showUsefulExpressionsPanel() {
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
        showPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    /**
     * Hides the whole text-box container, which is how voice mode takes its place.
     */
    public final void setUsefulContainerVisible(boolean show) {
        if (etContentContainer != null) {
            setViewVisibility(etContentContainer, show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The flag is inverted. true takes focusability away from the text box, and false makes it
     * focusable and requests focus.
     */
    public final void setEtFocusable(boolean control) {
        etContent.setFocusable(!control);
        etContent.setFocusableInTouchMode(!control);
        if (!control) {
            etContent.requestFocus();
        }
    }

    public final void notifyAssistantClick() {
        if (callback != null) callback.onAssistantClick();
    }

    /**
     * With no recycler or no phrases it returns without touching any visibility. The flow panel is
     * built only if canOpenUEPanel is already true, so setCanOpenUEPanelView must be called before
     * setHaveUsefulExpressions.
     */
    public final void initUsefulExpressionsList() {
        if (usefulExpressionsRecycler == null || usefulExpressions == null || usefulExpressions.isEmpty()) {
            return;
        }
        usefulExpressionsAdapter = new UsefulExpressionsAdapter(usefulExpressions, getContext());
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        usefulExpressionsRecycler.setLayoutManager(lm);
        usefulExpressionsRecycler.setAdapter(usefulExpressionsAdapter);
        usefulExpressionsAdapter.setItemClickListener(clickListener);
        setViewVisibility(usefulExpressionsContainer, View.VISIBLE);
        setViewVisibility(usefulExpressionsRecycler, View.VISIBLE);
        setViewVisibility(usefulExpressionsMoreText, getCanOpenUEPanelView() ? View.VISIBLE : View.GONE);
        if (getCanOpenUEPanelView()) {
            setupUsefulExpressionsAdapter();
        }
    }

    /**
     * usefulExpressionsPanel is dereferenced, so the layout must contain it when canOpenUEPanel is
     * true. Each call replaces the adapter and the tag listener.
     */
    public final void setupUsefulExpressionsAdapter() {
        flowAdapter = new FlowTagAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent, int position, String data) {
                // Inflating with the panel as parent but without attaching gives the item the
                // panel's layout params; the flow layout adds the returned view itself.
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(ChatInput2.this.getContext()).inflate(R.layout.item_useful_expressions_item, usefulExpressionsPanel, false);
                TextView textView = view.findViewById(R.id.tv_item);
                textView.setText(data);
                return view;
            }
        };
        usefulExpressionsPanel.setAdapter(flowAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tag taps send the stored string as is, while the recycler path in clickListener
                // trims the item text first.
                sendMessage(usefulExpressions.get(position));
                return true;
            }
        });
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    // 不让外部通过文字查找到本控件
    @Override
    public void findViewsWithText(ArrayList<View> outViews, CharSequence searched, int flags) {
        // Skipping the super call means no child view is reported either. Removing this also drops
        // the view if the caller's list already held it.
        outViews.remove(this);
    }

    /**
     * Preference key for the more-panel red dot. It is stored through SPManager, so one mark hides
     * the dot for every instance.
     */
    private static final String LOVE_FLOWER_CLICK_KEY = "love_flower_click";
    public int initialViewStyle;
    /**
     * Routes emoticon-panel picks and the delete key into etContent. It is registered only when
     * the emoticon panel exists.
     */
    public EmoticonLayout.EmoticonSelectionCallback emoticonListener = new EmoticonLayout.EmoticonSelectionCallback() {
        @Override
        public void onEmoticonSelected(Emoticon emoji) {
            etContent.insertEmoticon(emoji);
        }

        @Override
        public void onDeleteSelected() {
            etContent.sendDeleteKey();
        }
    };

    public final void setViewVisibility(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }

    /**
     * Despite the name, this only hides. It closes the first visible panel in index order, at most
     * one, and does nothing when none is visible.
     */
    public final void setPanelVisible(boolean animate, long duration) {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                animatePanelHide(animate, duration,  panel);
                break;
            }
        }
    }

    /**
     * Restores SOFT_INPUT_ADJUST_RESIZE, replacing the ADJUST_NOTHING that animatePanelHeight sets
     * while a panel is open. onPanelHidden is posted 200 ms later and fires only if the state is
     * still voice then, so reopening the keyboard in that window suppresses it.
     */
    public final void animatePanelHide(boolean animate, long duration, View panel) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (animate) {
            // The animation starts from the panel's height but resizes bottomLayout, which ends
            // VISIBLE at height 0. The non-animated branch below instead hides bottomLayout and
            // keeps its old height.
            ValueAnimator animator = ValueAnimator.ofInt(panel.getHeight(), 0);
            addHeightUpdater(animator, bottomLayout);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(panel, View.GONE);
                    postDelayed(() -> {
                        if (callback != null && currentState == stateVoice) {
                            callback.onPanelHidden();
                        }
                    }, 200);
                }
            });
            animator.start();
        } else {
            // When bottomLayout is already hidden, this branch does nothing, the panel included.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                setViewVisibility(bottomLayout, View.GONE);
                setViewVisibility(panel, View.GONE);
                postDelayed(() -> {
                    if (callback != null && currentState == stateVoice) {
                        callback.onPanelHidden();
                    }
                }, 200);
            }
        }
    }


    /**
     * Instant hide with no animation. hideBottomRunnable calls it for switchToKeyboard.
     */
    public final void hidePanel() {
        setPanelVisible(false, 0);
    }


    /**
     * Both views become visible when the animation starts, so the growth from 0 to height is seen.
     * The height updater resizes bottomLayout, not targetView.
     */
    public final void animatePanelShow(final View targetView, int height, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        addHeightUpdater(animator,bottomLayout);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setViewVisibility(bottomLayout, View.VISIBLE);
                setViewVisibility(targetView, View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {}
        });
        animator.start();

    }

    /**
     * The animated value is cast to Integer, so this works only with ofInt animators. Reassigning
     * the same params object is what makes the view request a new layout.
     */
    public void addHeightUpdater(ValueAnimator animator, final View targetView) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                layoutParams.height = value;
                targetView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Sets ADJUST_NOTHING so the window does not resize while a panel holds the bottom space. The
     * non-animated branch runs when the keyboard is up: it sizes the panel at once, then
     * hideSoftInput(false) hides the keyboard but leaves the text box focusable and fires
     * onInputHidden.
     */
    public final void animatePanelHeight(boolean animate, long duration, final View targetView, int endHeight) {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (animate) {
            animatePanelShow(targetView, endHeight, duration);
        } else {
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            layoutParams.height = endHeight;
            bottomLayout.setLayoutParams(layoutParams);
            setViewVisibility(bottomLayout, View.VISIBLE);
            setViewVisibility(targetView, View.VISIBLE);
            hideSoftInput(false);
        }
    }

    /**
     * The text box loses focusability in both branches. With the keyboard up, hideKeyboard closes
     * it; otherwise any open panel slides shut. emoticonIcon is deselected only in the second
     * branch.
     */
    public void showVoiceInput() {
        setViewSelected(voiceIcon, true);
        setViewSelected(showBottomIcon, false);
        setViewVisibility(voiceButton, View.VISIBLE);
        setUsefulContainerVisible(false);
        setEtFocusable(true);
        // 当全屏模式时，直接隐藏软键盘
        if (fullScreenMode) {
            hideKeyboard();
        } else {
            setViewSelected(emoticonIcon, false);
            setPanelVisible(true, animDuration);
        }
    }

    /**
     * getContext() is cast to Activity without a check, so the view must be created with an
     * Activity as its context. Attributes are written back only when the mode really changes.
     */
    public final void setSoftInputMode(int mode) {
        Activity activity = (Activity) getContext();
        if (activity == null) return;
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            if (params.softInputMode != mode) {
                params.softInputMode = mode;
                activity.getWindow().setAttributes(params);
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN and returns true when it consumed the touch. isInTouch tests the
     * targetView field (the emoticon list set by setRvImage), not the parameter. A visible panel
     * is closed first; otherwise, in text state with the keyboard up, the keyboard is hidden
     * unless the touch lands on the emoticon list, and the touch is consumed either way.
     */
    public boolean onTouchOutside(MotionEvent ev, View targetView) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean isInTouch = isPointInView(this.targetView, (int) ev.getRawX(), (int) ev.getRawY());
            if (hasPanelOpen() && isTouchOutside(ev, targetView)) {
                if (getVisiblePanel() != null) {
                    setViewSelected(emoticonIcon, false);
                    setViewSelected(showBottomIcon, false);
                    setPanelVisible(true, animDuration);
                    setEtFocusable(true);
                    return true;
                } else if (fullScreenMode) {
                    if (currentState != stateText) {
                        return false;
                    } else {
                        if (!isInTouch) hideKeyboard();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Screen coordinates with inclusive edges. For example, a view at (100, 500) measuring 200x80
     * covers x 100..300 and y 500..580, so (300, 580) counts as inside.
     */
    public final boolean isPointInView(View view, int x, int y) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = view.getMeasuredWidth() + left;
        int bottom = view.getMeasuredHeight() + top;
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    /**
     * true only when the touch misses the target's visible rectangle and lies above this view's
     * top edge on screen. For example, with the bar's top at y=1600, a touch at y=900 is outside
     * and one at y=1700 is not. A null target leaves the rect empty, so only the top-edge test
     * applies.
     */
    public final boolean isTouchOutside(MotionEvent ev, View targetView) {
        Rect rect = new Rect();
        if (targetView != null)
            targetView.getGlobalVisibleRect(rect);
        if (ev != null) {
            int[] location = {0, 0};
            this.getLocationOnScreen(location);
            if (getContext() == null) return false;
            if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return false;
            } else if (ev.getRawY() < location[1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the keyboard in text state as an open panel, so onTouchOutside treats both the same
     * way.
     */
    public boolean hasPanelOpen() {
        return getVisiblePanel() != null || (fullScreenMode && currentState == stateText);
    }

    /**
     * Returns the first visible panel in index order, or null.
     */
    public final View getVisiblePanel() {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Hides every visible panel at once without changing bottomLayout's height or visibility;
     * showPanel's swap path sets the new height afterwards.
     */
    public void hideVisiblePanels(boolean animate) {
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                setViewVisibility(panel, View.GONE);
            }
        }
    }

    public final boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public final boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    /**
     * Four paths. With the keyboard up, the panel replaces it instantly. With another panel open,
     * the two are swapped: the height is set directly and only the enter animation plays. With
     * voice input showing, voice mode is left and the panel grows in. Otherwise the panel toggles.
     * onPanelShown fires on every path except the closing one, which returns early.
     */
    public final void showPanel(final View targetView, int height, boolean hasEtFocus) {
        if (fullScreenMode) {
            animatePanelHeight(false, 0, targetView, height);
        } else if (hasOtherVisiblePanel(targetView)) {
            // The emoticon panel passes true here, so the text box stays focusable; the other
            // panels pass false and lose it.
            setEtFocusable(!hasEtFocus);
            hideVisiblePanels(true);
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            layoutParams.height = height;
            bottomLayout.setLayoutParams(layoutParams);
            setViewVisibility(targetView, View.VISIBLE);
            targetView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.chatinput_bottom_enter));
        } else {
            if (isViewVisible(voiceButton)) {
                setViewSelected(voiceIcon, false);
                setViewVisibility(voiceButton, View.GONE);
                setUsefulContainerVisible(true);
                setEtFocusable(!hasEtFocus);
                animatePanelHeight(true, animDuration, targetView, height);
            } else {
                if (isViewVisible(targetView)) {
                    animatePanelHide(true, animDuration, targetView);
                    return;
                } else {
                    setEtFocusable(!hasEtFocus);
                    animatePanelHeight(true, animDuration, targetView, height);
                }
            }
        }

        if (callback != null) {
            callback.onPanelShown(targetView);
        }
    }

    /**
     * Identity comparison, so a null targetView counts every visible panel as other.
     */
    public final boolean hasOtherVisiblePanel(View targetView) {
        for (View panel : panels) {
            if (panel != targetView && isViewVisible(panel)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Passing true also makes the text box non-focusable; compare animatePanelHeight, which passes
     * false to keep it.
     */
    public void hideKeyboard() {
        this.hideSoftInput(true);
    }

    /**
     * Focusability changes before the InputMethodManager lookup, so it changes even when the
     * manager is unavailable. onInputHidden fires after the hide request whether or not a keyboard
     * was showing.
     */
    public void hideSoftInput(boolean isFocus) {
        setEtFocusable(isFocus);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        if (callback != null) {
            callback.onInputHidden();
        }
    }

    /**
     * Focusability and focus come first because InputMethodManager.showSoftInput targets the view
     * that currently has focus. onShowKeyboard fires right after the request.
     */
    public void showSoftInput() {
        setEtFocusable(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.showSoftInput(etContent, 0);
        if (callback != null) {
            callback.onShowKeyboard();
        }
    }

    /**
     * Closes the keyboard when it is up; otherwise it slides the open panel shut. All three mode
     * icons are deselected in both cases.
     */
    public void hideInputAndPanels() {
        MLog.i("inputlog", "hideSoftInput");
        if (fullScreenMode) {
            hideKeyboard();
        } else if (getVisiblePanel() != null) {
            setPanelVisible(true, animDuration);
        }
        setViewSelected(voiceIcon, false);
        setViewSelected(showBottomIcon, false);
        setViewSelected(emoticonIcon, false);
    }

    /**
     * After this, the children are detached and voiceButton is null, so methods that check
     * voiceButton act as if the layout had none.
     */
    public void release() {
        rootView.removeOnLayoutChangeListener(this);
        setViewOnClick(showBottomIcon, null);
        setViewOnClick(sendText, null);
        setViewOnClick(emoticonIcon, null);
        setViewOnClick(usefulExpressionsMoreText, null);
        setViewOnClick(voiceIcon, null);
        setViewOnClick(etContent, null);
        if (voiceButton != null) {
            voiceButton.setOnLongClickListener(null);
            voiceButton.release();
            voiceButton = null;
        }
        if (barrageSwitch != null) barrageSwitch.setOnCheckedChangeListener(null);
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(null);
            emoticonPanel.clearEmoticons();
        }

        if (etContent != null) {
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }
        removeAllViews();
        if (keyboardLayout != null) keyboardLayout.setKeyboardListener(null);
    }

    /**
     * No-op after release, which nulls voiceButton.
     */
    public void resetVoiceButton() {
        if (voiceButton != null) {
            voiceButton.reset();
        }
    }

    public final void setViewSelected(View view, boolean isSelected) {
        if (view != null)
            view.setSelected(isSelected);
    }

    /**
     * The extra is read before shouldSend runs because shouldSend may clear the input box, and
     * reading it afterwards would see empty text. The throttle check runs before shouldSend, so
     * a send dropped by the throttle leaves the box and lastSentTime untouched.
     */
    public final synchronized void sendMessage(String text) {
        // Reading the extra before shouldSend matters because shouldSend can clear etContent.
        String extra = TextExtraHelper.Companion.getInstance().getExtra(etContent);
        if (isSendThrottled()) return;
        // Empty text still passes through shouldSend, which may clear the box, but produces no
        // onSend. The type passed to onSend is 1 only when the barrage switch exists and is
        // checked, and 0 otherwise.
        if (!shouldSend(text)) return;
        // 检查输入内容是否有效，且callback回调接口已设置。
        if (!TextUtils.isEmpty(text) && callback != null) {
            // 将弹幕开关状态和输入内容发送到callback接口。
            callback.onSend(barrageSwitch != null && barrageSwitch.isChecked() ? 1 : 0, text, extra);
        }
    }

    /**
     * Decides whether a send goes ahead and records it. Without a barrage switch it always returns
     * true and clears the box. With the switch checked, the same text within 2000 ms is rejected
     * and the box is left untouched. For example, "hi" sent at t=0 is refused at t=1500 and
     * accepted at t=2100. With the switch present but not checked, it clears the box and returns
     * true.
     */
    public final boolean shouldSend(String content) {
        if (barrageSwitch == null) {
            lastSentTime = System.currentTimeMillis();
            lastSentText = "";
            if (etContent != null) etContent.setText("");
            return true;
        }
        // Combined with the 800 ms throttle: sending "hi" again at t=900 passes isSendThrottled,
        // which moves lastClickTime to 900, but is refused here because 900 is under 2000.
        if (barrageSwitch.isChecked()) {
            if (TextUtils.equals(content, lastSentText)) {
                long now = System.currentTimeMillis();
                if (now - lastSentTime < 2000) {
                    return false;
                }
            }
            // Accepted barrage sends leave the text in the box, so the same text can be sent again
            // after the 2000 ms window without retyping.
            lastSentTime = System.currentTimeMillis();
            lastSentText = content;
            return true;
        } else {
            lastSentTime = System.currentTimeMillis();
            lastSentText = "";
            if (etContent != null) etContent.setText("");
        }
        return true;
    }

    /**
     * lastClickTime moves only on acceptance, so rejected taps do not extend the window. For
     * example, taps at 0, 500 and 850 ms give accepted, rejected, accepted (850 - 0 is at least
     * 800).
     */
    public boolean isSendThrottled() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Whitespace counts as content here, unlike afterTextChanged, which trims before deciding
     * whether to show the send button.
     */
    public boolean isContentEmpty() {
        return etContent == null || TextUtils.isEmpty(etContent.getText());
    }

    // 输入框事件监听
    public TextWatcher textWatcher = new TextWatcher() {
        // Unused hook that must exist to satisfy the TextWatcher interface.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 出现连续换行时，去掉最后一个字符
            if (s != null && s.toString().endsWith("\n\n")) {
                // setText runs this watcher again with the shortened text. For example, "a\n\n"
                // becomes "a\n", which no longer ends in two newlines, so the re-entry stops after
                // one level, though the listener and filterEmoticons see "a\n" twice.
                s = s.subSequence(0, s.length() - 1);
                etContent.setText(s);
                moveCursorToEnd();
            }
            if (callback != null) {
                callback.onTextChanged2(s);
            }
            // Runs on every change, so each edit can trigger a network lookup when the full text
            // equals a keyword.
            filterEmoticons(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The send button appears only when the trimmed text is non-empty; "   " keeps it
            // hidden.
            if (TextUtils.isEmpty(s) || s.toString().trim().length() <= 0) {
                setViewVisibility(sendText, View.GONE);
            } else {
                setViewVisibility(sendText, View.VISIBLE);
            }
            BeeProbe.instance().inputCounter();
        }
    };

    public EditText.OnEditorActionListener editorActionListener = new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only IME_ACTION_SEND is handled. Returning false lets the editor carry on with its
            // own handling of every action, including this one.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etContent.getText() != null) {
                    String text = etContent.getText().toString().trim();
                    sendMessage(text);
                }
            }
            return false;
        }
    };

    /**
     * Matches the whole text against the keyword list, not substrings. keywordMaxLength defaults
     * to 0, so until setKeyword_max_length is called every non-empty text is too long. Over-long
     * text logs and returns without restoring quick replies; short text with no match does restore
     * them.
     */
    public final void filterEmoticons(final CharSequence text) {
        if (TextUtils.isEmpty(text)) return;
        if (emoticonRecycler == null) return;
        if (emoticonKeywords == null) return;
        if (emoticonKeywords.size() <= 0) return;
        // Example: with a limit of 4 and keywords ["hi"], "hi" triggers a request, while "hello"
        // (5 characters) is logged and ignored.
        if (text.length() > keywordMaxLength) {
            MLog.d("keywordlog", "输入内容超过最大长度,不匹配表情:" + keywordMaxLength);
            return;
        }
        if (emoticonKeywords.contains(text.toString())) {
            if (emoticonAdapter != null) {
                emoticonAdapter.setKeyword(text.toString());
            }
            // The response is applied even if the text has changed since the request; the keyword
            // is captured from text, not re-read. emoticonAdapter is created together with
            // emoticonRecycler in setRvImage, so it is non-null here.
            ChatApiImpl.getInstance().loadEmoticons(text.toString(), String.valueOf(sceneId), new RequestDataCallback<EmoticonListP>() {
                @Override
                public void dataCallback(EmoticonListP emoticonListP) {
                    // Null, failed or empty results leave the list and the quick replies as they
                    // were.
                    if (emoticonListP == null) return;
                    if (!emoticonListP.isSuccess()) return;

                    if (emoticonListP.getEmoticons() == null) return;
                    if (emoticonListP.getEmoticons().size() <= 0) return;

                    // 给表情Image对象的文案赋值
                    for (EmoticonImage e : emoticonListP.getEmoticons()) {
                        // Emoticons without text take the keyword that found them.
                        if (TextUtils.isEmpty(e.getContent())) {
                            e.setContent(text.toString());
                        }
                    }

                    emoticonAdapter.setData(emoticonListP.getEmoticons());
                    // 表情列表出现
                    setViewVisibility(emoticonRecycler, View.VISIBLE);
                    // 滑动到首个表情
                    emoticonRecycler.scrollToPosition(0);
                    // 回复列表消失
                    if (quickReplyRecycler != null) {
                        quickReplyRecycler.setVisibility(View.GONE);
                    }
                    // Any pending hide is removed before the new one is posted, so every fresh
                    // match restarts the full 5-second window.
                    handler.removeMessages(1);
                    // 关闭表情列表的定时器
                    handler.sendEmptyMessageDelayed(1, 5000);
                }
            });
        } else {
            // No keyword match: the emoticon list is hidden and quick replies may come back.
            refreshQuickReplyVisibility();
        }
    }






    /**
     * Applies only when the iv_gift view is a GiftEntranceView; otherwise the call is ignored.
     */
    public void updateGiftEntrance(long expiredSeconds, String hintName) {
        if (giftEntranceView instanceof GiftEntranceView) {
            ((GiftEntranceView) giftEntranceView).updateEntrance(expiredSeconds, hintName);
        }
    }

    /**
     * Sends onInitialized again for a listener set before attachment.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public interface LocationCallback {
        void onLocationReady(int[] location);
    }

    /**
     * Despite the name, this reports voiceIcon's position in the window, not the text box's. It is
     * measured 200 ms later through postDelayed and stays {-1, -1} when there is no voiceIcon.
     */
    public void getEtLocation(final LocationCallback callback) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[]{-1, -1};
                if (voiceIcon != null) {
                    voiceIcon.getLocationInWindow(location);
                }
                if (callback != null) {
                    callback.onLocationReady(location);
                }
            }
        }, 200);
    }

    /**
     * Same measurement as getEtLocation but taken at once, which gives {0, 0} or stale values if
     * layout has not happened yet.
     */
    public int[] getVoiceButtonLocation() {
        int[] location = {-1, -1};
        if (voiceIcon != null) {
            voiceIcon.getLocationInWindow(location);
        }
        return location;
    }

    /**
     * The key is "lastContent" followed by both ids as text, so sceneId 12 with sceneSubId 3 gives
     * "lastContent123". Empty text is saved as "", which restoreDraft treats as no draft.
     */
    public void saveDraft() {
        if (sceneId != -1 && etContent.getText() != null) {
            // 获取编辑框内容
            String lastContent = etContent.getText().toString();
            SPManager.getInstance().putString("lastContent" + sceneId + sceneSubId, lastContent);
        }
    }

    /**
     * The keyboard is requested now, and an open panel is removed 300 ms later without animation
     * through hideBottomRunnable posted on that panel. With no panel open, voice mode is left
     * instead.
     */
    public void switchToKeyboard() {
        View visiblePanel = getVisiblePanel();
        setViewSelected(showBottomIcon, false);
        setViewSelected(emoticonIcon, false);
        setViewSelected(voiceIcon, false);
        if (visiblePanel != null) {
            if (hideBottomRunnable != null)
                visiblePanel.postDelayed(hideBottomRunnable, 300);
            setViewSelected(emoticonIcon, false);
        }else {
            if (isViewVisible(voiceButton)) {
                setViewSelected(voiceIcon, false);
                setViewVisibility(voiceButton, View.GONE);
                setUsefulContainerVisible(true);
            }
        }
        showSoftInput();
    }

    /**
     * Persists the mark for every instance, hides the dot and refreshes the more grid.
     */
    public void markLoveFlowerClicked() {
        SPManager.getInstance().putBoolean(LOVE_FLOWER_CLICK_KEY, true);
        setViewVisibilityById(R.id.view_more_point, INVISIBLE);
        if (morePanelAdapter != null) {
            morePanelAdapter.notifyDataSetChanged();
        }
    }

    public void setViewVisibilityById(int id, int visibility) {
        setViewVisibility(findViewById(id), visibility);
    }

    /**
     * Reads the flag written by markLoveFlowerClicked; false until then.
     */
    public boolean isLoveFlowerClicked() {
        return SPManager.getInstance().getBoolean(LOVE_FLOWER_CLICK_KEY, false);
    }

    /**
     * The one area where a touch does not close the keyboard in onTouchOutside. setRvImage sets it
     * to the emoticon list.
     */
    public View targetView;

    public void setTargetView(View v) {
        this.targetView = v;
    }

    /**
     * With a null target, the only test in isTouchOutside is whether the touch lies above this
     * view.
     */
    public boolean handleTouch(MotionEvent ev) {
        return onTouchOutside(ev, null);
    }

    /**
     * Null or empty text keeps the current button label.
     */
    public void setBtnText(String str) {
        if (!TextUtils.isEmpty(str)) {
            sendText.setText(str);
        }
    }

    public void setShowBottom(boolean flag) {
        showBottom = flag;
        if (!flag) {
            setViewVisibility(showBottomIcon, View.GONE);
        } else {
            setViewVisibility(showBottomIcon, View.VISIBLE);
        }
    }

    public void setShowVoiceBtn(boolean flag) {
        showVoice = flag;
        if (!flag) {
            setViewVisibility(voiceIcon, View.GONE);
        } else {
            setViewVisibility(voiceIcon, View.VISIBLE);
        }
    }

    /**
     * Replaces the grid adapter on every call. Both toggleMorePanel and the icon clicks routed
     * through setGvMorePanelViewOnClickListener depend on it.
     */
    public void setMorePanelData(List<MorePanelItem> list, MorePanelAdapter.OnItemClickListener listener) {
        morePanelAdapter = new MorePanelAdapter(getContext(), list);
        morePanelAdapter.setOnItemClickListener(listener);
        gvMorePanel.setAdapter(morePanelAdapter);
    }

    // 设置爱心花红点显示
    public void setSupportLoveTree(boolean isSupportLoveTree) {
        // The dot appears only when the view style attribute was absent (-1) and the flag was
        // never set; a false argument always hides it.
        if (isSupportLoveTree) {
            // 如果没有点击标记，显示红点
            if (initialViewStyle == -1 && !isLoveFlowerClicked()) {
                setViewVisibilityById(R.id.view_more_point, VISIBLE);
            }
            if (morePanelAdapter != null) {
                morePanelAdapter.notifyDataSetChanged();
            }
        } else {
            setViewVisibilityById(R.id.view_more_point, INVISIBLE);
        }
    }

    /**
     * setText runs the text watcher, so a restored draft that equals a keyword starts an emoticon
     * lookup, now with the new sceneId.
     */
    public void restoreDraft(int sceneId, int sceneSubId) {
        this.sceneId = sceneId;
        this.sceneSubId = sceneSubId;
        // Same key scheme as saveDraft, so the ids must match the ones used when the draft was
        // saved.
        String content = SPManager.getInstance().getString("lastContent" + sceneId + sceneSubId);
        if (TextUtils.isEmpty(content)) {
            etContent.setText("");
        } else {
            etContent.setText(content);
        }
        moveCursorToEnd();
    }

    /**
     * Needed after setText, which leaves the cursor at the start; empty text is skipped.
     */
    public void moveCursorToEnd() {
        if (etContent.getText() != null && etContent.getText().length() > 0) {
            // 移动光标到文本末尾
            etContent.setSelection(etContent.getText().length());
        }
    }

    /**
     * Never returns null, so setHint always gets a string from checkedChangeListener.
     */
    public String getCheckedHintText() {
        return checkedHintText != null ? checkedHintText : "";
    }

    /**
     * Shows the default hint at once, whatever the switch state is.
     */
    public void setHintTexts(String hint, String checkedHint) {
        setHint(hint);
        this.defaultHintText = hint;
        this.checkedHintText = checkedHint;
    }

    public String getDefaultHintText() {
        return defaultHintText != null ? defaultHintText : "";
    }

    public boolean haveSwitchButton = false;

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * The flag is stored even when the layout has no switch, and getHaveSwitchButton reports it
     * either way.
     */
    public void setHaveSwitchButton(boolean isHaveSwitchButton) {
        this.haveSwitchButton = isHaveSwitchButton;
        if (barrageSwitch == null) return;
        setViewVisibility(barrageSwitch, haveSwitchButton ? View.VISIBLE : View.GONE);
    }

    public void setEmoticonEnabled(boolean enabled) {
        setViewVisibility(emoticonIcon, enabled ? View.VISIBLE : View.GONE);
    }

    public boolean canOpenUEPanel = false;

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanel;
    }

    /**
     * Must be set before setHaveUsefulExpressions for the flow panel and the "more" entry to
     * appear.
     */
    public void setCanOpenUEPanelView(boolean isCanOpenUEPanelView) {
        this.canOpenUEPanel = isCanOpenUEPanelView;
    }

    /**
     * Setting a list rebuilds the adapters; a null or empty list leaves the previous views as they
     * were.
     */
    public void setHaveUsefulExpressions(List<String> haveUsefulExpressions) {
        this.usefulExpressions = haveUsefulExpressions;
        initUsefulExpressionsList();
    }

    /**
     * Compared with equals against the whole input, so entries must match the full text exactly.
     */
    public void setEmoticonKeywords(List<String> list) {
        this.emoticonKeywords = list;
    }

    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * The emoticon list is supplied by the host rather than found in this layout. The adapter is
     * created together with it, which filterEmoticons relies on. A null argument clears the list
     * and leaves the old adapter in place.
     */
    public void setRvImage(RecyclerView rvImage) {
        emoticonRecycler = rvImage;
        if (emoticonRecycler == null) return;
        emoticonAdapter = new EmoticonAdapter();
        emoticonRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        emoticonAdapter.setEmoticonClickListener(emoticonAdapterClickListener);
        emoticonRecycler.setAdapter(emoticonAdapter);
        emoticonRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scrolling removes the pending hide so the list stays up while the user browses;
                // on idle a fresh 5-second timer starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止后，重新设置 5 秒定时器来隐藏列表
                    if (handler != null) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 5000); // 5 秒延迟
                    }
                } else {
                    // 滚动中，移除隐藏的定时消息
                    if (handler != null) {
                        handler.removeMessages(1);
                    }
                }
            }
        });
        // Makes touches on the list exempt from keyboard dismissal in onTouchOutside.
        setTargetView(emoticonRecycler);
    }

    /**
     * There is no null check, so this requires iv_lucky_bag in the chosen layout.
     */
    public void setShowLuckyBag(boolean show) {
        findViewById(R.id.iv_lucky_bag).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the "call" type is handled. iv_call must be an SVGAImageView when present, because the
     * cast happens before the null check.
     */
    public void updateCallIcon(String type, String animUrl) {
        if (TextUtils.equals(type, "call")) {
            SVGAImageView cent = ((SVGAImageView) findViewById(R.id.iv_call));
            if (cent != null)
                cent.playAsset(animUrl);
        }
    }

    /**
     * Replaces every filter with one character-length filter; for example, setMaxEms(30) limits
     * input to 30 characters.
     */
    public void setMaxEms(int max) {
        if (etContent != null) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        }
    }

    public void setContent(String content) {
        if (etContent == null) return;
        etContent.setText(content);
    }

    /**
     * A null callback is stored but not passed on, so the button keeps its previous callback.
     */
    public void setVoiceCallback(RecordCallback callback) {
        this.voiceCallback = callback;
        if(callback!=null) {
            if(voiceButton != null) {
                voiceButton.setCallBack(callback);
            }
        }
    }

    /**
     * Null is ignored rather than clearing the filters.
     */
    public void setFilters(InputFilter[] filters) {
        if (etContent != null && filters != null) {
            etContent.setFilters(filters);
        }
    }

    public void setHint(String hint) {
        if (etContent != null && hint != null) {
            etContent.setHint(hint);
        }
    }

    /**
     * Limit on text length for keyword matching in filterEmoticons; 0 disables matching.
     */
    public void setKeyword_max_length(int length) {
        this.keywordMaxLength = length;
    }

    public int getKeyword_max_length() {
        return keywordMaxLength;
    }

    /**
     * Posted by switchToKeyboard on the visible panel so it closes 300 ms after the keyboard is
     * requested.
     */
    public Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanel();
        }
    };

    public void setSwitchChecked(boolean isSelected) {
        if (barrageSwitch != null) {
            barrageSwitch.setChecked(isSelected);
        }
    }

    /**
     * Sends onInitialized on every layout completion of the text box, so it may arrive many times.
     */
    public EmoticonEditText.OnLayoutReadyListener layoutCompleteListener = new EmoticonEditText.OnLayoutReadyListener() {
        @Override
        public void onLayoutReady(Layout l) {
            if (callback != null) {
                callback.onInitialized();
            }
        }
    };

    /**
     * A checked switch shows the checked hint, an unchecked one the default hint; each is "" when
     * not set.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            // Filters change only when setFilterEnabled(true) was called.
            if (hintFilterEnabled) {
                setFilters(isChecked ? emoticonFilters : shortFilters);
            }
        }
    };

    /**
     * Shows the list at once, even when showReplyList is false; a later
     * refreshQuickReplyVisibility does not hide it.
     */
    public void setReplyList(List<QuickReply> replyModels) {
        if (quickReplyRecycler == null || replyModels == null) return;
        quickReplyRecycler.setVisibility(View.VISIBLE);
        quickReplyAdapter.submitList(replyModels);
    }

    public void setFilterEnabled(boolean enabled) {
        this.hintFilterEnabled = enabled;
    }

    /**
     * Leaves voice mode through switchToKeyboard, which also opens the keyboard; voiceIcon must
     * exist.
     */
    public void hideVoiceIfSelected() {
        if (voiceIcon.isSelected()) {
            switchToKeyboard();
        }
    }
}
