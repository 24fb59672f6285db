/*
 * Strips everything from the last dot onward in a name, and returns "" for null.
 */
package com.belvinia.androidlib.File;

public class PathsAndNames
{
	public static String removeExtension(String s)
	{
		if(s==null) return "";

	    String filename;

    	// For example, "a.tar.gz" gives "a.tar", and ".rc" gives "".
    	int extesionStart = s.lastIndexOf('.');
        if (extesionStart == -1)      filename = s;
        else
        {
        	// Remove extension from the last dot.
            filename = s.substring(0, extesionStart);
        }

        return filename;

	}
}
