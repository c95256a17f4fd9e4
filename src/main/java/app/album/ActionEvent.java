/*
 * Generic event with an action string, a type that starts as an empty string and an optional
 * payload; the one-argument constructor leaves data null, and the two-argument one chains to it
 * before setting data.
 */
package app.album;

public final class ActionEvent<T> {
    public java.lang.String action;
    public java.lang.String type;
    public T data;
    
    public ActionEvent(java.lang.String action) {
        this.action = action;
        this.type = "";
    }
    
    public final java.lang.String getAction() {
        return action;
    }
    
    public final T getData() {
        return data;
    }
    
    /**
     * 获取类型
     */
    public final java.lang.String getType() {
        return type;
    }
    
    public ActionEvent(java.lang.String action, T data) {
        this(action);
        this.data = data;
    }
}
