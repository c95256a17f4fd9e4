/*
 * Profile option lists: a hometown, occupation groups, price options, and a nickname that has a
 * setter but no getter. MainJob groups a title with its jobs and a select flag that callers
 * toggle; Price wraps one price string.
 */
package com.app.model.protocol;

import java.util.List;

public class UserOptionP extends BaseProtocol {
    private String hometown;
    private List<MainJob> occupations;
    private List<Price> price_options;
    private String nickname;

    public String getHometown() {
        return hometown;
    }

    public List<MainJob> getOccupations() {
        return occupations;
    }

    public List<Price> getPrice_options() {
        return price_options;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * One occupation group: a heading, the job names under it and a select flag that starts false
     * and changes only through setSelect.
     */
    public static class MainJob {
        private String job_title;
        private List<String> jobs;
        private boolean select;

        public String getJob_title() {
            return job_title;
        }

        public List<String> getJobs() {
            return jobs;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
    /**
     * Holds the price as a String, so nothing here parses or validates it as a number.
     */
    public static class Price {
        private String price;

        public String getPrice() {
            return price;
        }
    }
}
