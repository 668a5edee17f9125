/*
 * Callback interface that receives an int position from a bottom bar.
 */
package com.ralrelin.studyah.listener;

/**
 * 底部导航管理
 */
public interface BottomBarChangeListener {
    void changeBar(int position);
}
