/*
 * One lifecycle step that can be queued, tagged with a stage number, and later applied to a
 * delegate.
 */
package app.lifecycle;

public interface LifecycleAction {
    int getStage();

    void apply(com.google.android.gms.dynamic.LifecycleDelegate delegate);
}
