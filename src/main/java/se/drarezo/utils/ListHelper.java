package se.drarezo.utils;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public class ListHelper
{
	/**
	 * Removes the first element that matches, if any; later matches stay.
	 */
	public static <T> void removeFirst(List<T> list, Predicate<T> predicate)
	{
		Iterator<T> iterator = list.iterator();
		while (iterator.hasNext()) {
			if (predicate.test(iterator.next())) {
				iterator.remove();
				return;
			}
		}
	}
}
