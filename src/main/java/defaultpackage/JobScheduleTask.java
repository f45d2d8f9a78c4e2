/*
 * Runnable that initialises the schedule job service with the manager's context, registers a new
 * strategy job, then asks the manager to refresh.
 */
package defaultpackage;

import com.ox.component.service.ScheduleJobService;

class JobScheduleTask implements Runnable {
    final StrategyManager manager;

    JobScheduleTask(StrategyManager strategyManager) {
        this.manager = strategyManager;
    }

    @Override
    public void run() {
        ScheduleJobService.init(this.manager.context);
        ScheduleJobService.addJob(new StrategyManager.StrategyJob());
        this.manager.refresh();
    }
}
