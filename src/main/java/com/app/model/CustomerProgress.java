package com.app.model;

/**
 * Receives the progress of an upload.
 */
public interface CustomerProgress {
}
