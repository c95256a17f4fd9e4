/*
 * Auction setup options: lists of durations, gifts and relations. Duration and Relation each carry
 * a title and a select flag that callers change with setSelect, so a list can mark the chosen
 * entry. Nothing here makes sure only one entry is selected.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class AuctionsConfigP extends BaseProtocol {
    private List<Duration> days;
    private List<Gift> gifts;
    private List<Relation> relations;

    public List<Duration> getDays() {
        return days;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public List<Relation> getRelations() {
        return relations;
    }

    /**
     * A length choice as a whole number of days with its display title; select starts false.
     */
    public static class Duration {
        private int day;
        private String title;
        private boolean select;

        public int getDay() {
            return day;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
    /**
     * Relation choice with a relation string and a title; its select flag works the same way as
     * the one in Duration.
     */
    public static class Relation {
        private String relation;
        private String title;
        private boolean select;

        public String getRelation() {
            return relation;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
