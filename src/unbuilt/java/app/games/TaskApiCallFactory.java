/*
 * Builds a TaskApiCall whose run step is the given RemoteCall wrapped in TaskCallAdapter, so
 * listed remote failures fail the task instead of escaping.
 */
package app.games;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskApiCallFactory {
    /**
     * The type parameter ties the completion source's result type to the built call's result type.
     */
    public static <ResultT> TaskApiCall<zzg, ResultT> wrap(RemoteCall<zzg, TaskCompletionSource<ResultT>> remoteCall) {
        return TaskApiCall.<zzg, ResultT>builder().run(new TaskCallAdapter(remoteCall)).build();
    }
}
