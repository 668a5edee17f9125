package com.ralrelin.studyah.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the section list: a header carrying its section's class id, or an article.
 */
public class MySection extends SectionEntity<SectionBase.DataBean.ListBean> {
    private String id;

    public MySection(boolean isHeader, String header, String id) {
        super(isHeader, header);
        this.id = id;
    }

    public MySection(SectionBase.DataBean.ListBean t) {
        super(t);
    }

    public String getId() {
        return id;
    }
}
