// Stand-in for GMConfigUserInfoForSegment of the GroMore ad mediation SDK (not served): the user
// segment info, empty here.
package com.bytedance.msdk.api.v2;

public class GMConfigUserInfoForSegment {
}
