package event;

import android.os.Handler;
import android.os.Looper;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.MessageP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of the listeners for the server's pushed messages, keyed by message model, and owner of
 * the message socket's lifetime. Listeners are registered by owner class, so unregister(Class)
 * drops every tag that class registered.
 */
public class AppStateManager {

    private static AppStateManager instance;

    private static class Registration {
        Class owner;
        EventListener listener;
    }

    private final Map<String, List<Registration>> registrations = new HashMap<>();
    private final Map<String, List> lastPayloads = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AppStateManager getInstance() {
        if (instance == null) {
            instance = new AppStateManager();
        }
        return instance;
    }

    public static AppStateManager getEventRegistry() {
        return getInstance();
    }

    public static AppStateManager getRouter() {
        return getInstance();
    }

    public void register(Class owner, String tag, boolean sticky, EventListener listener) {
        registerWithOption(owner, tag, sticky, true, listener);
    }

    /**
     * sticky: the listener also receives, at once, the last payload that arrived under the tag
     * before it registered. replace: a registration by the same owner class under the same tag is
     * dropped first, so registering again does not deliver twice.
     */
    public void registerWithOption(Class owner, String tag, boolean sticky, boolean replace, final EventListener listener) {
        if (owner == null || tag == null || listener == null) {
            return;
        }
        final List last;
        synchronized (this) {
            List<Registration> list = registrations.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                registrations.put(tag, list);
            }
            if (replace) {
                for (Iterator<Registration> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().owner == owner) {
                        it.remove();
                    }
                }
            }
            Registration registration = new Registration();
            registration.owner = owner;
            registration.listener = listener;
            list.add(registration);
            last = sticky ? lastPayloads.get(tag) : null;
        }
        if (last != null) {
            final String event = tag;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEvent(event, new ArrayList(last));
                }
            });
        }
    }

    public synchronized void unregister(Class owner) {
        for (List<Registration> list : registrations.values()) {
            for (Iterator<Registration> it = list.iterator(); it.hasNext(); ) {
                if (it.next().owner == owner) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Hands the payload of one server message to every listener registered under its model, on
     * the main thread. A payload that is not a list is handed over as a list of one.
     */
    public void dispatch(MessageP message) {
        if (message == null || message.getModel() == null) {
            return;
        }
        Object payload = message.getMessages();
        if (payload == null) {
            return;
        }
        final String event = message.getModel();
        final List data = new ArrayList();
        if (payload instanceof List) {
            data.addAll((List) payload);
        } else {
            data.add(payload);
        }
        if (message.isChat()) {
            ChatMsgDM.saveReceived(data);
        }
        final List<EventListener> targets = new ArrayList<>();
        synchronized (this) {
            lastPayloads.put(event, data);
            List<Registration> list = registrations.get(event);
            if (list != null) {
                for (Registration registration : list) {
                    targets.add(registration.listener);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    listener.onEvent(event, new ArrayList(data));
                }
            }
        });
    }

    /**
     * Tells every registered listener, once each, the socket's new state.
     */
    public void dispatchStatus(final int status) {
        final Set<EventListener> targets = new LinkedHashSet<>();
        synchronized (this) {
            for (List<Registration> list : registrations.values()) {
                for (Registration registration : list) {
                    targets.add(registration.listener);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    listener.onStatus(status);
                }
            }
        });
    }

    /**
     * Ends the current session's channel: the socket is closed and forgets its address, and the
     * payloads kept for sticky listeners are dropped. Registrations stay.
     */
    public void reset() {
        MessageSocket.getInstance().reset();
        synchronized (this) {
            lastPayloads.clear();
        }
    }

    /**
     * Connects the socket if a user is logged in and it is not connected already.
     */
    public void refresh() {
        if (RuntimeData.getInstance().getLoginStatus()) {
            MessageSocket.getInstance().connect();
        }
    }

    /**
     * The socket asks the server for its address again on its next (re)connection, and is
     * connected if a user is logged in and it is not connected already.
     */
    public void refreshData() {
        MessageSocket.getInstance().forgetUrl();
        refresh();
    }

    public void onBecomeActive() {
        refresh();
    }

    public int getSocketState() {
        return MessageSocket.getInstance().getState();
    }

    /**
     * True while a permission request is on screen: the activity stops for it, and a ringing call
     * screen stays open.
     */
    public boolean isKeepDialog() {
        app.permission.PermissionManager manager = app.permission.PermissionManager.current;
        return manager != null && manager.requestPending;
    }
}
