package c.m.m.activity.a;

import com.peltelor.at.activity.SystemChatActivityAuthT;

/**
 * The blocked district's system chat: the messages as the auth variant's system chat shows them.
 */
public class CytSystemChatAuActivity extends SystemChatActivityAuthT {
}
