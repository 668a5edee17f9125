package com.ralrelin.studyah.entity;

/**
 * The answer to App.News.Index with a pid (getMenu). No code reads it.
 */
public class MenuEntity {
}
