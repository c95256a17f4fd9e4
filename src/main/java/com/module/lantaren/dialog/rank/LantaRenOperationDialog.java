/*
 * Full-width menu pinned to the top of the voice room, offering close, minimize and leave, which
 * it forwards to an OperationListener. Any click on a menu item or on the ll_root background
 * dismisses the dialog. Only the three items call the listener, and only when it is non-null.
 * updateCloseVisibility shows the close item to managers only.
 */
package com.module.lantaren.dialog.rank;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.Family;
import com.module.lantaren.R;

import app.ui2.DoubleClickListener;

/**
 * 语聊房顶部按钮弹窗
 */
public class LantaRenOperationDialog extends BaseDialog {


    private OperationListener operationListener;

    private TextView closeButton;
    private TextView minButton;
    private TextView outButton;


    /**
     * Clicks on ll_root match no branch, so they only dismiss. Each item reports first and then
     * dismisses.
     */
    private DoubleClickListener menuClickListener = new DoubleClickListener() {
        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_close) {//关闭按钮
                if (operationListener != null)
                    operationListener.close();
            } else if (id == R.id.tv_min) {
                if (operationListener != null)
                    operationListener.min();
            } else if (id == R.id.tv_out) {
                if (operationListener != null)
                    operationListener.onOut();
            }
            dismiss();
        }
    };

    /**
     * currentFamily must be non-null. GONE also frees the button's space, so the remaining items
     * close up.
     */
    public void updateCloseVisibility(Family currentFamily) {
        if (currentFamily.isManager()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    public LantaRenOperationDialog(Context context, OperationListener listener) {
        super(context, R.style.base_dialog);
        this.operationListener = listener;
        setContentView(R.layout.dialog_voice_room_operation);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        dialogWindow.setAttributes(lp);
        // Unlike the PK invitation prompt, this menu closes on back or on a tap outside it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        closeButton = findViewById(R.id.tv_close);
        minButton = findViewById(R.id.tv_min);
        outButton = findViewById(R.id.tv_out);

        closeButton.setOnClickListener(menuClickListener);
        outButton.setOnClickListener(menuClickListener);
        minButton.setOnClickListener(menuClickListener);
        findViewById(R.id.ll_root).setOnClickListener(menuClickListener);
    }


    public interface OperationListener {
        void close();

        /**
         * 退出房间
         */
        void onOut();

        /**
         * 最小化
         */
        void min();

    }
}
