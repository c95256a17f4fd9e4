package room;

/**
 * The PK steps as the room screen names them; the values are those of FightStatus.
 */
public final class FightState {
    public static final int END = FightStatus.STATE_INIT;
    public static final int INVITED = FightStatus.STATE_WAITING;
    public static final int READY = FightStatus.STATE_CREATED;
    public static final int STARTED = FightStatus.STATE_PK_ING;
    public static final int MATCHING = -1;

    private FightState() {
    }
}
