package com.ralrelin.studyah.entity;

/**
 * The answer to App.Site.Version (getUpdate, getVersion). No code reads it.
 */
public class UpDateEntity {
}
