/*
 * Mirrors a channel page answer. ChannelItemEntity holds msg and a DataBean, which splits into
 * article rows in list and banner slides in banner. Every level implements Serializable so the
 * whole tree can be written out and read back, and each nested class is static, so no instance
 * keeps a reference to an outer one. ListBean also implements MultiItemEntity so a multi-type
 * adapter can choose a row layout straight from its type.
 */
package com.ralrelin.studyah.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a channel (App.News.Index): its articles and its banner. It is Serializable because
 * the last page of each channel is cached with ACache.
 */
public class ChannelItemEntity implements Serializable {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean, ListBean and BannerBean must all stay Serializable; if any class in the tree lost
     * it, writing a page that holds such an object would fail with NotSerializableException.
     */
    public static class DataBean implements Serializable {
        private List<ListBean> list;
        private List<BannerBean> banner;

        public List<ListBean> getList() {
            return list;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        /**
         * type is also the row layout: 0 article, 1 book (a web page when redirect_url is set),
         * 2 special, 3 xuanjiang, 4 platform.
         */
        public static class ListBean implements MultiItemEntity, Serializable {
            private String id;
            private String url;
            private String title;
            private String titlepic;
            private String comment;
            private String praise;
            private String created_at;
            private String source;
            private String description;
            private int type;
            private String redirect_url;

            /**
             * Returns type unchanged, with no check against the known values, so a value the
             * adapter has no layout for reaches the adapter as it is.
             */
            @Override
            public int getItemType() {
                return type;
            }

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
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

            public String getDescription() {
                return description;
            }

            public int getType() {
                return type;
            }

            public String getRedirect_url() {
                return redirect_url;
            }
        }

        /**
         * BannerBean carries its image in thumb where ListBean uses titlepic, and it has no type,
         * so this model treats every banner slide the same way.
         */
        public static class BannerBean implements Serializable {
            private String id;
            private String url;
            private String title;
            private String thumb;
            private String comment;
            private String praise;

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getThumb() {
                return thumb;
            }

            public String getComment() {
                return comment;
            }

            public String getPraise() {
                return praise;
            }
        }
    }
}
