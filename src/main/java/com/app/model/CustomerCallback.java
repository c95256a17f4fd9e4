package com.app.model;

/**
 * Told of a step with its status code.
 */
public interface CustomerCallback {
    void customerCallback(int status);
}
