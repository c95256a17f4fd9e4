package itemdata;

/**
 * One choosable item of a list: what it stands for, its level and its state.
 */
public interface ItemData {

    int getLevel();

    int getStatus();

    String getValue();
}
