package io.friendly.model.nativead;

/**
 * A value, or the reason there is none.
 */
public class Result<V, E> {

    private V value;
    private E error;

    public Result(V value, E error) {
        this.value = value;
        this.error = error;
    }

    public V getValue() {
        return value;
    }

    public E getError() {
        return error;
    }
}
