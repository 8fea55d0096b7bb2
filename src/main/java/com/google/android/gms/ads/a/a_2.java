/*
 * Holds seven public static final int constants in a nested class, with no methods or other state.
 */
package com.google.android.gms.ads.a;

public final class a_2 {

    public static final class a_3 {
        /**
         * Values run consecutively, each exactly one greater than the previous, from s1 through
         * s7.
         */
        public static final int s1 = 2131623991;
        public static final int s2 = 2131623992;
        public static final int s3 = 2131623993;
        public static final int s4 = 2131623994;
        public static final int s5 = 2131623995;
        public static final int s6 = 2131623996;
        public static final int s7 = 2131623997;
    }
}
