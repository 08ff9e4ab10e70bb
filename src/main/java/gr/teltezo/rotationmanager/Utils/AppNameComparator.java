/*
 * Orders map entries by their "appname" string, ignoring case, and folds the compareToIgnoreCase
 * result to exactly -1, 0 or 1; for example "Maps" against "camera" gives 1.
 */
package gr.teltezo.rotationmanager.Utils;

import java.util.Comparator;
import java.util.HashMap;

public final class AppNameComparator implements Comparator {
	
	private static String keyName = "key";
	private static String imageKey = "image";
	private static String appNameKey = "appname";
	
	public final int compare(Object o1, Object o2) {
		
		final HashMap m1 = (HashMap) o1;
		final HashMap m2 = (HashMap) o2;
		
		final String str1 = (String) m1.get(appNameKey);
		final String str2 = (String) m2.get(appNameKey);
		
		int cmp = str1.compareToIgnoreCase(str2);
		
		if (cmp < 0)
		{
			return -1;
		}
		else if (cmp == 0)
		{
			return 0;
		}
		else
		{
			return 1;
		}
		
	}
}
