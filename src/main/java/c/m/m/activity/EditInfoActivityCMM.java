package c.m.m.activity;

import com.peltelor.at.activity.EditInfoActivityAuthT;

/**
 * The normal and blocked-district variants' edit info: the auth variant's screen under its own name.
 */
public class EditInfoActivityCMM extends EditInfoActivityAuthT {
}
