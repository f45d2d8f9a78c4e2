package defaultpackage;

/**
 * A unit of work with no arguments and no result.
 */
public interface RunnableTask {
	/**
	 * Run the task !
	 */
	void run();
}
