/*
 * Runs RxJava work on the calling thread instead of a thread pool. Direct scheduling runs a task
 * at once, or after blocking the caller for the delay. A worker puts each task in a priority queue
 * ordered by due time, then by sequence number; the call that finds the worker idle drains the
 * queue in place, while calls made during that drain, such as a task scheduling another, only
 * enqueue and return. Delayed worker tasks are wrapped so that each one sleeps until it is due
 * when its turn comes.
 */
package defaultpackage;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.functions.ObjectHelper;

/**
 * Executes work on the current thread, but put its sleep on the current thread.
 */
public final class TrampolineScheduler extends Scheduler {

	private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

	/**
	 * @return returns the singleton instance of this class
	 */
	public static TrampolineScheduler getInstance() {
		return INSTANCE;
	}

	TrampolineScheduler() {
	}

	@Override
	public Disposable scheduleDirect(Runnable run) {
		RxPlugins.onSchedule(run).run();
		return EmptyDisposable.INSTANCE;
	}

	@Override
	public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
		try {
			// The caller is blocked for the whole delay; on interruption the flag is restored, the
			// error goes to RxPlugins and the task does not run.
			unit.sleep(delay);
			RxPlugins.onSchedule(run).run();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			RxPlugins.onError(ex);
		}

		return EmptyDisposable.INSTANCE;
	}

	@Override
	public Worker createWorker() {
		return new TrampolineWorker();
	}

	static final class TrampolineWorker extends Worker implements Disposable {
		final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<TimedRunnable>();
		/**
		 * Counts enqueues that the draining loop has not yet accounted for; only the call that
		 * raises it from 0 drains the queue.
		 */
		private final AtomicInteger wip = new AtomicInteger();
		
		volatile boolean disposed;

		/**
		 * Sequence number that breaks ties between tasks due in the same millisecond, keeping them
		 * in enqueue order.
		 */
		final AtomicInteger counter = new AtomicInteger();
		
		@Override
		public Disposable schedule(Runnable run) {
			return enqueue(run, now(TimeUnit.MILLISECONDS));
		}
		
		@Override
		public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
			long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
			
			// The task is ordered by its due time, but the wait itself happens when the drain
			// reaches it, which holds back every task queued after it.
			return enqueue(new SleepingRunnable(run, this, execTime), execTime);
		}

		Disposable enqueue(Runnable run, long execTime) {
			
			if (disposed) {
				return EmptyDisposable.INSTANCE;
			}
			
			TimedRunnable timedRunnable = new TimedRunnable(run, execTime, counter.incrementAndGet());
			
			queue.add(timedRunnable);
			
			if (wip.getAndIncrement() == 0) {
				int missed = 1;
				
				for (;;) {
					if (disposed) {
						// Disposal stops the drain at the next check and drops every task still
						// queued.
						queue.clear();
						return EmptyDisposable.INSTANCE;
					}
					
					final TimedRunnable polled = queue.poll();
					if (polled == null) {
						// On an empty poll, the enqueues seen so far are subtracted; a task that
						// schedules one more raises wip to 2, so the first empty poll leaves 1 and
						// the loop polls again, and the next leaves 0 and ends the drain.
						missed = wip.addAndGet(-missed);
						if (missed == 0) {
							return EmptyDisposable.INSTANCE;
						}
					} else {
						// Tasks whose own disposable has been disposed are skipped even if the
						// queue still returns them.
						if (!polled.disposed) {
							polled.task.run();
						}
					}
				}
			}
			
			// Only calls that find a drain already in progress get here; their disposable marks
			// the task and removes it from the queue, whereas the draining call returns
			// EmptyDisposable.
			return Disposables.fromRunnable(new RemoveFromQueueTask(timedRunnable));
		}

		@Override
		public void dispose() {
			// Only sets the flag: queued tasks are dropped at the next drain check, and sleeping
			// tasks skip their work when they wake.
			disposed = true;
		}

		@Override
		public boolean isDisposed() {
			return disposed;
		}
		
		final class RemoveFromQueueTask implements Runnable {
			final TimedRunnable timedRunnable;

			RemoveFromQueueTask(TimedRunnable timedRunnable) {
				this.timedRunnable = timedRunnable;
			}

			@Override
			public void run() {
				timedRunnable.disposed = true;
				queue.remove(timedRunnable);
			}
		}
	}
	
	static final class SleepingRunnable implements Runnable {
		private final Runnable runnable;
		private final TrampolineWorker parent;
		private final long execTime;

		SleepingRunnable(Runnable runnable, TrampolineWorker parent, long execTime) {
			this.runnable = runnable;
			this.parent = parent;
			this.execTime = execTime;
		}

		@Override
		public void run() {
			if (!parent.disposed) {
				
				long t = parent.now(TimeUnit.MILLISECONDS);
				// Sleeps only when the task is not yet due; a task due at 1500 with now at 1200
				// sleeps 300 ms.
				if (execTime > t) {
					
					long delay = execTime - t;
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						RxPlugins.onError(e);
						return;
					}
				}

				// Checked again because the worker may have been disposed during the sleep.
				if (!parent.disposed) {
					runnable.run();
				}
			}
		}
	}

	static final class TimedRunnable implements Comparable {
		final Runnable task;
		final long execTimeMillis;
		final int counter;

		volatile boolean disposed;

		TimedRunnable(Runnable task, Long execTimeMillis, int counter) {
			this.task = task;
			this.execTimeMillis = execTimeMillis;
			this.counter = counter;
		}

		@Override
		public int compareTo(Object value) { return compareWith((TimedRunnable) value); }

		public int compareWith(TimedRunnable that) {
			// The earlier due time comes first, and equal times fall back to the sequence counter.
			int result = ObjectHelper.compare(execTimeMillis, that.execTimeMillis);
			if (result == 0) {
				return ObjectHelper.compare(counter, that.counter);
			}
			return result;
		}
	}
}
