/*
 * Holds a static, shared subject list. Initialize replaces it with a fresh list containing one
 * default Subject.
 */
package com.dravorio.helpers;

import com.dravorio.classes.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectHandler {

    public static List<Subject> allSubjects;

    public static void Initialize() {
        allSubjects = new ArrayList<>();
        allSubjects.add(new Subject());
    }
}
