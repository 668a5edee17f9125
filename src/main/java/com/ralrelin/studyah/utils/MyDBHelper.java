/*
 * Opens the app's FinalDb database from the application context, named and debug-flagged by
 * Constants.
 */
package com.ralrelin.studyah.utils;

import com.ralrelin.studyah.MyAppcation;

import net.tsz.afinal.FinalDb;

public class MyDBHelper {

    public static FinalDb createDB() {
        return FinalDb.create(MyAppcation.getAppContext(), Constants.DB_NAME, Constants.IS_DEBUG);
    }
}
