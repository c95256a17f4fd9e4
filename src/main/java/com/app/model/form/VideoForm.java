/*
 * Carries a video's origin, thumbnail URL and URL in public fields with no accessors.
 */
package com.app.model.form;

public class VideoForm extends Form {
    public String from;
    public String thumbUrl;
    public String url;
}
