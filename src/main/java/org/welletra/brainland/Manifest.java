/*
 * Holds the app's fully qualified permission name as a nested string constant.
 */
package org.welletra.brainland;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "org.welletra.brainland.permission.C2D_MESSAGE";
    }
}
