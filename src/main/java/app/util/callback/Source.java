/*
 * A Firebase Provider under another name, adding no members.
 */
package app.util.callback;

public interface Source<T> extends com.google.firebase.inject.Provider<T> {}
