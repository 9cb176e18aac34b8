/*
 * Converts between millisecond counts and clock parts, with each getter wrapping its unit. For
 * example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, and 2 hours give 7,200,000 ms.
 */
package org.dorrivio.misc;

public class AndroidDate {

	public static int getSeconds(long miliseconds) {
		return (int) (miliseconds / 1000) % 60;
	}

	public static int getMinutes(long miliseconds) {
		return (int) (miliseconds / (1000 * 60) % 60);
	}

	public static int getHours(long miliseconds) {
		return (int) (miliseconds / (1000 * 60 * 60) % 24);
	}

	public static long getMilisecondsFromSeconds(int seconds) {
		return 1000L * seconds;
	}

	public static long getMilisecondsFromMinutes(int minutes) {
		return 1000L * 60 * minutes;
	}

	public static long getMilisecondsFromHours(int hours) {
		return 1000L * 60 * 60 * hours;
	}
}
