package feed;

import app.dynamic3.DynamicListData;
import base.BaseView;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

public interface DynamicView extends BaseView, DynamicListData {

    /**
     * changeIndex: -2 after the list was reset, -1 for the whole list, else one position.
     */
    void onDataChanged(boolean showEmpty, int changeIndex);

    void onListLoaded(List list);

    void onLikeResult(boolean liked, int position);

    void showMoreMenu(Dynamic dynamic);
}
