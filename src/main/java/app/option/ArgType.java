/*
 * Fixed argument-type constants, each giving an index, whether a value is taken and whether it is
 * optional; VALUES lists them so VALUES[i].index equals i. FLAG alone takes no value, and LEGACY
 * alone has an optional one.
 */
package app.option;

/**
 * 参数类型枚举
 */
public class ArgType {
    public static final ArgType DEFAULT = new ArgType(0, true, false);
    @Deprecated
    public static final ArgType LEGACY = new ArgType(1, true, true);
    
    public static final ArgType FLAG = new ArgType(2, false, false);
    public static final ArgType SINGLE = new ArgType(3, true, false);
    public static final ArgType MULTI = new ArgType(4, true, false);
    public static final ArgType[] VALUES = {DEFAULT, LEGACY, FLAG, SINGLE, MULTI};
    public final boolean takesValue;
    public final boolean optionalValue;
    public final int index;

    public ArgType(int index, boolean takesValue, boolean optionalValue) {
        this.index = index;
        this.takesValue = takesValue;
        this.optionalValue = optionalValue;
    }
}
