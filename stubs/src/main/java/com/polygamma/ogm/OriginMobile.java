/*
 * Stand-in for the anti-fraud ("IVT") SDK com.polygamma.ogm, which can't be had: only the members the SDK calls.
 * Its engine is absent here, so initialize() reports an error to the callback, as the real SDK does when it
 * can't start; the SDK then leaves the feature off.
 */
package com.polygamma.ogm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class OriginMobile {

    /** A part of the SDK added to the initializer (remote service, anti-fraud). */
    public interface Module {
    }

    public interface InitCallback {
        void onResult(Object result, Throwable error);
    }

    private OriginMobile() {
    }

    public static Initializer initializer() {
        return new Initializer();
    }

    public static final class Initializer {
        private Context context;
        private final List<Module> modules = new ArrayList<>();

        public Initializer context(Context context) {
            this.context = context;
            return this;
        }

        public Initializer addModule(Module module) {
            modules.add(module);
            return this;
        }

        public void initialize(InitCallback callback) {
            Throwable error = context == null
                    ? new IllegalStateException("no context")
                    : new UnsupportedOperationException("anti-fraud engine not available (" + modules.size() + " modules)");
            callback.onResult(null, error);
        }
    }
}
