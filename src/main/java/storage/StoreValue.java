package storage;

/**
 * One entry of a key-value store: the stored text.
 */
public class StoreValue {

    private final String value;

    public StoreValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
