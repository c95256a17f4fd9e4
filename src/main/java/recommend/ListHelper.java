package recommend;

import java.util.List;

public class ListHelper {

    /** The list is everything loaded so far; the view shows its empty state when it holds nothing. */
    public static void onDataReceived(DataView view, List list) {
        view.updateEmptyState(list == null || list.isEmpty());
    }
}
