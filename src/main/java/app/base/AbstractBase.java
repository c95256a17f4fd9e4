package app.base;

/**
 * 抽象的基类
 */
public abstract class AbstractBase {
}
