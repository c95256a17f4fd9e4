package app.family;

/**
 * State of the family the user is in now, shared by the family screens.
 */
public class FamilyRuntimeConfig {

    /**
     * Id of the family whose chat is open, -1 when none is.
     */
    public static int currentFamilyId = -1;
}
