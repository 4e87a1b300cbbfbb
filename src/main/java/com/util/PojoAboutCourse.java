/*
 * Holds the element type id and the small and large icon strings of one course element. The type
 * id has a getter but no setter, so it keeps its default of 0 unless something writes the field
 * directly.
 */
package com.util;

/**
 * One element of a course's about information, as GetAboutCourseInfo sends it.
 */
public class PojoAboutCourse {
    private int CourseElementTypeId;
    private String CourseElementIconSmall;
    private String CourseElementIconLarge;

    public int getCourseElementTypeId() {
        return CourseElementTypeId;
    }

    public String getCourseElementIconSmall() {
        return CourseElementIconSmall;
    }

    public void setCourseElementIconSmall(String courseElementIconSmall) {
        CourseElementIconSmall = courseElementIconSmall;
    }

    public String getCourseElementIconLarge() {
        return CourseElementIconLarge;
    }

    public void setCourseElementIconLarge(String courseElementIconLarge) {
        CourseElementIconLarge = courseElementIconLarge;
    }
}
