/*
 * Twelve fixed priority levels with ranks 0 to 11, where odd ranks are stable and even ranks are
 * not; VALUES is indexed by rank, which next relies on.
 */
package app.option;

/**
 * 优先级
 */
public class Priority {
    public static final Priority ZERO = new Priority(0, false);
    public static final Priority ONE = new Priority(1, true);
    public static final Priority TWO = new Priority(2, false);
    public static final Priority THREE = new Priority(3, true);
    public static final Priority FOUR = new Priority(4, false);
    public static final Priority FIVE = new Priority(5, true);
    public static final Priority SIX = new Priority(6, false);
    public static final Priority SEVEN = new Priority(7, true);
    public static final Priority EIGHT = new Priority(8, false);
    public static final Priority NINE = new Priority(9, true);
    public static final Priority TEN = new Priority(10, false);
    public static final Priority ELEVEN = new Priority(11, true);
    public static final Priority[] VALUES = {ZERO,ONE,TWO,THREE,FOUR,FIVE,SIX,SEVEN,EIGHT,NINE,TEN,ELEVEN};
    
    //==部分属性=================================================
    
    public final boolean stable;     // 是否稳定
    public final int rank;              // 级别值
    
    public Priority(final int rank, final boolean stable) {
        this.rank = rank;
        this.stable = stable;
    }
    
    //==部分核心方法============================================
    
    // 级别低于 pri, 或在不稳定(或为 NINE)时与 pri 同级
    public boolean includes(final Priority pri) {
        // E.g. TWO includes TWO and THREE, THREE includes FOUR but not THREE, and NINE includes
        // NINE although it is stable.
        return rank < pri.rank || ((!stable || Priority.NINE == this) && rank == pri.rank);
    }
    
    // 调整到下一个优先级
    public Priority next() {
        // E.g. TWO.next() is THREE, THREE.next() stays THREE, and TEN moves to ELEVEN.
        return stable ? this : VALUES[rank + 1];
    }
}
