package com.peltevio.tool;

import java.util.Random;

public class Tool {

	/** The city of the latest weather answer, the text before the comma of its city tag. */
	public static String currentSearchCityName;

	private static final Random random = new Random();

	/** Gives value moved by a random whole number from -2 to 2. */
	public static int getRandom2(int value) {
		return value + random.nextInt(5) - 2;
	}
}
