package io.friendly.service.ad;

/**
 * Told when a task has finished.
 */
public interface OnTaskCallback<T> {

    void onTaskFinished(T task);
}
