/*
 * Stand-in for androidx.work.WorkManager (the library is not loadable as a jar here). It runs each
 * enqueued worker on the main looper once its initial delay has passed; unique work can be
 * cancelled by name and all work by tag. Work does not outlive the process.
 */
package androidx.work;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkManager {
    private static WorkManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<Runnable>> uniqueWork = new HashMap<>();
    private final Map<Runnable, OneTimeWorkRequest> pending = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    /**
     * APPEND and APPEND_OR_REPLACE just add the request beside the pending ones with its own
     * delay, whereas WorkManager runs appended work after the earlier work.
     */
    public synchronized void enqueueUniqueWork(final String uniqueWorkName, ExistingWorkPolicy policy, final OneTimeWorkRequest work) {
        List<Runnable> named = uniqueWork.get(uniqueWorkName);
        if (named == null) {
            named = new ArrayList<>();
            uniqueWork.put(uniqueWorkName, named);
        }
        if (policy == ExistingWorkPolicy.KEEP && !named.isEmpty()) {
            return;
        }
        if (policy == ExistingWorkPolicy.REPLACE) {
            cancelUniqueWork(uniqueWorkName);
            uniqueWork.put(uniqueWorkName, named = new ArrayList<>());
        }
        final List<Runnable> chain = named;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (WorkManager.this) {
                    chain.remove(this);
                    pending.remove(this);
                }
                // The worker is built by reflection and runs on the main looper, not on
                // WorkManager's background executor, and a failed construction throws instead of
                // being recorded.
                try {
                    ((Worker) work.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(work.inputData))).doWork();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + work.workerClass, e);
                }
            }
        };
        chain.add(run);
        pending.put(run, work);
        handler.postDelayed(run, work.delayMillis);
    }

    public synchronized void cancelUniqueWork(String uniqueWorkName) {
        List<Runnable> named = uniqueWork.remove(uniqueWorkName);
        if (named != null) {
            for (Runnable run : named) {
                handler.removeCallbacks(run);
                pending.remove(run);
            }
        }
    }

    public synchronized void cancelAllWorkByTag(String tag) {
        for (Runnable run : new ArrayList<>(pending.keySet())) {
            if (pending.get(run).tags.contains(tag)) {
                handler.removeCallbacks(run);
                pending.remove(run);
                for (List<Runnable> named : uniqueWork.values()) {
                    named.remove(run);
                }
            }
        }
    }
}
