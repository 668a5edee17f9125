package com.ralrelin.studyah.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The channels under a menu (App.News.Class_list). version changes whenever the list does.
 */
public class MenuChildEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String version;
        private List<ListBean> list;

        public String getVersion() {
            return version;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * appId picks the page: 1 sections, 3 platforms, anything else a channel list.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String name;
            private int appId;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getAppId() {
                return appId;
            }
        }
    }
}
