/*
 * Holds one VOD title's details in a status `code` plus a `DataBean` of text fields. The getters
 * only return the public fields, so a reader may use either.
 */
package com.bx.launcher.model;

/**
 * A VOD title's details, as the content server sends them (decrypted).
 */
public class MovieContent {

    public int code;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String showname;
        public String year;
        public String regisseur;
        public String protagonist;
        public String drama;

        public String getShowname() {
            return showname;
        }

        public String getYear() {
            return year;
        }

        public String getRegisseur() {
            return regisseur;
        }

        public String getProtagonist() {
            return protagonist;
        }

        public String getDrama() {
            return drama;
        }
    }
}
