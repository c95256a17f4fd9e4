/*
 * Topic detail response pairing a TopicSquare under talk with a FeedsListP under feed_list, both
 * read-only.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FeedsListP;
import com.app.model.protocol.bean.TopicSquare;

public class TopicSquareDetailP extends BaseProtocol {
    private FeedsListP feed_list;
    private TopicSquare talk;

    public FeedsListP getFeed_list() {
        return feed_list;
    }

    public TopicSquare getTalk() {
        return talk;
    }
}
