package com.ralrelin.studyah.entity;

/**
 * The answer to App.Zt.Index (getSpecialList). No code reads it.
 */
public class SpeicalListEntity {
}
