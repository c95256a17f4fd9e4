package app.dynamic3;

import app.api2.RouterBaseActivity;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

/**
 * The feed rows' source of data and of the actions their taps start.
 */
public interface DataProvider {

    Dynamic getDynamic(int position);

    List<Dynamic> getDynamics();

    RouterBaseActivity getRouter();

    void like(int position);

    void accost(int position);

    void showMore(int position);

    void openDetail(int position, boolean showInput);

    void setCurrentDynamic(Dynamic dynamic);
}
