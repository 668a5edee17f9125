/*
 * Mirrors the favourites answer in four nested levels: the entity, DataBean with the list, one
 * ListBean per favourite, and InfoBean with the article's display fields. A caller reads both ids
 * from ListBean and everything it shows from getInfo(), so a row without info yields null there.
 * All values are Strings, counts included.
 */
package com.ralrelin.studyah.entity;

import java.util.List;

/**
 * The user's favourites (App.User.GetCollect). id is the favourite's own id, the one
 * App.User.DeleteCollect takes; item_id is the article's.
 */
public class CollectListEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * No level has setters, so a parsed tree is read-only through this API, and an absent list
     * reads as null rather than empty.
     */
    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String item_id;
            private InfoBean info;

            public String getId() {
                return id;
            }

            public String getItem_id() {
                return item_id;
            }

            public InfoBean getInfo() {
                return info;
            }

            /**
             * InfoBean holds both url and titleurl as sent; this class does not pick which one a
             * caller should open.
             */
            public static class InfoBean {
                private String url;
                private String title;
                private String titleurl;
                private String titlepic;
                private String comment;
                private String praise;
                private String created_at;
                private String source;

                public String getUrl() {
                    return url;
                }

                public String getTitle() {
                    return title;
                }

                public String getTitleurl() {
                    return titleurl;
                }

                public String getTitlepic() {
                    return titlepic;
                }

                public String getComment() {
                    return comment;
                }

                public String getPraise() {
                    return praise;
                }

                public String getCreated_at() {
                    return created_at;
                }

                public String getSource() {
                    return source;
                }
            }
        }
    }
}
