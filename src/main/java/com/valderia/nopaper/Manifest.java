/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.valderia.nopaper;

public final class Manifest 
{
	public static final class permission 
	{
		/**
		 * Permission Key
		 */
		public static final String C2D_MESSAGE = "com.valderia.nopaper.permission.C2D_MESSAGE";

	}
}
