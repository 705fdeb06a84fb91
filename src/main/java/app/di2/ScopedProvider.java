/*
 * Declares an interface that only extends h5.a_2 and adds no members.
 */
package app.di2;

public interface ScopedProvider<T> extends h5.a_2<T> {}
