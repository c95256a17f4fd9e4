/*
 * A ReentrantLock whose constructor passes the fairness choice straight through.
 */
package com.app.util;

import java.util.concurrent.locks.ReentrantLock;

public class MReentrantLock extends ReentrantLock {

    public MReentrantLock(boolean fair) {
        super(fair);
    }
}
