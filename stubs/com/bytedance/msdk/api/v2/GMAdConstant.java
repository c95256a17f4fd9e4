// Stand-in for GMAdConstant of the GroMore ad mediation SDK (not served): the age group constants.
package com.bytedance.msdk.api.v2;

public class GMAdConstant {
    public enum ADULT_STATE {
        AGE_ADULT,
        AGE_UNDER_ADULT
    }
}
