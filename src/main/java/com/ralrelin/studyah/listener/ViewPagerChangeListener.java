/*
 * Callback interface that receives an int position when a pager changes.
 */
package com.ralrelin.studyah.listener;

/**
 * 学习头部切换的菜单
 */
public interface ViewPagerChangeListener {
    void changePager(int position);
}
