/*
 * Holds only a listener type reporting a picked topic's text or a dismissal.
 */
package com.bravatro.kiwi.dialog;

public class SelectTopicDialog {

    public interface TopicListener {
        void onSelect(String content);

        void onDismiss();
    }
}
