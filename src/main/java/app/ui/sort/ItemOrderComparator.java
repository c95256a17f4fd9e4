/*
 * Raw comparator that casts both arguments to ItemSorter.Group.Entry and sorts them in ascending
 * order of Entry.getOrder.
 */
package app.ui.sort;

import java.util.Comparator;

public class ItemOrderComparator implements Comparator {


    public ItemOrderComparator(ItemSorter.Group group) {
    }

    public int compareHolders(ItemSorter.Group.Entry lhs, ItemSorter.Group.Entry rhs) {
        // Orders of 3 and 5 give -2, which places lhs first.
        return ItemSorter.Group.Entry.getOrder(lhs) - ItemSorter.Group.Entry.getOrder(rhs);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareHolders((ItemSorter.Group.Entry) lhs, (ItemSorter.Group.Entry) rhs);
    }
}
