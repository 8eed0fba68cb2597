/*
 * Holds the C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.rensanix.magnusfernandes.e_learning;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.developer.e_learning.permission.C2D_MESSAGE";
    }
}
