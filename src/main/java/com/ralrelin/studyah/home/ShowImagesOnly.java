/*
 * Callback that takes one boolean status, which an implementer uses to update its view.
 */
package com.ralrelin.studyah.home;

public interface ShowImagesOnly {
    void updateView(boolean status);
}
