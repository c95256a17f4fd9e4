/*
 * Response wrapping a list of FastWord entries, with a getter and setter that share the same list
 * reference.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FastWord;

import java.util.List;

public class FastWordListP extends BaseProtocol {
    private List<FastWord> fast_words;

    public List<FastWord> getFast_words() {
        return fast_words;
    }

    public void setFast_words(List<FastWord> fast_words) {
        this.fast_words = fast_words;
    }
}
