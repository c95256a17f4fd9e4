package c.m.m.activity.a;

import com.peltelor.at.activity.ChatActivityAuthT;

/**
 * The blocked district's chat: the conversation as the auth variant's chat shows it.
 */
public class CytChatAuActivity extends ChatActivityAuthT {
}
