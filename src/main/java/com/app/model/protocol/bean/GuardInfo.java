/*
 * Holds a guard entry with getters only: profile-style fields (age, sex, nickname, avatar), guard
 * progress numbers, status flags, and three public constants. Progress is kept as two integers,
 * molecule and denominator, and no ratio is worked out here.
 */
package com.app.model.protocol.bean;

public class GuardInfo {
    private int age;
    /**
     * Integer code that this class does not interpret; 0 if never set.
     */
    private int anonymous_status;
    private String avatar_url;
    /**
     * Paired with molecule. The class does no division, so a caller that divides must handle a
     * denominator of 0.
     */
    private int denominator;
    private String describe;
    private int guard_days;
    private int id;
    private String intimacy_text;
    private int molecule;
    private String nameplate_url;
    private String nickname;
    private String noble_icon_url;
    private int sex;
    private String tag_url;
    private String upgrade_score_text;
    private boolean noble;
    /**
     * Integer status with a getter; 0 if never set.
     */
    private int guard_status;

    public int getAge() {
        return age;
    }

    public int getAnonymous_status() {
        return anonymous_status;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public int getDenominator() {
        return denominator;
    }

    public String getDescribe() {
        return describe;
    }

    public int getGuard_days() {
        return guard_days;
    }

    public int getId() {
        return id;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public int getMolecule() {
        return molecule;
    }

    public String getNameplate_url() {
        return nameplate_url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNoble_icon_url() {
        return noble_icon_url;
    }

    public int getSex() {
        return sex;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getUpgrade_score_text() {
        return upgrade_score_text;
    }

    public int getGuard_status() {
        return guard_status;
    }

    public boolean isNoble() {
        return noble;
    }

    /**
     * Public string constants; nothing in this class reads them.
     */
    public static final String MY_GUARD = "my_guard";
    public static final String GUARD_ME = "guard_me";
    /**
     * Public int constant equal to 1.
     */
    public static final int GUARDING_KNIGHT = 1;
}
