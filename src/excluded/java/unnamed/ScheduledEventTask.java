/*
 * Runs event-id generation for the holder on the owner's event logger as a background step, then
 * calls the holder's onResult with null in the post-execute step.
 */
package unnamed;

public final class ScheduledEventTask extends TaskExecutor.ExecutorTask {

  public final UserPropertiesCallback eventIdHolder;
  public final TaskExecutor owner;

  public ScheduledEventTask(TaskExecutor owner, UserPropertiesCallback eventIdHolder) {
    owner.super(true);
    this.owner = owner;
    this.eventIdHolder = eventIdHolder;
  }

  @Override
  public final void doInBackground() {
    owner.eventLogger.generateEventId(eventIdHolder);
  }

  @Override
  public final void onPostExecute() {
    eventIdHolder.onResult(null);
  }
}
