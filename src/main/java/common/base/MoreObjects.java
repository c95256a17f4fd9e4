/*
 * Builds readable debug strings of the form SimpleName{name=value, ...} and offers a null-safe
 * equality test. toStringHelper derives the class label through getSimpleName. Each add call then
 * appends a ValueHolder to a singly linked list that is kept by a head sentinel and a tail
 * pointer, and toString walks that list in insertion order. Argument checks go through
 * Preconditions.
 */
package common.base;

public final class MoreObjects {

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(getSimpleName(self.getClass()));
    }

    public static boolean equal(Object a, Object b) {
        // Returns true for the same reference, including two nulls; a.equals(b) is consulted only
        // when a is non-null.
        return a == b || (a != null && a.equals(b));
    }

    public static final class ToStringHelper {

        public final String className;

        public ToStringHelper(String className) {
            this.className = Preconditions.checkNotNull(className);
        }

        /**
         * The head is an empty sentinel that toString never prints; the tail always points at the
         * last node, so each append is a constant-time link.
         */
        public ValueHolder holderHead = new ValueHolder();
        public ValueHolder holderTail = holderHead;
        /**
         * When true, toString skips entries whose value is null; nothing shown here sets it.
         */
        public boolean omitNullValues = false;

        public ToStringHelper add(String name, Object value) {
            return addNamedValue(name, value);
        }

        public ToStringHelper add(String name, boolean value) {
            return addNamedValue(name, String.valueOf(value));
        }

        public final ValueHolder addHolder() {
            ValueHolder valueHolder = new ValueHolder();
            // The old tail's next is set to the new node before the tail moves to it, which keeps
            // the chain unbroken.
            holderTail = holderTail.next = valueHolder;
            return valueHolder;
        }

        public final ToStringHelper addNamedValue(String name, Object value) {
            ValueHolder valueHolder = addHolder();
            valueHolder.value = value;
            valueHolder.name = Preconditions.checkNotNull(name);
            return this;
        }

        @Override
        public String toString() {
            // Example: class label "Foo" with a=1 and b=null gives "Foo{a=1, b=null}", or
            // "Foo{a=1}" when null values are omitted.
            boolean omitNullValuesSnapshot = omitNullValues;
            String nextSeparator = "";
            StringBuilder builder = new StringBuilder(32).append(className).append('{');
            for (ValueHolder valueHolder = holderHead.next;
                 valueHolder != null;
                 valueHolder = valueHolder.next) {
                if (!omitNullValuesSnapshot || valueHolder.value != null) {
                    builder.append(nextSeparator);
                    // The separator is empty before the first printed entry and ", " after it, so
                    // skipped entries never leave a doubled comma.
                    nextSeparator = ", ";
                    String holderName = valueHolder.name;
                    // A holder without a name prints only its value.
                    if (holderName != null) {
                        builder.append(holderName).append('=');
                    }
                    builder.append(valueHolder.value);
                }
            }
            return builder.append('}').toString();
        }

        public static final class ValueHolder {
            public String name;
            public Object value;
            public ValueHolder next;
        }

    }

    public static String getSimpleName(Class<?> cls) {
        String name = cls.getName();
        // Collapse anonymous class suffixes such as "$1" to a bare "$"
        name = name.replaceAll("\\$[0-9]+", "\\$");
        // Examples: "com.x.Outer$Inner" gives "Inner", "com.x.Foo" gives "Foo", and
        // "com.x.Outer$1" collapses to "com.x.Outer$", which gives an empty string.
        int start = name.lastIndexOf('$');
        if (start == -1) {
            start = name.lastIndexOf('.');
        }
        return name.substring(start + 1);
    }
}
