/*
 * Stand-in for androidx.work.Constraints: the content-trigger delays are kept; they do not hold a
 * one-time request back in this stand-in.
 */
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class Constraints {
    private Constraints() {
    }

    public static final class Builder {
        public Builder setTriggerContentMaxDelay(long duration, TimeUnit unit) {
            return this;
        }

        public Builder setTriggerContentUpdateDelay(long duration, TimeUnit unit) {
            return this;
        }

        public Constraints build() {
            return new Constraints();
        }
    }
}
