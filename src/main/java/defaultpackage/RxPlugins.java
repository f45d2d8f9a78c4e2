package defaultpackage;

import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * Hooks of the bundled Flowable: assembly turns any Publisher into a Flowable of this package,
 * errors and scheduled tasks go through RxJava's own plugin hooks.
 */
public final class RxPlugins {

    private RxPlugins() {
    }

    public static <T> Flowable<T> onAssembly(final Publisher<T> source) {
        if (source instanceof Flowable) {
            return (Flowable<T>) source;
        }
        return new Flowable<T>() {
            @Override
            protected void subscribeActual(Subscriber<? super T> subscriber) {
                source.subscribe(subscriber);
            }
        };
    }

    public static <T> Subscriber<? super T> onSubscribe(Flowable<T> source, Subscriber<? super T> subscriber) {
        return subscriber;
    }

    public static void onError(Throwable error) {
        RxJavaPlugins.onError(error);
    }

    public static Runnable onSchedule(Runnable run) {
        return RxJavaPlugins.onSchedule(run);
    }
}
