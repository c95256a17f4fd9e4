package watcher;

import base.BaseView;

/**
 * The visitors screen with its two tabs; the tabs load their own lists, so the screen itself gets
 * no callbacks beyond those of every view.
 */
public interface WatcherTabView extends BaseView {
}
