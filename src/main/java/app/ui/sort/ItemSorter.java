/*
 * Nested holder for an integer order value, which is read through the static getOrder accessor
 * rather than an instance getter.
 */
package app.ui.sort;

public class ItemSorter {

    public static class Group {

        public static class Entry {
            private final int order;

            public Entry(int order) {
                this.order = order;
            }

            public static int getOrder(Entry entry) {
                return entry.order;
            }
        }
    }
}
