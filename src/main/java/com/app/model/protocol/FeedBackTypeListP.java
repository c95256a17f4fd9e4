/*
 * Response giving feedback type choices as plain option strings.
 */
package com.app.model.protocol;

import java.util.List;

public class FeedBackTypeListP extends BaseProtocol {
    private List<String> options;

    public List<String> getOptions() {
        return options;
    }
}
