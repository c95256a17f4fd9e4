package guide;

/**
 * One step of a guide overlay: the layout shown beside the target and the id of the view in it
 * that points at the target.
 */
public class GuideItem {
    private final int layoutRes;
    private final int pointId;

    public GuideItem(int layoutRes, int pointId) {
        this.layoutRes = layoutRes;
        this.pointId = pointId;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getPointId() {
        return pointId;
    }
}
