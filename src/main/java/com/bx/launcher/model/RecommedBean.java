/*
 * Holds the recommendation data as two lists. `Live` entries carry a channel id, name and logo;
 * `Vod` entries carry an `sid`, a name and two logos. The fields are public and the getters return
 * them as they are, so each list is whatever was last assigned, null included.
 */
package com.bx.launcher.model;

import java.util.List;

/**
 * The recommendation data: the live channels and the VOD titles of the second page.
 */
public class RecommedBean {

    public List<Live> live;
    public List<Vod> vod;

    public List<Live> getLive() {
        return live;
    }

    public List<Vod> getVod() {
        return vod;
    }

    public static class Live {
        public String channelid;
        public String name;
        public String logo;

        public String getChannelid() {
            return channelid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }

    public static class Vod {
        public String sid;
        public String name;
        public String logo;
        public String logo_b;

        public String getSid() {
            return sid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getLogo_b() {
            return logo_b;
        }
    }
}
