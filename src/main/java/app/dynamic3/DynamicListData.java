package app.dynamic3;

/**
 * A screen whose feed list ListUtils processes.
 */
public interface DynamicListData {
}
