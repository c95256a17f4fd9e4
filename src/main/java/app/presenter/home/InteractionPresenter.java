/*
 * Runs the home interaction screen's network calls and forwards the results to a ChatView. The
 * calls cover speed dating, throw ball, group chat, the user list, the top navigation menus and a
 * polled television news feed. The constructor registers the presenter with the app router, and
 * onDestroy unregisters it. Most callbacks first pass the response through handleProtocolResult.
 * They then update the view, post integer events to EventBus, or hand data to the cache store.
 * Shared state includes pendingId, the cached tabMenus, and the television list with its paging
 * cursor lastTelevisionId, which the static polling flag and scheduleNextPoll keep refreshing.
 */
package app.presenter.home;

import event.AppStateManager;
import event.EventListener;

import app.api.ApiProvider;
import app.api.AppApi;
import app.api.CallApi;
import app.api.GroupChatApi;

import app.executor.ExecutorFacade;
import app.executor.SoftRefTask;

import app.ui.BaseProtocolPresenter;

import util.TimeFormatter;

import base.BaseView;

import android.os.CountDownTimer;
import android.text.TextUtils;

import c.m.m.yuanfen.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseAppMenusP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BaseTabMenu;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.util.MLog;
import com.app.util.SPManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InteractionPresenter extends BaseProtocolPresenter implements EventListener {

	/**
	 * Grows by appending each non-empty polled page; nothing here clears it, so getTelevision
	 * indexes cover everything fetched so far.
	 */
	public List<Televisions> televisions = null;
	public ChatView view;
	/**
	 * Paging cursor sent with each television request; null until the first non-empty page
	 * arrives.
	 */
	public String lastTelevisionId;
	public String describe;
	/**
	 * Set by requestSpeedDating on the -301, fast_dialog_limit and success branches, and by
	 * callers through setPendingId.
	 */
	public String pendingId;
	public CountDownTimer pollTimer;
	public AppApi homeApi;
	public List<BaseTabMenu> tabMenus;
	public GroupChatApi chatApi;
	public CallApi speedDatingApi;

	public InteractionPresenter(ChatView view) {
		this.view = view;
		// created after the view is set so that the task holds the view, not null
		newbieGuideTask = new SoftRefTask<ChatView>(this.view) {
			@Override
			public void process(SoftReference<ChatView> ref) {
				// The soft reference can be cleared once the view is gone, so the guide is cleared
				// only while the view is still reachable.
				if (ref != null && ref.get() != null) {
					ref.get().clearTaskGuide();
				}
			}
		};
		this.televisions = new ArrayList<Televisions>();
		chatApi = ApiProvider.getChatApi();
		homeApi = ApiProvider.getRoomApi();
		speedDatingApi = ApiProvider.getCallApi();
		// Both router keys reach onEvent, but only "interaction" events are acted on there.
		AppStateManager.getRouter().register(InteractionPresenter.class, "chat", true, this);
		AppStateManager.getRouter().register(InteractionPresenter.class, "interaction", false, this);
	}

	@Override
	public BaseView getErrorView() {
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters by class, which removes both router registrations.
		AppStateManager.getRouter().unregister(InteractionPresenter.class);
	}

	/** The config names no home top menus. */
	public boolean isTopMenuHidden() {
		return getClientConfig() == null || getClientConfig().getHome_top_menus() == null
				|| getClientConfig().getHome_top_menus().isEmpty();
	}

	/**
	 * Throws if the index is past the list end; getTabMenu also fails until loadHomeTopNav has
	 * stored tabMenus.
	 */
	public Televisions getTelevision(int index) {
		return televisions.get(index);
	}
	
	public BaseTabMenu getTabMenu(int index) {
		return tabMenus.get(index);
	}

	public List<BaseTabMenu> getTabMenus() {
		return tabMenus;
	}
	
	public List<Televisions> getTelevisions() {
		return televisions;
	}

	public void setPendingId(String pendingId) {
		this.pendingId = pendingId;
	}

	public void onTabMenuClick(BaseTabMenu menu) {
		view.onTopMenuClick(menu);
	}
	
	public String getPendingId() {
		return pendingId;
	}
	
	public void requestSpeedDating(final String id){
		speedDatingApi.fetchSpeedDating(id, new RequestDataCallback<SpeedDating>(this){
			@Override
			public void dataCallback(SpeedDating speedDating){
				// A null response still posts event 6 and goes through handleProtocolResult, so
				// the error is reported before returning.
				if(speedDating == null){
					EventBus.getDefault().post(6);
					handleProtocolResult(speedDating, true);
					return;
				}
				// Branch order matters: -301 is checked before the general-error test, so it gets
				// the close dialog instead of a toast.
				if(speedDating.getError_code() == -301){
					pendingId = id;
					view.showCloseDialog("close_throw_ball", speedDating.getError_reason());
				}else if(speedDating.isGeneralError()){
					view.showToast(speedDating.getError_reason());
				}else if(speedDating.getTip_popup() != null){
					
					if("fast_dialog_limit".equals(speedDating.getTip_popup().getStyle())){
						pendingId = id;
						view.showTipPopup(speedDating.getTip_popup());
					}else{
						getCacheStore().showTipPopup(speedDating.getTip_popup());
					}
					
				}else if(speedDating.getRecharge() != null){
					getCacheStore().showRecharge(speedDating.getRecharge());
				}else{
					pendingId = id;
					// Stores the full response in app data under "speed_dating_obj" before showing
					// the result for the same id.
					getCacheStore().getAppData().put("speed_dating_obj", speedDating);
					getCacheStore().showResultText(id);
				}
			}
		});
	}
	
	/**
	 * Shared by requestThrowBall; on success it posts 20 then 6 before showing the throw-ball
	 * dialog.
	 */
	public RequestDataCallback throwBallCallback = new RequestDataCallback<ThrowBallDialogInfo>(this) {
		@Override
		public void dataCallback(ThrowBallDialogInfo dialogInfo) {
			if(handleProtocolResult(dialogInfo, false)){
				if(dialogInfo.isErrorNone()){
					EventBus.getDefault().post(20);
					EventBus.getDefault().post(6);
					getCacheStore().showThrowBall(dialogInfo);
				}else if(dialogInfo.getError_code() == -302){
					view.showCloseDialog("close_video_speed", dialogInfo.getError_reason());
				}else if(dialogInfo.getError_code() == -303){
					view.showCloseDialog("close_voice_speed", dialogInfo.getError_reason());
				}else{
					EventBus.getDefault().post(6);
					view.showToast(dialogInfo.getError_reason());
				}
			}
		}
	};
	
	public void requestThrowBall() {
		ApiProvider.getCallApi().fetchThrowBallInfo("", throwBallCallback);
	}
	
	// 去离开抛球
	public void leaveThrowBall(final String pendingId){
		// The parameter shadows the pendingId field, so the id passed in, not the stored one, is
		// reused after a successful close.
		ApiProvider.getCallApi().submitCallAction("close", new RequestDataCallback<BaseProtocol>(this){
			@Override
			public void dataCallback(BaseProtocol protocol) {
				view.hideProgress();
				if(handleProtocolResult(protocol, false)){
					if(protocol.isErrorNone()){
						EventBus.getDefault().post(21);
						// Closing throw ball and then retrying speed dating with the same id lets
						// a user switch from one mode to the other.
						requestSpeedDating(pendingId);
					}else{
						EventBus.getDefault().post(6);
					}
				}
			}
		});
		
	}
	
	public void loadUserList() {
		// The progress shown here is ended by userListCallback through requestDataFinish.
		view.showProgress(R.string.loading, false, true);
		ApiProvider.getContactApi().fetchUserList(userListCallback);
	}

	public void closeSpeedDating(final String speedDatingId) {
		speedDatingApi.fetchSpeedDatingByTarget(speedDatingId, "close", new RequestDataCallback<SpeedDating>(false, true) {
			@Override
			public void dataCallback(SpeedDating protocol) {
				view.requestDataFinish();
				if(handleProtocolResult(protocol, true)){
					if (protocol.getError() == 0) {
						// Uses the same id whose close succeeded to start speed dating in the
						// view.
						view.startSpeedDating(speedDatingId);
					} else {
						view.showToast(protocol.getError_reason());
					}
				}
			}
		});
		
	}
	
	public void leaveSpeedDating(final String pendingId) {
		ApiProvider.getCallApi().fetchSpeedDatingByTarget(pendingId, "close", new RequestDataCallback<SpeedDating>(false, true) {
			@Override
			public void dataCallback(SpeedDating speedDating) {
				view.requestDataFinish();
				if(handleProtocolResult(speedDating, true)){
					if (speedDating.getError() == 0) {
						// Mirrors leaveThrowBall: after speed dating closes, throw ball is
						// requested.
						requestThrowBall();
					} else {
						view.showToast(speedDating.getError_reason());
					}
				}
				
			}
		});
	}
	

	@Override
	public void onStatus(int errorCode) {
	}
	
	@Override
	public void onEvent(String router, List results) {
		// A null result list is ignored; "chat" events fall through with no action.
		if (results == null) {
			return;
		}

		if (TextUtils.equals(router, "interaction")) {
			for (Object result : results) {
				if (result == null) {
					continue;
				}
				// Every non-null entry must be an InterAction, or the cast throws.
				InterAction action = (InterAction) result;
				// The flags are checked in order, and only the first true one is handled for each
				// action.
				if(action.isCloseThrowBall()){
					EventBus.getDefault().post(21);
				}else if(action.isCloseNewbieTaskGuide()){
					// Runs the soft-reference task on the main executor because it touches the
					// view.
					ExecutorFacade.getInstance().getMainExecutor().execute(newbieGuideTask);
				}else if(action.isHomeTopNav()){
					view.onInterAction(action);
				}
			}
		}
	}

	public void loadGroupChat(final String groupId, String passwd) {
		RequestDataCallback<GroupChat> chatDataCallback = new RequestDataCallback<GroupChat>() {
			@Override
			public void dataCallback(GroupChat chat) {
				if (handleProtocolResult(chat, true)) {
					if (chat.isSuccess()) {
						getCacheStore().showGroupChat(chat);
					} else {
						view.showToast(chat.getError_reason());
					}
				}
			}
		};
		chatApi.fetchGroupChat(groupId, passwd, chatDataCallback);
	}

	public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true, this) {

		@Override
		public void dataCallback(UserListP protocol) {
			view.onUserListLoaded(protocol);
			view.requestDataFinish();
		}
	};
	
	public final SoftRefTask<ChatView> newbieGuideTask;

	public void loadHomeTopNav(){
		// Menus are fetched only once; a failed request leaves tabMenus null, so the next call
		// retries.
		if(this.tabMenus != null){
			return;
		}
		homeApi.loadAppMenus("home_top_nav", new RequestDataCallback<BaseAppMenusP>() {
			@Override
			public void dataCallback(BaseAppMenusP protocol) {
				if(handleProtocolResult(protocol, true) && protocol.isSuccess() && protocol.getApp_menus() != null){
					tabMenus = protocol.getApp_menus();
					view.onTopMenuLoaded(protocol.getApp_menus());
				}
				
			}
		});
	}
	
	public boolean shouldShowRedpacketGuide() {
		long now = System.currentTimeMillis();
		long lastShowTime = SPManager.getInstance().getLong("last_show_redpacket_guide_time");
		// Example: if the guide was last shown yesterday, isSameDay is false, so the method
		// returns true.
		return !TimeFormatter.isSameDay(now, lastShowTime);
	}

	public void markBirthdayShown() {
		// The key joins the user id and today's date, so the flag is kept per user per day;
		// isBirthdayShown reads the same key.
		SPManager.getInstance().putBoolean("birthday" + getUser2().getId() + TimeFormatter.getToday(), true);

	}

	public void closeCompleteProfileGuide() {
		 homeApi.logEvent("close_guide_complete_profile");
	}

	public void checkThrowBall() {
		ApiProvider.getCallApi().fetchThrowBallInfo("check", new RequestDataCallback<ThrowBallDialogInfo>(this) {
			@Override
			public void dataCallback(ThrowBallDialogInfo protocol) {
				if(handleProtocolResult(protocol, false) && protocol.isErrorNone()){
					InteractionPresenter.this.describe = protocol.getDescribe();
					// describe is stored on any success, but event 20 is posted only when a dialog
					// id came back.
					if (!TextUtils.isEmpty(protocol.getDialog_id())) {
						EventBus.getDefault().post(20);
					}
				}
				
			}
		});
	}

	public String getDescribe() {
		return describe;
	}

	public boolean isBirthdayShown() {
		return SPManager.getInstance().getBoolean("birthday" + getUser2().getId() + TimeFormatter.getToday(), false);
	}

	/**
	 * Static, so one flag controls polling for every instance; when it is false, loadTelevisions
	 * and the timer stop.
	 */
	public static boolean polling = true;

	public CountDownTimer getPollTimer() {
		return pollTimer;
	}
	
	public void scheduleNextPoll(long seconds){
		// Cancelling the old timer keeps at most one poll pending.
		if(pollTimer != null){
			pollTimer.cancel();
		}
		MLog.d("shizhe", "nexttime " + seconds);
		// Example: seconds = 5 gives a 5000 ms countdown; ticks are ignored, and onFinish fires
		// after about 5 s.
		pollTimer = new CountDownTimer(seconds * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (polling) {
					loadTelevisions();
				} else {
					// Polling was switched off while waiting, so the timer is cancelled and
					// dropped.
					pollTimer.cancel();
					pollTimer = null;
				}
			}
		};
		pollTimer.start();
	}
	
	public void loadTelevisions() {
		if(!polling){
			return;
		}
		homeApi.loadTelevisions(lastTelevisionId, new RequestDataCallback<TelevisionsListP>(false, false, this) {
			
			@Override
			public void dataCallback(int status, TelevisionsListP response) {
				// The status is passed to the base callback first; status -1 then schedules a
				// retry in 10 seconds.
				super.dataCallback(status, response);

				if (status == -1) {
					MLog.d("snn", "televisions dataCallback  status :" + status);
					scheduleNextPoll(10);
				}

			}

			@Override
			public void dataCallback(TelevisionsListP result) {
				if(handleProtocolResult(result, false)){
					if (result.getError() == 0) {
						if(result.getTelevisions() != null && !result.getTelevisions().isEmpty()){
							// Example: a page with ids 7, 8, 9 sets the cursor to "9" for the next
							// request.
							lastTelevisionId = String.valueOf(result.getTelevisions().get(result.getTelevisions().size() - 1).getId());
							televisions.addAll(result.getTelevisions());
							view.showTvNews();
						}
						// The next poll is scheduled with the server's update_time even for an
						// empty page. An error response only shows a toast and schedules nothing,
						// so polling halts until loadTelevisions is called again.
						scheduleNextPoll(result.getUpdate_time());
					} else {
						view.showToast(result.getError_reason());
					}
				}
				
			}
		});

	}
}
