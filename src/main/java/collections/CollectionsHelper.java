package collections;

public final class CollectionsHelper {

    private CollectionsHelper() {
    }

    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
