/*
 * Receives the result of a network request. The three dataCallback overloads forward from the
 * widest form down to dataCallback(T), so a subclass overrides whichever level it needs. The
 * callback can weakly hold a bound presenter and its OkHttp Call, so cancel() can stop an
 * in-flight request without keeping either one alive. Constructor flags decide whether results
 * arrive on a worker thread and whether onRetry shows a failure toast.
 */
package com.app.model.net;

import app.ui.BaseRequestPresenter;

import okhttp3.Call;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.Util;

import java.lang.ref.WeakReference;

public class RequestDataCallback<T> {


    private boolean isForceCommonFields;
//    在子线程中返回数据,如果需要在子线程中返回,请设置为true
    private boolean isBackOnSubThread = false;

//    当请求失败时是否需要提示用户重试
    private boolean needNotifyRetry = false;

    /**
     * Stays -1 until setRequestTryTimes is called; this class only stores and returns it.
     */
    private int requestTryTimes = -1;

    /**
     * Sticky: onRetry only ever sets it to true. After one failure reports a changed host, later
     * onRetry calls show the request-failed text instead of the timeout text.
     */
    private boolean hostHasChanged = false;



    public RequestDataCallback() {
    }

    /**
     * 数据请求后是否需要在子线程运行
     */
    public RequestDataCallback(boolean isBackOnSubThread) {
        this.isBackOnSubThread = isBackOnSubThread;
    }


    /**
     * 绑定presenter的构造方法
     */
    public RequestDataCallback(BaseRequestPresenter presenter){
        // A null presenter leaves presenterWeakReference null, so getBindPresenter returns null.
        if(presenter != null){
            presenterWeakReference = new WeakReference<>(presenter);
            presenter.addCallback(this);
        }
    }

    /**
     * 数据请求后是否需要在子线程运行
     *
     * @param needNotifyRetry   //请求失败时，是否提示用户重试
     */
    @Deprecated
    public RequestDataCallback(boolean isBackOnSubThread, boolean needNotifyRetry) {
        this(isBackOnSubThread,needNotifyRetry,null);
    }

    /**
     * 数据请求后是否需要在子线程运行
     *
     * @param needNotifyRetry   //请求失败时，是否提示用户重试
     * @param presenter         //绑定一个presenter对象
     */
    public RequestDataCallback(boolean isBackOnSubThread, boolean needNotifyRetry,  BaseRequestPresenter presenter) {
        this.isBackOnSubThread = isBackOnSubThread;
        this.needNotifyRetry = needNotifyRetry;
        if(presenter != null){
            presenterWeakReference = new WeakReference<>(presenter);
            presenter.addCallback(this);
        }

    }

    public boolean isBackOnSubThread() {
        return isBackOnSubThread;
    }

    /**
     * 回调数据
     */
    public void dataCallback(T object) {

    }

    /**
     * 回调数据
     */
    public void dataCallback(int httpCode, T object) {
        // The two-argument form drops httpCode and forwards the object. dataCallback(T) does
        // nothing unless a subclass overrides it.
        dataCallback(object);
    }

    /**
     * 带请求数据的请求体回调
     * 如果有这个需求，请重写该方法
     */
    public void dataCallback(int httpCode, T object,byte[]req){
        dataCallback(httpCode,object);
    }

    private WeakReference<BaseRequestPresenter> presenterWeakReference = null;
    private WeakReference<Call> callWeakReference = null;

    /**
     * A null call clears the reference, so a later cancel() does nothing.
     */
    public void setCall(Call call) {
        if (call == null) {
            this.callWeakReference = null;
        } else {
            this.callWeakReference = new WeakReference<>(call);
        }
    }

    public BaseRequestPresenter getBindPresenter() {
        return presenterWeakReference ==null?null:presenterWeakReference.get();
    }

    /**
     * Does nothing if no Call was set or the Call has already been garbage-collected. Otherwise it
     * logs the request URL and cancels the call.
     */
    public void cancel() {
        if (callWeakReference != null) {
            Call call = callWeakReference.get();
            if (call != null) {
                MLog.i("requestDataCallback","cancel:"+call.request().url().url().toString());
                call.cancel();
            }
        }
    }
    public int getRequestTryTimes() {
        return requestTryTimes;
    }

    /**
     * 配置可以重试多少次
     */
    public void setRequestTryTimes(int requestTryTimes) {
        this.requestTryTimes = requestTryTimes;
    }

    /**
     * needNotifyRetry=true时，请求如果失败，会自动提示用户重试
     */
    public boolean isNeedNotifyRetry() {
        return needNotifyRetry;
    }

    /**
     * needNotifyRetry=true时，请求如果失败，会自动提示用户重试
     * 重试接口
     */
    public void onRetry(boolean hostHasChanged,String message){
        // Callbacks that receive results on a worker thread, and callbacks without
        // needNotifyRetry, return before any toast is shown.
        if(isBackOnSubThread ){
            return;
        }
        if(!needNotifyRetry){
            return;
        }
        if(hostHasChanged)
            this.hostHasChanged = hostHasChanged;

        // Without a current CoreActivity nothing is shown. In debug builds (MLog.debug) the toast
        // adds code 10004 for a changed host or 10002 for a timeout.
        CoreActivity context = RuntimeData.getInstance().getCurrentCoreActivity();
        if(context ==null)
            return;
        if(this.hostHasChanged){
            if(MLog.debug)
                context.showToast(Util.getResString(R.string.error_request_fail)+" code:10004");
            else
                context.showToast(Util.getResString(R.string.error_request_fail));
        }else{
            if(MLog.debug)
                context.showToast(Util.getResString(R.string.error_request_timeout)+" code:10002");
            else
                context.showToast(Util.getResString(R.string.error_request_timeout));
        }
    }

    public boolean isForceCommonFields() {
        return isForceCommonFields;
    }

    public void setForceCommonFields(boolean forceCommonFields) {
        isForceCommonFields = forceCommonFields;
    }
}
