package c.m.m.activity;

/**
 * The normal variant's user detail: the user as the blocked district's detail shows it; the
 * user's own feeds open from its dynamic row.
 */
public class UserDetailActivityCMM extends UserDetailActivityCMMAuth {
}
