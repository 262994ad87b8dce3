/*
 * Defines a date-only element whose Integer values run from 1 up to a maximum given at
 * construction; the shared INSTANCE spans 1 to 9999 with symbol '\0'. Its fields are transient, so
 * deserialization does not restore them. Instead readResolve returns INSTANCE in place of the
 * object just read, so only one canonical element is kept in use.
 */
package app.calendar;

import app.elements.DerivedElement;
import app.engine.BaseElement;

import java.io.ObjectStreamException;

/**
 * <p>Chronological element of the year definition displayed to end users. </p>
 *
 */
public class YearOfDisplayElement extends BaseElement {

    private static final long serialVersionUID = 1L;
    public static final YearOfDisplayElement INSTANCE = new YearOfDisplayElement("YEAR_OF_DISPLAY", '\0', 9999);
	//~ Instanzvariablen --------------------------------------------------

	public final transient char symbol;
	public final transient Integer minValue;
	public final transient Integer maxValue;

	//~ Konstruktoren -----------------------------------------------------

	public YearOfDisplayElement(
			String name, char symbol, int max
	) {

		super(name);

		this.symbol = symbol;
		this.minValue = Integer.valueOf(1);
		this.maxValue = Integer.valueOf(max);

	}

	//~ Methoden ----------------------------------------------------------

	@Override
	public final char getSymbol() {

		return this.symbol;

	}

	@Override
	public final Object getDefaultMinimum() {

		return this.minValue;

	}

	@Override
	public final Class getType() {

		return Integer.class;

	}

	@Override
	public final Object getDefaultMaximum() {

		return this.maxValue;

	}

	@Override
	public final boolean isTimeElement() {

		return false;

	}

	@Override
	public final boolean isDateElement() {

		return true;

	}

	@Override
	public boolean isSingleton() {

		// A subclass that is a DerivedElement is not reported as a singleton; every other instance
		// is.
		return !(this instanceof DerivedElement);

	}

	private Object readResolve() throws ObjectStreamException {

		return INSTANCE; // Singleton

	}

}
