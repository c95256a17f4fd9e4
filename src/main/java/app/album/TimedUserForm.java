/*
 * Form that pairs a user id with a long timestamp; the no-argument constructor chains to the
 * two-argument one with both values set to zero.
 */
package app.album;

import com.app.model.form.Form;

public final class TimedUserForm extends Form {
    public int userId;
    public long timestamp;
    
    public final long getTimestamp() {
        return timestamp;
    }
    
    public final int getUserId() {
        return userId;
    }
    
    public TimedUserForm(int userId, long timestamp) {
        this.userId = userId;
        this.timestamp = timestamp;
    }
    
    public TimedUserForm() {
        this(0, 0L);
    }
}
