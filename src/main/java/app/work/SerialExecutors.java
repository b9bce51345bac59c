/*
 * Hands a runnable to the serial executor of a WorkManager TaskExecutor, so queued tasks run one
 * after another.
 */
package app.work;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public final class SerialExecutors {

	public static void executeSerially(TaskExecutor taskExecutor, @NonNull Runnable runnable) {
		taskExecutor.getSerialTaskExecutor().execute(runnable);
	}
}
