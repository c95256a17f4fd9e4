package c.m.m.activity;

import com.peltelor.at.activity.LivingCertifActivityA;

/**
 * The normal and blocked-district variants' real-person certification: the auth variant's screen under its own name.
 */
public class LivingCertifActivityCMM extends LivingCertifActivityA {
}
