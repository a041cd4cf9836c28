// Stand-in for the vendor live SDK's constants (com.baijiayun.livecore, not served): the members the app calls.
package com.baijiayun.livecore.context;

public class LPConstants {
    public enum LPUserType {
        Student, Teacher, Assistant, Visitor;

        /** The role code the app's API sends: 0 student, 1 teacher, 2 assistant, 3 visitor; others count as student. */
        public static LPUserType from(int type) {
            return type >= 0 && type < values().length ? values()[type] : Student;
        }
    }

    public enum ComponentType {
        Answerer
    }
}
