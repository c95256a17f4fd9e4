package room;

/**
 * The step a voice room's PK is at: none, waiting for the invited room, created, fighting.
 */
public class FightStatus {
    public static final int STATE_INIT = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_CREATED = 2;
    public static final int STATE_PK_ING = 3;

    private int state = STATE_INIT;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isFighting() {
        return state == STATE_PK_ING;
    }
}
