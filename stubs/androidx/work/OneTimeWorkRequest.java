/* Stand-in for androidx.work.OneTimeWorkRequest: a worker class, its input, tags and delay. */
package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class OneTimeWorkRequest {
    final Class<? extends ListenableWorker> workerClass;
    final Data inputData;
    final Set<String> tags;
    final long delayMillis;

    private OneTimeWorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        inputData = builder.inputData;
        tags = builder.tags;
        delayMillis = builder.delayMillis;
    }

    public static final class Builder {
        private final Class<? extends ListenableWorker> workerClass;
        private Data inputData = new Data.Builder().build();
        private final Set<String> tags = new HashSet<>();
        private long delayMillis;

        /**
         * Unlike WorkManager, this builder does not add the worker class name as a tag.
         */
        public Builder(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder setInputData(Data inputData) {
            this.inputData = inputData;
            return this;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit unit) {
            delayMillis = unit.toMillis(duration);
            return this;
        }

        /**
         * The constraints are dropped, so a request in this stub never waits on them.
         */
        public Builder setConstraints(Constraints constraints) {
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
