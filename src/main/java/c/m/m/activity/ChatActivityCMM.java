package c.m.m.activity;

import com.peltelor.at.activity.ChatActivityAuthT;

/**
 * The normal variant's chat: the conversation as the auth variant's chat shows it.
 */
public class ChatActivityCMM extends ChatActivityAuthT {
}
