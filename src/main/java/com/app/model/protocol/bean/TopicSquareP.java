/*
 * Adds a list of TopicSquare entries, returned as stored, to BaseProtocol.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class TopicSquareP extends BaseProtocol {
    private List<TopicSquare> talks;

    public List<TopicSquare> getTalks() {
        return talks;
    }
}
