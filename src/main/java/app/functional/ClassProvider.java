/*
 * Contract for objects that can report a Java class through getJavaClass.
 */
package app.functional;

public interface ClassProvider {
    Class getJavaClass();
}
