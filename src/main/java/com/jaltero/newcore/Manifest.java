/*
 * Keeps one permission name string as a constant nested under permission.
 */
package com.jaltero.newcore;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.jaltero.newcore.permission.C2D_MESSAGE";
	}
}
