package adbase;

/**
 * Told when an ad manager gives up loading an ad.
 */
public interface BaseRecyclerAdapter {
    void onError(AdError error);
}
