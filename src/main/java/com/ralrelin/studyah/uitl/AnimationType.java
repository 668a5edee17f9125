package com.ralrelin.studyah.uitl;

/**
 * 动画类型
 *
 */

public enum AnimationType {
    /**
     * 透明度动画
     */
    ALPHA,
    /**
     * 缩放动画
     */
    SCALE,

    /**
     * 从下到上的动画
     */
    SLIDE_FROM_BOTTOM,
    /**
     * 从左到右
     */
    SLIDE_FROM_LEFT,
    /**
     * 从右到左动画
     */
    SLIDE_FROM_RIGHT,
}
