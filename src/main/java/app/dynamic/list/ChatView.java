package app.dynamic.list;

import app.api2.RouterBaseActivity;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

/**
 * The feed rows' source of data and of the actions their taps start.
 */
public interface ChatView {

    Dynamic getDynamic(int position);

    List<Dynamic> getDynamics();

    RouterBaseActivity getRouter();

    void likeDynamic(int position);

    void accost(int position);

    void showMoreMenu(int position);

    void openDetail(int position, boolean showInput);

    void sendGift(int position);
}
