package gr.teltezo.rotationmanager.Utils;

import gr.teltezo.rotationmanager.RotationManager;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Sorts app entries so that apps with a forced orientation come before apps without one.
 */
public final class RotationKeyComparator implements Comparator {

	public final int compare(Object o1, Object o2) {
		
		HashMap m1 = (HashMap) o1;
		HashMap m2 = (HashMap) o2;
		
		String str1 = (String) m1.get("key");
		String str2 = (String) m2.get("key");

		// The result is discarded, so names do not affect order; ties return 0.
		str1.compareToIgnoreCase(str2);

		boolean land1 = RotationManager.getAppOrientation(str1, false);
		boolean port1 = RotationManager.getAppOrientation(str1, true);
		boolean land2 = RotationManager.getAppOrientation(str2, false);
		boolean port2 = RotationManager.getAppOrientation(str2, true);

		// Returns -1 when only o1 is forced, 1 when only o2 is forced, and 0 otherwise.
		if (land1 || port1)
		{
			// 1 has forced orientation
			if ((!land2) && (!port2))
			{
				// 2 has no forced orientation but 1 has 
				// move down the list
				return -1;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			// 1 has no forced orientation
			if ((land2) || (port2))
			{
				// 2 has forced orientation and 1 has not
				// move up the list
				return 1;
			}
			else
			{
				return 0;
			}
		}
	}
}
