/*
 * Declares only a nested callback type, whose onResult receives a Source of T.
 */
package app.util.callback;

public interface Provider<T> {
    interface Subscriber<T>{
        void onResult(Source<T> function);
    }
}
