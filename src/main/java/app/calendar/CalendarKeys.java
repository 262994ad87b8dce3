package app.calendar;

import app.engine.AttributeKey;
import app.engine.Attributes;

/**
 * <p><strong>Keys for calendar history settings held in the calendar
 * context.</strong></p>
 */
public abstract class CalendarKeys {

	//~ Statische Attribute/Konstanten ------------------------------------

	static {
		// makes sure the shared attribute keys are initialized first
		AttributeKey baseKey = Attributes.BASE_KEY;
	}

	/**
	 * <p>Key for the calendar history. </p>
	 */
	public static final AttributeKey
		CALENDAR_HISTORY_KEY =
		new AttributeKey(net.time4j.history.a_2.class, "CALENDAR_HISTORY");
	/**
	 * <p>Key for the common era setting. </p>
	 */
	public static final AttributeKey
		COMMON_ERA_KEY = new AttributeKey(Boolean.class, "COMMON_ERA");
	/**
	 * <p>Key for the Latin era setting. </p>
	 */
	public static final AttributeKey
		LATIN_ERA_KEY = new AttributeKey(Boolean.class, "LATIN_ERA");

}
