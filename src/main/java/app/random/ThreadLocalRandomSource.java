/*
 * Supplies the calling thread's ThreadLocalRandom as the Random implementation, so each thread
 * gets its own generator, which belongs to that thread.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.platform.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
	@Override
	public final Random getImpl() {
		final ThreadLocalRandom current = ThreadLocalRandom.current();
		return current;
	}
}
