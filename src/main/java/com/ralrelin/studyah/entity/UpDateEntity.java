package com.ralrelin.studyah.entity;

/**
 * The answer to App.Site.Version (getUpdate, getVerSion). No code reads it.
 */
public class UpDateEntity {
}
