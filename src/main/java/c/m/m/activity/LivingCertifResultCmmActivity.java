package c.m.m.activity;

import com.peltelor.at.activity.LivingCertifResultCmmActivityA;

/**
 * The normal and blocked-district variants' certification result: the auth variant's screen under its own name.
 */
public class LivingCertifResultCmmActivity extends LivingCertifResultCmmActivityA {
}
