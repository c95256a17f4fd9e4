/*
 * Callback an adapter calls with the type string of the item that was tapped.
 */
package adapter;

public interface AdapterListener {
    void onItemClick(String type);
}
