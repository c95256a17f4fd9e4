package c.m.m.activity;

import com.peltelor.at.activity.LivingCameraActivityA;

/**
 * The normal and blocked-district variants' certification camera: the auth variant's screen under its own name.
 */
public class LivingCameraActivityCMM extends LivingCameraActivityA {
}
