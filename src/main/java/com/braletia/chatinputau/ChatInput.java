/*
 * Provides a chat input bar as a FrameLayout that inflates one of five layouts chosen by a styled
 * attribute, then wires a text box, send controls, a voice toggle and a keyboard-state listener to
 * one shared click listener and a ChatInputCallback. The constructor must build its listeners
 * before initAttributes inflates the layout and calls bindListeners, which attaches them. State is
 * shared through keyboardVisible, modeState and the panels array: the keyboard listener moves
 * modeState between keyboardMode and panelMode, and the hide, touch and switch methods read these
 * to decide whether to close the keyboard or collapse the first visible panel. Drafts and one-time
 * tip flags are stored through SPManager.
 */
package com.braletia.chatinputau;

import voice.VoiceListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.chatinput.keyboard.KeyboardLayout;
import com.bravatro.kiwi.view.VoiceRecordView;
import com.braletia.shape.AnsenTextView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Emoticon;
import com.braletia.chatinput.EmoticonEditText;
import com.braletia.chatinput.EmoticonLayout;
import com.app.util.MLog;
import com.app.util.SPManager;

import adapter.AdapterListener;

public class ChatInput extends FrameLayout implements View.OnLayoutChangeListener {

    /**
     * Static, so one interval applies to every ChatInput instance, while lastClickTime is kept per
     * instance.
     */
    public static long debounceInterval = 800;// 防抖动间隔(毫秒)
    public long lastClickTime = 0;

    public View rootView;
    public EmoticonEditText etContent; // 编辑框
    public ViewGroup contentContainer;
    public AnsenTextView sendTextView; //发送按钮
    public ImageView moreButton;            // 更多按钮
    public RelativeLayout bottomLayout;            // 底部区域容器
    public AdapterListener adapterListener;
    public ChatInputCallback mCallback; // 聊天输入回调
    public View targetView; // 目标区域
    public ImageView voiceToggle;
    public VoiceRecordView voiceButton;
    public KeyboardLayout keyboardLayout;

    public ImageView sendIcon;

    // 动画
    public int animDuration = 100;

    /**
     * Written only by the KeyboardLayout listener registered in bindListeners; the other methods
     * only read it.
     */
    public boolean keyboardVisible = false; // 键盘是否可见（全局状态）

    /**
     * -1 means loadDraft has not run yet, and saveDraft stops early while conversationType is -1.
     */
    public int conversationType = -1 ;//会话类型
    public int conversationId = -1;//会话id

    public boolean topBarVisible= false; // 顶部栏是否可见

    //键盘
    public int keyboardMode = 1;
    //面板
    public int panelMode = 2;
    // 当前模式
    public int modeState = 1;

    public interface ChatInputCallback {
        default void onReady() {
        }

        default void onPanelShown() {
        }

        /**
         * payType is always 0 for sends made through sendText.
         */
        void onSend(int payType, String text);

        /**
         * 键盘显示的回调
         */
        void onKeyboardShown();

        /**
         * 文字改变的回调
         */
        void onInputTextChanged(CharSequence s);

        /**
         * 当面板关闭的时候的回调
         */
        void onPanelHidden();
    }

    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME send action sends; returning false leaves the event unconsumed so the
            // editor's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // 在这里你可以获取输入框的文本
                if (etContent.getText() != null) {
                    String inputText = etContent.getText().toString().trim();
                    sendText(inputText);
                }
            }
            return false;
        }
    };

    /**
     * Prefixes the key with the current user id so flags stay per user, e.g. user id 42 and key
     * "chat_input_show_topics_tip" give "42_chat_input_show_topics_tip".
     */
    public String userScopedKey(String key) {
        return String.format("%s_%s", RuntimeData.getInstance().getUserId(), key);
    }

    /**
     * Created by initPanels with three null slots; isViewVisible treats a null slot as not
     * visible, so findVisiblePanel returns null until slots are filled.
     */
    public View[] panels;        // 面板数组

    //===== 输入过滤器 =====
    public InputFilter[] maxLengthFilters = {new InputFilter.LengthFilter(50)};
    /**
     * Both filter sets cap input at 50 characters; the checked listener in the constructor
     * switches between them only while filterEnabled is true.
     */
    public InputFilter[] limitFilters = {new InputFilter.LengthFilter(50)};

    /***
     * 是否过滤
     * */
    public boolean filterEnabled;

    //===== 文本监听器 =====
    public TextWatcher textWatcher;

    public void moveCursorToEnd() {
        // Skipped on empty text, since there is no later position to move to.
        if (etContent.getText() != null && etContent.getText().length() > 0) {
            etContent.setSelection(etContent.getText().length());
        }
    }


    /**
     * Locking makes the text box unfocusable so taps do not raise the keyboard; unlocking restores
     * focusability and requests focus, which showSoftInput relies on before asking the IME to
     * open.
     */
    public final void setInputFocusLocked(boolean locked) {
        etContent.setFocusable(!locked);
        etContent.setFocusableInTouchMode(!locked);
        if (!locked) {
            etContent.requestFocus();
        }
    }

    public OnClickListener clickListener;

    //切换键盘  文本
    public void switchToKeyboard() {
        //隐藏声音按钮之后展示键盘
        View panel = findVisiblePanel();

        setViewSelected(voiceToggle,false);
        if (panel != null) {
            if (delayedHideRunnable != null) {
                panel.postDelayed(delayedHideRunnable, 300);
            }
        } else if(isViewVisible(voiceButton)) {
            setViewSelected(voiceToggle,false);
            setViewVisibility(voiceButton, View.GONE);
            setVoiceContainerVisible(true);
        }
        showSoftInput();
    }

    //切换到语音 语音
    public void switchToVoice() {
        setViewSelected(voiceToggle,true);
        setViewVisibility(voiceButton, View.VISIBLE);
        setVoiceContainerVisible(false);
        setInputFocusLocked(true);
        if (keyboardVisible) {
            hideKeyboard();
        } else {
            hidePanelAnimated(true, animDuration);
        }
    }

    public final void toggleTopBar() {
        topBarVisible = !topBarVisible;
        if (topBarVisible) {
            setViewVisibilityById( R.id.ll_top,View.VISIBLE);
        } else {
            setViewVisibilityById( R.id.ll_top,View.GONE);
        }
    }

    //返回面板的点击事件
    private void setGvMorePanelViewOnClickListener(String type) {
        // Menu clicks are dropped and only logged when no AdapterListener has been set through
        // setAdapterOnClick.
        if(adapterListener == null ) {
            MLog.r( "jdoe", "type ==" + type  + "; position == -1 -->获取键盘菜单点击事件异常");
            return;
        }
        adapterListener.onItemClick(type);
    }


    public String checkedHintText;

    public String defaultHintText;

    //是否有切换按钮
    public boolean haveSwitchButton;

    //是否支持扩展面板
    public boolean canOpenUEPanel;

    /**
     * Shows or hides the container around the text box; voice mode hides it and keyboard mode
     * shows it again.
     */
    public final void setVoiceContainerVisible(boolean isShow) {
        if (contentContainer != null) {
            setViewVisibility(contentContainer,isShow ? View.VISIBLE : View.GONE);
        }
    }

    public final void setViewSelected(View view, boolean isSelected) {
        if(view == null) {
            return;
        }
        view.setSelected(isSelected);
    }

    public final void setViewVisibility(View view, int visibility) {
        if(view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    public void setViewVisibilityById(int viewId, int visibility) {
        setViewVisibility(ChatInput.this.findViewById(viewId), visibility);
    }

    public final void setClickById(int viewId, OnClickListener clickListener) {
        View view = ChatInput.this.findViewById(viewId);
        if(view == null) {
            return;
        }
        view.setOnClickListener(clickListener);
    }

    public final void setClickListenerSafe(View view, OnClickListener clickListener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(clickListener);
    }

    public String getCheckedHintText() {
        // Null hints are returned as an empty string, so setHint is never skipped for lack of
        // text.
        return this.checkedHintText == null ? "" : this.checkedHintText;
    }

    public String getDefaultHintText() {
        return this.defaultHintText == null ? "" : this.defaultHintText;
    }

    public EmoticonEditText getEtContent() {
        return etContent;
    }

    public void saveDraft() {
        // conversationType stays -1 until loadDraft runs, so drafts are saved only for a
        // conversation that was loaded.
        if (conversationType == -1 || etContent.getText() == null ) {
            return;
        }
        String content = etContent.getText().toString();
        // The key joins the two ids with no separator, e.g. type 1 and id 23 give
        // "lastContent123".
        SPManager.getInstance().putString("lastContent" + conversationType + conversationId, content);
    }

    public void loadDraft(int conversationType1,int conversationId1) {
        // Stores the ids that saveDraft later uses, so loadDraft must run before saveDraft can
        // save anything.
        conversationType = conversationType1;
        conversationId = conversationId1;
        String draft = SPManager.getInstance().getString("lastContent" + conversationType1 + conversationId1);
        if (TextUtils.isEmpty(draft)) {
            etContent.setText("");
        } else {
            etContent.setText(draft);
        }
        // Placing the cursor after the restored text lets typing continue at the end of the draft.
        moveCursorToEnd();
    }

    public final void sendText(String content) {
        // The debounce runs before the empty check, so an empty send still starts a new 800 ms
        // window.
        if (isDebounced()) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            if(mCallback != null ) {
                mCallback.onSend(0,content);
            }
        }
    }

    public boolean isDebounced() {
        // Example: a send at 1000 ms sets lastClickTime; one at 1500 ms is 500 < 800 and ignored
        // without updating the time; one at 1900 ms is 900 ≥ 800 and passes.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < debounceInterval) {
            return true; // 忽略此次点击
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 是否输入框是空的
     * @return
     */
    public boolean isInputEmpty() {
        return etContent == null || TextUtils.isEmpty(etContent.getText());
    }


    public Runnable delayedHideRunnable;

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The listeners are built first because initAttributes, at the end, calls bindListeners, which
     * attaches textWatcher, clickListener and layoutCompleteListener; building them later would
     * attach nulls.
     */
    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //相当于不可被调用，下面的方法都不会被调用
        new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ChatInput.this.setHint(isChecked ? ChatInput.this.getCheckedHintText() : ChatInput.this.getDefaultHintText());
                if (filterEnabled) { // 开启筛选模式
                    ChatInput.this.setFilters(isChecked ? maxLengthFilters : limitFilters);
                }
            }
        };
        this. filterEnabled = false;
        this. textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 检测是否包含连续两个换行符
                if (s != null && s.toString().contains("\n\n")) {
                    s = s.toString().replace("\n\n", "\n");
                    ChatInput.this.getEtContent().setText(s);
                    ChatInput.this.moveCursorToEnd();
                }
                if (ChatInput.this.mCallback != null) {
                    ChatInput.this.mCallback.onInputTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // inputFocusLocked is a separate public flag from the focusability changed by
                // setInputFocusLocked; the send button is shown for non-blank text and hidden for
                // blank text only while this flag is true.
                if (inputFocusLocked) {
                    if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                        ChatInput.this.setViewVisibility(ChatInput.this.sendTextView, VISIBLE);
                    } else {
                        ChatInput.this.setViewVisibility(ChatInput.this.sendTextView, GONE);
                    }
                }
            }
        };
        this. clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves every bound view and dispatches by view id; send, tv_item
                // and the menu items go through sendText or the AdapterListener, and iv_more only
                // toggles the top bar.
                if (v.getId() == R.id.tv_send || v.getId() == R.id.iv_send) {
                    String inputText = ChatInput.this.getEtContent().getText().toString().trim();
                    ChatInput.this.sendText(inputText);
                } else if (v.getId() == R.id.et_content) {//输入框点击
                    switchToKeyboard();
                } else if (v.getId() == R.id.tv_item) {
                    // The quick-reply item's own trimmed label is what gets sent.
                    String sb = ((TextView) v).getText().toString().trim();
                    sendText(sb);
                } else if (v.getId() == R.id.tv_camera||v.getId() == R.id.iv_camera) {
                    setGvMorePanelViewOnClickListener("camera");

                } else if (v.getId() == R.id.tv_image||v.getId() == R.id.iv_image) {
                    setGvMorePanelViewOnClickListener("image");

                } else if (v.getId() == R.id.tv_call||v.getId() == R.id.iv_call) {
                    setGvMorePanelViewOnClickListener("conversation");

                } else if (v.getId() == R.id.tv_gift) {
                    setGvMorePanelViewOnClickListener("gift");

                } else if (v.getId() == R.id.iv_voice) {
                    if(voiceToggle.isSelected()) {
                        //切换到键盘
                        ChatInput.this.switchToKeyboard();
                    }else {
                        //切换语音
                        ChatInput.this.switchToVoice();
                    }

                } else if (v.getId() == R.id.tv_audio) {
                    setGvMorePanelViewOnClickListener("audio");

                } else if (v.getId() == R.id.iv_more) {
                    ChatInput.this.toggleTopBar();
                }
            }
        };
        new EmoticonLayout.EmoticonListener() {
            @Override
            public void onEmoticonSelected(Emoticon emoticon) {
                getEtContent().insertEmoticon(emoticon);
            }

            @Override
            public void onEmoticonDelete() {
                getEtContent().sendDeleteKey();
            }
        };
        this.haveSwitchButton = false;
        this.canOpenUEPanel = false;
        // Posted by switchToKeyboard to collapse the open panel without animation after a delay.
        delayedHideRunnable =  new Runnable() {
            @Override
            public void run() {
                hideVoicePanel();
            }
        };
        // Tells the callback it is ready once the text box has a text layout; onReady can
        // therefore fire several times, also from setCallback, bindListeners and
        // onAttachedToWindow.
        this.layoutCompleteListener = new EmoticonEditText.OnLayoutReadyListener() {
            @Override
            public void onLayoutReady(Layout layout) {
                if (mCallback != null) {
                    mCallback.onReady();
                }
            }
        };
        initAttributes(context, attrs, defStyleAttr);
    }


    /**
     * 初始化所有面板
     */
    public final void initPanels() {
        // Three slots, all null until filled; hidePanelAnimated and findVisiblePanel iterate it,
        // so it must not be null.
        panels = new View[3];
    }

    /**
     * 设置输入框提示文字
     * @param hint 提示
     */
    public void setHint(String hint) {
        if (etContent != null && hint != null) {
            etContent.setHint(hint);
        }
    }

    /**
     * 设置 EditText 的最大输入长度
     * @param limitLength 最大长度
     */
    public void setMaxEms(int limitLength) {
        if (etContent != null) {
            // Replaces every current filter with a single length cap, e.g. 30 allows at most 30
            // characters.
            etContent.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(limitLength)});
        }
    }

    /**
     * 设置 EditText 的输入过滤器
     * @param filters 过滤器
     */
    public void setFilters(InputFilter[] filters) {
        // Replaces all existing filters; a null array is ignored, so filters cannot be cleared
        // this way.
        if (etContent != null && filters != null) {
            etContent.setFilters(filters);
        }
    }

    /**
     * 设置回调接口
     */
    public void setCallback(ChatInputCallback callback) {
        // If the view is already inflated, onReady is called at once so a late callback still
        // receives it.
        this.mCallback = callback;
        if(etContent != null && callback != null) {
            callback.onReady();
        }
    }

    /**
     * 设置是否支持扩展面板
     * @param canOpenUEPanelView true是,false不是
     */
    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanel = canOpenUEPanelView;
    }

    /**
     * 获取是否支持扩展面板
     */
    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanel;
    }

    /**
     * 是否有切换按钮
     */
    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * 设置发送按钮的标题
     */
    public void setBtnText(String title) {
        // Empty or null titles are ignored and the current label is kept; sendTextView must exist
        // in the inflated layout.
        if (!TextUtils.isEmpty(title)) {
            sendTextView.setText(title);
        }
    }

    /**
     * 设置面板菜单的点击监听
     */
    public void setAdapterOnClick(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * 隐藏当前可见面板（无动画）
     */
    public void dismissInputPanels() {
        // Animates the collapse of the visible panel over 200 ms.
        hidePanelAnimated(true, 200L);
    }

    public final void hideVoicePanel() {
        // Takes the non-animated branch, which acts only while bottomLayout is visible.
        hidePanelAnimated(false, 0L);
    }

    public boolean inputFocusLocked;

    public final void hidePanelAnimated(boolean changeLayoutType, long animDuration) {
        // Only the first visible panel is handled; the break stops at it.
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                animatePanel(changeLayoutType, animDuration, panel);
                break;
            }
        }
    }

    public final void animatePanel(boolean changeLayoutType, long animDuration, View panel) {
        // Resize mode is set before either branch so the window layout tracks the keyboard once
        // the panel is gone.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (changeLayoutType) {

            // The animation runs from the panel's current height to 0 but is applied to
            // bottomLayout's height, so afterwards bottomLayout stays visible with height 0 and
            // only the panel becomes GONE.
            ValueAnimator animator = ValueAnimator.ofInt(panel.getHeight(),0);

            addHeightUpdate(animator, bottomLayout);

            animator.setDuration(animDuration);
            animator.addListener(new AnimatorListenerAdapter() {
                private void notifyPanelHidden() {
                    // onPanelHidden is sent only when modeState is keyboardMode, i.e. the keyboard
                    // listener has already seen the keyboard close; the 200 ms delay gives it time
                    // to do so.
                    if (mCallback != null && modeState == keyboardMode) {
                        mCallback.onPanelHidden();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setViewVisibility(panel,GONE);
                    postDelayed(() -> notifyPanelHidden(), 200);
                }
            });
            animator.start();
        } else {
            // Hides the container and panel in one step; nothing happens if bottomLayout is
            // already hidden.
            if(bottomLayout.getVisibility() == VISIBLE) {
                setViewVisibility(bottomLayout,GONE);
                setViewVisibility(panel,GONE);
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null && modeState == keyboardMode) {
                            mCallback.onPanelHidden();
                        }
                    }
                }, 200);
            }
        }
    }

    public void setSoftInputHidden(boolean isHidden) {
        // Whatever value is passed, the IME is asked to hide; the flag only decides focusability.
        setInputFocusLocked(isHidden);
        InputMethodManager imm =  (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }
    public final void setSoftInputMode(int mode) {
        // The context must be an Activity; any other context makes this cast throw. Window
        // attributes are written only when the mode actually changes.
        Activity activity = (Activity) getContext();
        if(activity == null) {
            return;
        }
        if( !activity.isFinishing() ) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            if (params.softInputMode != mode) {
                params.softInputMode = mode;
                activity.getWindow().setAttributes(params);
            }
        }
    }

    // 隐藏软键盘
    public void hideKeyboard() {
        setSoftInputHidden(true);
    }

    /**
     * 收起键盘或当前可见面板
     */
    public void hideSoftInput() {
        MLog.i("jdoe", "hideSoftInput");
        // Closes the keyboard first if it is up; only when it is not does a visible panel get
        // collapsed.
        if (keyboardVisible) {
            hideKeyboard();
        } else if (findVisiblePanel() != null) {
            hidePanelAnimated(true, animDuration);
        }
    }

    /**
     * 释放监听和视图引用
     */
    public void release() {
        // rootView is dereferenced first, so release must run at most once, and the view is
        // unusable afterwards because etContent, panels and keyboardLayout are set to null.
        rootView.removeOnLayoutChangeListener(this);
        setClickListenerSafe(etContent, null);
        setClickListenerSafe(etContent, null);
        setClickById(R.id.svga_topic, null);
        panels = null;
        mCallback = null;
        editorActionListener = null;
        if (etContent != null) {
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }
        etContent = null;
        textWatcher = null;
        clickListener = null;
        removeAllViews();
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
        keyboardLayout = null;
        delayedHideRunnable = null;
        rootView = null;
        layoutCompleteListener = null;
    }

    // 绑定监听器
    public void bindListeners() {
        // keyboardLayout and sendTextView are used without null checks, so every layout chosen in
        // initAttributes must contain keyboard_layout and tv_send.
        rootView.addOnLayoutChangeListener(this);
        setClickListenerSafe(etContent, clickListener);
        sendTextView.setOnClickListener(clickListener);
        if (sendIcon != null) {
            sendIcon.setOnClickListener(clickListener);
        }
        setClickById(R.id.tv_audio, clickListener);

        if (etContent != null) {
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(layoutCompleteListener);
        }
        // 键盘状态监听
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isVisible, int height) {
                // 更新键盘可见状态
                keyboardVisible = isVisible;
                // 键盘由显示变为隐藏时，通知面板关闭
                if (modeState == panelMode && !isVisible) {
                    // Keyboard closed while in panelMode: onPanelHidden is sent only if no panel
                    // took its place, then the mode returns to keyboardMode. Keyboard opened while
                    // in keyboardMode moves to panelMode.
                    if (mCallback != null &&  findVisiblePanel() == null) {
                        mCallback.onPanelHidden();
                    }
                    modeState = keyboardMode;
                }else if (modeState == keyboardMode && isVisible) {
                    modeState = panelMode;
                }
            }
        });


        setClickById(R.id.tv_camera, clickListener);
        setClickById(R.id.iv_camera, clickListener);
        setClickById(R.id.tv_image, clickListener);
        setClickById(R.id.iv_image, clickListener);
        setClickById(R.id.tv_call, clickListener);
        setClickById(R.id.iv_call, clickListener);
        setClickById(R.id.tv_gift, clickListener);

        setClickListenerSafe(moreButton, clickListener);

        setClickListenerSafe(voiceToggle, clickListener);

        // During construction mCallback is still null, so this only fires when bindListeners is
        // called again later.
        if (mCallback != null) {
            mCallback.onReady();
        }
    }

    /**
     * 直接启动语音输入
     * @param view 当前Activity视图
     */
    public void startVoiceInput(Activity view, String toPartnerNo) {
        // voiceButton comes from btn_voice; a layout without it leaves this null and the call
        // throws.
        voiceButton.startVoiceInput( view, toPartnerNo);
    }

    /**
     * 设置语音识别回调
     * @param voiceListener 语音识别回调接口
     */
    public void setVoiceListener(VoiceListener voiceListener) {
        voiceButton.setVoiceListener( voiceListener);
    }
    public EmoticonEditText.OnLayoutReadyListener layoutCompleteListener;

    /**
     * 设置目标区域（超过这个区域关闭）
     * @param view
     */
    public void setTargetView(View view) {
        this.targetView = view;
    }

    /**
     * 获取当前可见的面板
     * @return
     */
    public final View findVisiblePanel() {
        // Returns the first visible entry in panels order, or null when none is visible or all
        // slots are null.
        for (View panel : panels) {
            if (isViewVisible(panel)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * 是否打开了面板或键盘
     * @return
     */
    public boolean isPanelShowing() {
        // True while a panel is visible or while the keyboard is up in panelMode.
        return  findVisiblePanel() != null || (keyboardVisible && modeState == panelMode);
    }

    /**
     * 点击键盘外部时收起键盘或面板
     * @param event 点击事件
     * @return 是否消费了点击事件
     */
    public boolean handleTouchEvent( MotionEvent event) {
        // With no exempt view, any ACTION_DOWN above this view closes the keyboard or panel.
        return handleTouch( event,null);
    }

    public final boolean isPointInView(View view, int rawX, int rawY) {
        if ( view == null) {
            return false;
        }
        int[] location = new int[2];
        // Compares raw screen coordinates with the view's on-screen box, edges included, e.g. a
        // view at (0, 1200) measuring 1080×300 contains y from 1200 to 1500.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return rawY >= top && rawY <= bottom && rawX >= left && rawX <= right;
    }

    /**
     * 控制面板的展示
     * @param event 点击事件
     * @param targetView 点击时不收起的视图
     * @return 是否消费了点击事件
     */
    public boolean handleTouch(MotionEvent event, View targetView) {
        // Only the initial touch-down is handled, so one gesture can close things at most once.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // Checked against the targetView field, not the parameter; a touch inside it keeps the
        // keyboard open but is still consumed.
        boolean isClickDialog = isPointInView( this.targetView, (int) event.getRawX(), (int) event.getRawY());

        //触发点击的时候说明有东西正在现实，点击事件需要优先关闭响应事件
        if ( isPanelShowing() && isTouchOutsideTarget(event, targetView)) {
            // A visible panel takes priority over the keyboard: it is collapsed and focus is
            // locked so the text box does not reopen the keyboard.
            if (findVisiblePanel() != null) { // 面板模式,语音模式
                hidePanelAnimated(true, animDuration);
                setInputFocusLocked(true);
                return true;
            }
            if ( keyboardVisible &&  modeState == panelMode) { // 键盘模式
                if(!isClickDialog) {
                    hideKeyboard();
                }
                return true;
            }
        }
        return false;
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatInputAuth);
        // Values 0 to 4 choose a layout; a missing attribute (-1) or any other value falls back to
        // the same layout as 0.
        int viewStyle = ta.getInt(R.styleable.ChatInputAuth_initialViewStyleAu, -1);
        int resId ;
        switch (viewStyle) {
            case 0:
                resId = R.layout.layout_chat_input_default_au;
                break;
            case 1:
                resId = R.layout.layout_chat_input_service_auth;
                break;
            case 2:
                resId = R.layout.layout_chat_input_dynamic_auth_t1;
                break;
            case 3:
                resId = R.layout.layout_chat_input_default_auth_t1;
                break;
            case 4:
                resId = R.layout.layout_chat_input_service_auth_t1;
                break;
            default: // 默认布局
                resId = R.layout.layout_chat_input_default_au;
                break;
        }

        // Inflating with attachToRoot true makes this FrameLayout the returned root, so rootView
        // and the later findViewById calls search the same tree.
        rootView = LayoutInflater.from(getContext()).inflate(resId, this, true);
        etContent = rootView.findViewById(R.id.et_content);
        contentContainer = rootView.findViewById(R.id.all_et_content_container);
        sendTextView =  rootView.findViewById(R.id.tv_send);
        sendIcon = rootView.findViewById(R.id.iv_send);
        voiceButton = findViewById(R.id.btn_voice);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        bottomLayout = findViewById(R.id.rl_bottom);
        voiceToggle = findViewById(R.id.iv_voice);
        moreButton = findViewById(R.id.iv_more);
        initPanels();
        bindListeners();
        // Recycled only after inflation, since nothing past this point reads the TypedArray.
        ta.recycle();

        // Each tip is shown until its per-user flag becomes true; the flags are read here and not
        // written in this class.
        if(!SPManager.getInstance().getBoolean(userScopedKey("chat_input_show_bottom_tip"))) {
            setViewVisibilityById( R.id.tv_show_bottom_tip,View.VISIBLE);
        }

        if(!SPManager.getInstance().getBoolean(userScopedKey("chat_input_show_topics_tip"))) {
            setViewVisibilityById( R.id.tv_topics_tip,View.VISIBLE);
        }

        if(!SPManager.getInstance().getBoolean(userScopedKey("chat_input_send_redpacket_tip"))) {
            setViewVisibilityById( R.id.tv_send_redpacket_tip,View.VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallback != null) {
            mCallback.onReady();
        }
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        // Focus must be unlocked first, since the IME only opens for a focusable, focused view;
        // onKeyboardShown is sent after the request, not when the keyboard actually appears.
        setInputFocusLocked(false);
        InputMethodManager imm =  (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null) {
            return;
        }
        imm.showSoftInput(etContent, 0);

        if (mCallback != null) {
            mCallback.onKeyboardShown();
        }
    }
    /**
     * 设置输入框内容
     * @param content
     */
    public void setContent(String content) {
       etContent.setText(content);
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    /**
     * Each frame writes the animated int as the view's height; the animator must produce Integer
     * values, as ValueAnimator.ofInt does.
     */
    public void addHeightUpdate(final ValueAnimator animator, final View panel) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = panel.getLayoutParams();
                params.height = height;
                panel.setLayoutParams(params);
            }
        });
    }

    /**
     * 视图是否可见
     * @return
     */
    public final boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true only when the touch is above this view's top on screen and outside targetView's
     * visible rect, e.g. with the top at y 1500 a touch at y 800 is outside, while one at y 1600
     * is not.
     */
    public final boolean isTouchOutsideTarget(MotionEvent event, View targetView) {
        Rect location = new Rect();
        // With no target the rect stays empty, so the contains check never exempts a touch.
        if(targetView!= null) {
            targetView.getGlobalVisibleRect( location);
        }
        if(event != null) {
            int[] localLocation = new int[] {0, 0};
            this.getLocationOnScreen(localLocation);
            Context context = this.getContext();

            if( context == null ) {
                return false;
            }
            if( location.contains((int)event.getRawX(), (int)event.getRawY())) {
                return false;
            }
            if( event.getRawY() < localLocation[1]) {
                return true;
            }
        }
        return false;
    }


}
