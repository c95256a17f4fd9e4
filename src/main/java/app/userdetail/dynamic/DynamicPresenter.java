package app.userdetail.dynamic;

import app.api2.RouterBaseActivity;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

/**
 * The rows' source of a user's posts and of the actions their taps start.
 */
public interface DynamicPresenter {

    Dynamic getDynamic(int position);

    List<Dynamic> getDynamics();

    RouterBaseActivity getRouter();

    void like(int position);

    void accost(int position);

    void showMore(int position);

    void openDetail(int position, boolean showInput);

    void sendGift(int position);

    void deleteDynamic(String dynamicId, int position);
}
