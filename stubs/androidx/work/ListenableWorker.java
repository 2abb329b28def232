/* Stand-in for androidx.work.ListenableWorker: the base of workers and their Result. */
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context appContext;
    private final WorkerParameters params;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
        this.params = workerParams;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public final Data getInputData() {
        return params.inputData;
    }

    /**
     * Results here carry no outcome, unlike WorkManager's distinct Success and Failure types.
     */
    public abstract static class Result {
        public static Result success() {
            return new Result() {
            };
        }

        public static Result failure() {
            return new Result() {
            };
        }
    }
}
