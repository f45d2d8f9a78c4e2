/*
 * Singleton that runs a simulated progress count for each string key and posts every new
 * percentage as a ProgressEvent on EventBusHelper's default bus. Starting a key creates a
 * ProgressTask that animates 0 to 100 over one second; when the animated value equals 94 it
 * switches to a slow 95-to-99 crawl over four seconds. When progress reaches 99 the task cancels
 * its animator and removes itself from the shared list. Stopping one key or all keys cancels the
 * animators and drops the tasks.
 */
package defaultpackage;

import android.animation.ValueAnimator;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgressManager {

    private List<ProgressTask> progressTasks=new ArrayList<>();

    static class InstanceHolder{
        /**
         * The holder class delays creating the instance until getInstance first touches it.
         */
        static ProgressManager INSTANCE =new ProgressManager();
    }

    public static ProgressManager getInstance(){
        return InstanceHolder.INSTANCE;
    }



    /**
     * A key already in the list is ignored, so a repeated start neither restarts nor duplicates
     * its animation; tasks made here always carry enable true.
     */
    public void startProgress(String taskKey){
        if(!progressTasks.isEmpty()){
            for(ProgressTask progressTask:progressTasks){
                if(TextUtils.equals(progressTask.taskKey,taskKey)){
                    //repeate add task
                    return;
                }
            }
        }

        ProgressTask progressTask=new ProgressTask(taskKey);
        progressTask.animateTo(0,100,1000);
        progressTasks.add(progressTask);
    }

    /**
     * Same as startProgress except that the flag is carried in every ProgressEvent this task
     * posts.
     */
    public void startProgressWithFlag(String taskKey,boolean flag){
        if(!progressTasks.isEmpty()){
            for(ProgressTask progressTask:progressTasks){
                if(TextUtils.equals(progressTask.taskKey,taskKey)){
                    //repeate add task
                    return;
                }
            }
        }

        ProgressTask progressTask=new ProgressTask(taskKey,flag);
        progressTask.animateTo(0,100,1000);
        progressTasks.add(progressTask);
    }

    /**
     * True from start until the task reaches 99 or is stopped; TextUtils.equals also matches a
     * null key against a null key.
     */
    public boolean isProgressing(String taskKey){
        if(!progressTasks.isEmpty()){
            for(ProgressTask progressTask:progressTasks){
                if(TextUtils.equals(progressTask.taskKey,taskKey)){
                   return true;
                }
            }
        }
        return false;
    }


    public void stopProgress(String taskKey){
        if(!progressTasks.isEmpty()){
            for(ProgressTask progressTask:progressTasks){
                if(TextUtils.equals(progressTask.taskKey,taskKey)){
                    progressTask.cancelAnimation();
                    progressTasks.remove(progressTask);
                    // Returning straight after the removal stops the for-each loop from continuing
                    // over the modified list.
                    return;
                }
            }
        }
    }

    public void stopAll(){
        if(!progressTasks.isEmpty()){
            for(ProgressTask progressTask:progressTasks){
                progressTask.cancelAnimation();
            }
        }
        // The list is cleared only after the loop, because removing inside the for-each would
        // break the iteration.
        progressTasks.clear();
    }

    class ProgressTask{
        private String taskKey;

        /**
         * Starts at 0, so a first animated value of 0 posts nothing.
         */
        private int progress;

        private ValueAnimator valueAnimator;

        private boolean enable;

        public ProgressTask(String taskKey){
            this.taskKey=taskKey;
            enable=true;
        }

        public ProgressTask(String taskKey, boolean enable) {
            this.taskKey = taskKey;
            this.enable = enable;
        }

        public void animateTo(int from,int to,int duration){
            // The earlier animator is cancelled and stripped of listeners first, so no two
            // animators ever drive one task.
            if(this.valueAnimator!=null){
                this.valueAnimator.cancel();
                this.valueAnimator.removeAllUpdateListeners();
            }

            valueAnimator= ValueAnimator.ofInt(from, to);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int count=(int)animation.getAnimatedValue();
                    // The new animator replaces this one from inside its own update callback, and
                    // 94 itself is never posted.
                    if(count==94){// near the end, crawl slowly from 95 to 99
                        ProgressTask.this.animateTo(95, 99, 4000);
                    }else {
                        ProgressTask.this.setProgress(count);
                    }
                }
            });
            valueAnimator.start();
        }


        public void setProgress(int progress){
            // Equal values are dropped, so consecutive frames that give the same integer post only
            // one event.
            if(this.progress!=progress){
                this.progress=progress;
                EventBusHelper.getDefault().post(new ProgressEvent(taskKey,this.progress,enable));
                // Once this teardown runs, isProgressing returns false for the key.
                if(this.progress==99){//finish
                    cancelAnimation();
                    progressTasks.remove(this);
                }
            }
        }

        public void cancelAnimation(){
            if(this.valueAnimator!=null){
                this.valueAnimator.cancel();
                this.valueAnimator.removeAllUpdateListeners();
                // Setting the field to null makes repeated cancels do nothing.
                this.valueAnimator=null;
            }
        }
    }
}
