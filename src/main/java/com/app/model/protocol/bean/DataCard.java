/*
 * Groups the sections of a data card: four of them (albums, auth, basic, distance) share the
 * nested Infos type, while chat_topic_info is a plain string. A caller picks a section with its
 * getter and then reads from the Infos it returns. There are getters only.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class DataCard {
    private DataCard.Infos albums_info;
    private DataCard.Infos auth_info;
    private DataCard.Infos basic_info;
    /**
     * Unlike the other sections, this is a raw String, not an Infos.
     */
    private String chat_topic_info;
    private DataCard.Infos distance_info;

    public DataCard.Infos getAlbums_info() {
        return albums_info;
    }

    public DataCard.Infos getAuth_info() {
        return auth_info;
    }

    public DataCard.Infos getBasic_info() {
        return basic_info;
    }

    public String getChat_topic_info() {
        return chat_topic_info;
    }

    public DataCard.Infos getDistance_info() {
        return distance_info;
    }

    /**
     * One flat type reused by every section: it mixes text fields, an album list, client URL
     * strings and two integer status codes, so a section can leave fields it does not use null or
     * 0.
     */
    public static class Infos {
        private String age_text;
        /**
         * Returned as the stored list itself; null unless set.
         */
        private List<Album> albums;
        private String content;
        private String height_text;
        private String icon;
        private String id_card_client_url;
        /**
         * Integer status code whose values this class does not interpret; 0 if never set.
         */
        private int id_card_status;
        private String occupation;
        private String real_person_client_url;
        /**
         * A separate integer status with the same handling as id_card_status; 0 if never set.
         */
        private int real_person_status;
        private String upload_album_client_url;

        public String getAge_text() {
            return age_text;
        }

        public List<Album> getAlbums() {
            return albums;
        }

        public String getContent() {
            return content;
        }

        public String getHeight_text() {
            return height_text;
        }

        public String getIcon() {
            return icon;
        }

        public String getId_card_client_url() {
            return id_card_client_url;
        }

        public int getId_card_status() {
            return id_card_status;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getReal_person_client_url() {
            return real_person_client_url;
        }

        public int getReal_person_status() {
            return real_person_status;
        }

        public String getUpload_album_client_url() {
            return upload_album_client_url;
        }
    }
}
